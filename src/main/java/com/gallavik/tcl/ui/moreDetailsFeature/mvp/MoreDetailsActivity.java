/*
 * Shows one of several detail pages on a single screen: an FAQ list, a contact form, or a bundled
 * HTML page of conditions or legal mentions. The presenter from createPresenter picks the page by
 * calling the MoreDetailsView methods, and also triggers error dialogs and closing. Taps on the
 * four buttons registered in onCreate reach onClick, which passes form values and commands back to
 * the presenter. The category spinner's listener writes selectedCategoryPosition, and onClick
 * reads it when the form is sent. Some error dialogs make their message tappable so that it dials
 * the support number through callSupport.
 */
package com.gallavik.tcl.ui.moreDetailsFeature.mvp;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.gallavik.tcl.TclNfcApp;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.MoreDetailsView;
import com.ralsadex.eticket.HelpViewHolder;
import com.ralsadex.eticket.FaqItem;
import com.ralsadex.eticket.HelpAdapter;
import com.ralsadex.eticket.MoreDetailsPresenter;
import com.ralsadex.eticket.EticketLog;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.SubjectSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Serves as the presenter's view and, in showFaq, is passed to HelpAdapter in both its context and
 * listener arguments.
 */
public class MoreDetailsActivity extends PresenterActivity<MoreDetailsPresenter> implements HelpViewHolder.ContactFormView, MoreDetailsView {

    private Animation wiggleAnimation;
    /**
     * Last position reported by the category spinner. It starts at -1 and is passed to
     * submitRequest unchanged, so the presenter gets -1 if no selection was ever reported.
     */
    private int selectedCategoryPosition = -1;


    /**
     * Builds a dialog from a custom layout whose title and message are parsed as HTML. The image,
     * the OK handler v and the message handler t are each optional.
     */
    private void showDialog(String title, String message, @DrawableRes Integer image, View.OnClickListener v, View.OnClickListener t)
    {
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_robot_allotcl, null);
        TextView titleView = dialogView.findViewById(R.id.title);
        TextView messageView = dialogView.findViewById(R.id.message);
        ImageView imageView = dialogView.findViewById(R.id.imgDialog);

        Button okButton = dialogView.findViewById(R.id.popOkButton);
        titleView.setText(Html.fromHtml(title));
        messageView.setText(Html.fromHtml(message));
        // With a null image the layout's own drawable stays in place.
        if (image != null) {
            imageView.setImageResource(image);
        }
        final AlertDialog al = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(true)
                .create();

        // Without a custom handler, OK dismisses the dialog; a handler passed in v replaces that,
        // so the dialog then closes only through cancel or that handler.
        if (v == null)
            okButton.setOnClickListener(view -> dismissDialog(al, view));
        else {
            okButton.setOnClickListener(v);
        }
        // Only callers that pass t get a clickable message; the timeout and no-connection dialogs
        // use it to dial support.
        if (t != null)
        {
            messageView.setOnClickListener(t);
        }
        al.show();
    }

    private static void dismissDialog(AlertDialog al, View view)
    {
        al.dismiss();
    }

    private void onInternetErrorClick(View v) {
        callSupport();
    }

    private void onTimeoutErrorClick(View v) {
        callSupport();
    }

    /**
     * Builds the FAQ in a fixed order of 22 question–answer pairs taken from string resources. A
     * billing-address entry is added last only for the language code "fr", which makes 23.
     */
    private List<FaqItem> buildFaqItems(String languageCode) {
        List<FaqItem> faqTransacItems = new ArrayList<>();
        faqTransacItems.add(new FaqItem(getString(R.string.question_application_purposes), getString(R.string.answer_application_purposes)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_how_buy_title), getString(R.string.answer_how_buy_title)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_how_validate), getString(R.string.answer_how_validate)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_why_validate_with_phone), getString(R.string.answer_why_validate_with_phone)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_why_payment_fail), getString(R.string.answer_why_payment_fail)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_why_priority), getString(R.string.answer_why_priority)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_how_to_modify_priority), getString(R.string.answer_how_to_modify_priority)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_how_to_modify_language), getString(R.string.answer_how_to_modify_language)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_why_get_reject), getString(R.string.answer_why_get_reject)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_i_want_change_phone), getString(R.string.answer_i_want_change_phone)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_i_lost_phone), getString(R.string.answer_i_lost_phone)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_what_use), getString(R.string.answer_what_use)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_i_uninstalled), getString(R.string.answer_i_uninstalled)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_i_deleted), getString(R.string.answer_i_deleted)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_i_rooted), getString(R.string.answer_i_rooted)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_can_i_transfer), getString(R.string.answer_can_i_transfer)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_phone_compatibility), getString(R.string.answer_phone_compatibility)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_nfc_cant_validate), getString(R.string.answer_nfc_cant_validate)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_cant_pay_with_phone), getString(R.string.answer_cant_pay_with_phone)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_can_i_have_receipt), getString(R.string.answer_can_i_have_receipt)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_can_multiple_validation), getString(R.string.answer_can_multiple_validation)));
        faqTransacItems.add(new FaqItem(getString(R.string.question_dont_receive_sms), getString(R.string.answer_dont_receive_sms)));

        // The match is exact, so "FR" or "fr-FR" do not add the entry; null is treated as no
        // match.
        if(languageCode != null && languageCode.equals("fr")){
            faqTransacItems.add(new FaqItem(getString(R.string.faq_billing_address_question), getString(R.string.faq_billing_address_answer)));
        }
        return faqTransacItems;
    }

    /**
     * If no support action bar is set, the title is dropped without error.
     */
    private void setToolbarTitle(String title){
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Swaps in the logged-in form layout, fills the category spinner with the theme strings and
     * prefills the names from the user.
     */
    private void setupLoggedInForm(BasicUser basicUser) {
        hideViews(R.id.mContactFormLayoutUnLogged);
        showViews(R.id.mContactFormLayout);
        String[] themes = getResources().getStringArray(R.array.user_message_theme);

        ArrayAdapter<String> adapter = new SubjectSpinnerAdapter(this,R.layout.item_spinner_user_message_subject , themes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        findSpinner(R.id.mContactFormCategorySpinner).setAdapter(adapter);
        // The selection is set to the adapter's count, one past the last theme; with 5 themes it
        // is position 5. What shows there is left to SubjectSpinnerAdapter.
        findSpinner(R.id.mContactFormCategorySpinner).setSelection(adapter.getCount());
        findSpinner(R.id.mContactFormCategorySpinner).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Only non-empty names are written, so a null user or blank names leave the fields as they
        // are.
        if (basicUser != null && basicUser.getName() != null && !basicUser.getName().equals("")){
            findEditText(R.id.firstNameEdit).setText(basicUser.getName());
        }
        if (basicUser != null && basicUser.getSurName() != null && !basicUser.getSurName().equals("")){
            findEditText(R.id.lastNameEdit).setText(basicUser.getSurName());
        }
    }

    private void setupUnloggedForm() {
        hideViews(R.id.mContactFormLayout);
        showViews(R.id.mContactFormLayoutUnLogged);
        // The description is HTML, and tapping it opens help through onClick.
        findTextView(R.id.notLoggedFormDescription).setText(Html.fromHtml(getString(R.string.contact_form_unlogged_text)));
    }
    /**
     * JavaScript and zoom are set before loadUrl so the page loads with them; the containing
     * layout is made visible together with the web view.
     */
    private void loadHtmlPage(String url){
        showViews(R.id.mConditionsLayout, R.id.mWebView);
        findWebView(R.id.mWebView).getSettings().setJavaScriptEnabled(true);
        findWebView(R.id.mWebView).getSettings().setBuiltInZoomControls(true);
        findWebView(R.id.mWebView).loadUrl(url);
    }

    @Override
    public void showGeneralConditions() {
        // The condition-state title and its button are hidden on these read-only pages, so the
        // handleExit path in onClick cannot be reached here.
        findTextView(R.id.mConditionStateTitle).setVisibility(View.GONE);
        findButton(R.id.mBtnChangeConditionState).setVisibility(View.GONE);
        setToolbarTitle(getResources().getString(R.string.title_general_conditions));
        loadHtmlPage("file:///android_asset/cgvu_content.html");
    }

    @Override
    public void onContactFormSuccess() {
        showCustomToast(getString(R.string.contact_form_success), R.drawable.ic_email_black_24dp);
    }

    @Override
    public void resetContactForm() {
        clearContactForm();
    }

    private void clearContactForm() {
        findEditText(R.id.mEditFeedback).setText("");
        // Resets the spinner to the same one-past-the-end index used at setup; the name fields are
        // kept.
        findSpinner(R.id.mContactFormCategorySpinner).setSelection(findSpinner(R.id.mContactFormCategorySpinner).getCount());
    }

    @Override
    public void showUnknownError(int code) {
        // The code replaces the __CODE__ placeholder, so code 503 puts "503" where the placeholder
        // was.
        showDialog(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__", "" + code));
    }

    /**
     * Only the four ids registered in onCreate reach this method. On send, the three fields go out
     * as raw text without trimming, together with the last reported category position; this method
     * makes no checks.
     */
    @Override
    public void onClick(@IdRes int id) {
        if(id == R.id.mBtnChangeConditionState){
            getPresenter().handleExit();
        }else if(id == R.id.mSendMessageBtn){
            getPresenter().submitRequest(selectedCategoryPosition,
                                         findEditText(R.id.mEditFeedback).getText().toString(),
                                         findEditText(R.id.firstNameEdit).getText().toString(),
                                         findEditText(R.id.lastNameEdit).getText().toString());
        }else if(id == R.id.notLoggedContactFormGoToLogin){
            getPresenter().acceptTerms();
        }else if(id == R.id.notLoggedFormDescription){
            getPresenter().openHelp();
        }
    }

    @Override
    public void showLegalMentions() {
        findTextView(R.id.mConditionStateTitle).setVisibility(View.GONE);
        findButton(R.id.mBtnChangeConditionState).setVisibility(View.GONE);
        setToolbarTitle(getResources().getString(R.string.plus_item_legal_mention_title));
        loadHtmlPage("file:///android_asset/legales_mention_content.html");
    }

    @Override
    public void showEnterContentsError() {
        showDialog("", getString(R.string.contact_form_enter_contents_error));
    }

    @Override
    public void showLastNameError() {
        findEditText(R.id.lastNameEdit).setError(getString(R.string.empty_field_contact));
    }

    @Override
    public String getIntentValue() {
        // The extra is read under a fixed key, and getStringExtra returns null when the launching
        // intent has no such extra.
        return getIntent().getStringExtra("b6ad29e954fa52fd063e5d1f192ad0e69604e60d");
    }

    @Override
    protected MoreDetailsPresenter createPresenter() {
        return ServiceFactory.createMoreDetailsPresenter(getApplicationContext());
    }

    /**
     * When an item expands, a one-off scroller brings it to the top of the list; a collapse does
     * nothing.
     */
    @Override
    public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded, int index) {
        if (expanded) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(index);
            // The layout manager is null until showFaq has set one, so an expansion before that
            // does not scroll.
            if (findRecyclerView(R.id.mRvHelp).getLayoutManager() != null) {
                findRecyclerView(R.id.mRvHelp).getLayoutManager().startSmoothScroll(smoothScroller);
            }
        }
    }

    @Override
    public void showTimeoutError() {
        // OK keeps its default dismiss, and tapping the message dials support.
        showDialog(
                getString(R.string.error_title),
                getString(R.string.contact_form_timeout),
                null,
                null,
                v -> MoreDetailsActivity.this.onTimeoutErrorClick(v)
        );
    }

    @Override
    public void logDeveloperError(String msg, boolean display) {
        // The message is always logged; display only decides whether the app then goes back to its
        // main activity.
        EticketLog.log("popDeveloperError", getClass(), null, msg);
        if (display)
        {
            TclNfcApp.startMainActivity();
        }
    }

    @Override
    public void showNoConnectionError() {
        // Same as the timeout dialog but with the no-connection image; tapping the message also
        // dials support.
        showDialog(
                getString(R.string.error_title),
                getString(R.string.contact_form_internet_unavailable),
                R.drawable.robot_no_connection,
                null,
                v -> MoreDetailsActivity.this.onInternetErrorClick(v)
        );
    }

    @Override
    public void showFaq(String languageCode) {
        setToolbarTitle(getResources().getString(R.string.title_faq));
        findRecyclerView(R.id.mRvHelp).setVisibility(View.VISIBLE);
        // Each call sets a new layout manager and adapter, replacing any list shown before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        findRecyclerView(R.id.mRvHelp).setLayoutManager(layoutManager);
        List<FaqItem> faqItems = buildFaqItems(languageCode);

        HelpAdapter helpAdapter = new HelpAdapter(this, faqItems, this);
        findRecyclerView(R.id.mRvHelp).setAdapter(helpAdapter);
    }

    @Override
    public void finishCancelled() {
        // The caller receives RESULT_OK before the activity closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_details);
        // The toolbar has to become the support action bar here, because setToolbarTitle does
        // nothing while getSupportActionBar is null.
        setSupportActionBar(findToolbar(R.id.toolbar));
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // These ids are routed to onClick.
        setClickListeners(R.id.mBtnChangeConditionState, R.id.mSendMessageBtn, R.id.notLoggedContactFormGoToLogin,R.id.notLoggedFormDescription);
        wiggleAnimation = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);
    }
    @Override
    public void showFeedbackMessage() {
        showWaiter("", 10000L, true);
    }


    @Override
    public void showErrorMessage(String msg) {
        showDialog("", msg);
    }

    @Override
    public void showRgpdRefusal() {
        showDialog("", getString(R.string.rgpd_refusal_explainer));
    }

    @Override
    public void callSupport() {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + getString(R.string.allo_tcl)));
        startActivity(intent);
    }

    @Override
    public void showTermsConditions() {
        findTextView(R.id.mConditionStateTitle).setVisibility(View.GONE);
        findButton(R.id.mBtnChangeConditionState).setVisibility(View.GONE);
        setToolbarTitle(getResources().getString(R.string.title_general_conditions));
        loadHtmlPage("file:///android_asset/cgvu_content.html");
    }

    @Override
    public void openPrivacyPolicy() {
        // The activity finishes before the browser opens, so leaving the browser returns to the
        // screen below this one.
        finish();
        Intent viewIntent =
                new Intent("android.intent.action.VIEW",
                        Uri.parse(getString(R.string.privacy_url)));
        startActivity(viewIntent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void showFirstNameError() {
        findEditText(R.id.firstNameEdit).setError(getString(R.string.empty_field_contact));
    }

    @Override
    public void showContactForm(BasicUser basicUser, boolean isUserLogged) {
        setToolbarTitle(getString(R.string.contact_form_title));
        if(isUserLogged){
            setupLoggedInForm(basicUser);
        }else{
            setupUnloggedForm();
        }
    }

    @Override
    public void showCategoryError() {
        showDialog("", getString(R.string.contact_form_choose_category_error));
    }
}
