/*
 * Ticket home screen showing the user's card, the list of purchasable products and many dialogs.
 * Button and item clicks, and each resume, call into the TicketListPresenter taken from the parent
 * presenter. The presenter calls back through the TicketListView methods here to change view
 * visibility, open dialogs or fill the product list. Dialog buttons lead to private handlers that
 * report the choice to the same presenter. The adapter built in showItems is kept so that item
 * clicks can read and update the selected position.
 */
package com.ralsadex.eticket;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import surpass.app.data.common.brick.model.BasicUser;

public class HomeFragment extends BaseFragment<MainActivity, TicketListPresenter, ControlViewModel> implements TicketListView {
    private TicketCardAdapter contractAdapter;
    private boolean animateErrors = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public TicketListPresenter createPresenter() {
        try {
            // The presenter belongs to the parent. Any failure to reach it yields null, which is
            // why onResume checks for null before refreshing.
            return getParentPresenter().getTicketListPresenter();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks on these three ids are routed back through onClick.
        setClickListeners(R.id.mBuyTicketsBtn, R.id.syncAndResetOrderButton, R.id.mDisplayCardOutdatedError);
    }

    @Override
    public void onClick(int viewId) {
        // Maps the three ids registered in onViewCreated to presenter actions; other ids do
        // nothing.
        if (viewId == R.id.mBuyTicketsBtn) {
            getPresenter().goToFareOffer();
        } else if (viewId == R.id.syncAndResetOrderButton) {
            getPresenter().sync();
        } else if (viewId == R.id.mDisplayCardOutdatedError) {
            getPresenter().dismissNotice();
        }
    }

    @Override
    public void showNoConnection() {
        getHostActivity().showDialog(getString(R.string.error_title),
                getString(R.string.error_timeout));
    }

    @Override
    public void showServerError() {
        getHostActivity().showDialogWithIcon(getString(R.string.error_title),
                getString(R.string.server_unavailable_error), R.drawable.robot_no_connection);
    }

    @Override
    public void showUser(BasicUser user, Record record) {
        // With no user, the preview and sync button are hidden. With a user but no record, the
        // method returns and leaves the views as they were.
        if (user == null) {
            hideViews(R.id.mUserPreview);
            hideViews(R.id.syncAndResetOrderButton);
            return;
        }
        if (record == null) {
            return;
        }
        showViews(R.id.mUserPreview, R.id.mCardNumber);
        String recordLabel = record.getLabel();
        // The record's label is formatted into the card-number string.
        String text = String.format(getString(R.string.user_card_number_ybo), recordLabel);
        findTextView(R.id.mCardNumber).setText(text);
        // The full name is set only when both name and surname are non-null and non-empty;
        // otherwise the previous text stays.
        if (user.getName() != null && user.getSurName() != null
                && !user.getSurName().equals("") && !user.getName().equals("")) {
            findTextView(R.id.mUserName).setText(user.getName() + " " + user.getSurName());
        }
        if (user.getPic() != null && !user.getPic().isEmpty()) {
            // A non-empty picture string is decoded from Base64 into a bitmap.
            findImageView(R.id.mPicView).setImageBitmap(Base64ImageDecoder.decode(user.getPic()));
        }
    }

    @Override
    public void setVisibleState(boolean state) {
        setVisibilityForIds(state ? View.VISIBLE : View.GONE, R.id.mCardNumber);
    }

    /**
     * The outdated-card notice is shown or hidden to match the argument. animateErrors is only
     * ever true in this class, so the shake animation starts on every call, even when the notice
     * is being hidden.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        findView(R.id.mDisplayCardOutdatedError).setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (animateErrors) {
            Animation errorAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.shaking);
            findView(R.id.mDisplayCardOutdatedError).startAnimation(errorAnimation);
        }
    }

    @Override
    public void setBusy(boolean resetOrder) {
        String message;
        // resetOrder picks which of the two outdated-card messages is shown.
        if (resetOrder) {
            message = getString(R.string.outdated_whole_card_from_sn);
        } else {
            message = getString(R.string.outdated_whole_card);
        }
        // Confirming the dialog dismisses it and then calls acceptNotice.
        getHostActivity().showAlert("", message, this::onOutdatedCardConfirmed);
    }

    /**
     * true shows the empty-contract view and hides the list; false does the reverse. The sync
     * button is shown in both cases.
     */
    @Override
    public void setEnabledState(boolean state) {
        showViews(R.id.syncAndResetOrderButton);
        setVisibilityForIds(state ? View.VISIBLE : View.GONE, R.id.noContractView);
        setVisibilityForIds(!state ? View.VISIBLE : View.GONE, R.id.mContractList);
    }

    /**
     * Handles the confirm button of the preselection dialog opened by showItem.
     */
    private void onPreselectionConfirmed(DialogInterface dialog, int which) {
        getPresenter().purchaseSelected();
    }

    @Override
    public void showItem(Product cartItem) {
        String message;
        // Products with this exact validity-day count get their own message. Others get the
        // generic body with _TICKETNAME_ replaced by the product name.
        if (cartItem.getValidityDays() == 1517) {
            message = getString(R.string.preselection_popup_body_for_tickair);
        } else {
            message = getString(R.string.preselection_popup_body)
                    .replace("_TICKETNAME_", cartItem.getName());
        }
        getHostActivity().showConfirmDialog(getString(R.string.preselection_popup_title),
                message, this::onPreselectionConfirmed);
    }

    /**
     * Opens a three-button rating dialog. The first button goes to onNotifyDismissed and the
     * second to markNotified; no handler is passed here for the third.
     */
    @Override
    public void showEmpty() {
        getHostActivity().showThreeButtonDialog(getString(R.string.rate_title),
                getString(R.string.rate_message),
                getString(R.string.rate_ok),
                getString(R.string.rate_remind_later), getString(R.string.rate_never),
                this::onRateConfirmed,
                this::onRateLater
        );
    }

    private void onRateConfirmed(DialogInterface dialogInterface, int which) {
        getPresenter().onNotifyDismissed();
    }

    private void onRateLater(DialogInterface dialogInterface, int which) {
        getPresenter().markNotified();
    }

    private void onOutdatedCardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        getPresenter().acceptNotice();
    }

    @Override
    public void showDate(Date now) {
        String replaceInString;
        // Always uses a two-digit day, two-digit month and four-digit year in the French locale,
        // whatever the device locale. The result replaces __DATE__ in the restoration message.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
        replaceInString = getString(R.string.restoration_reassurer).replace("__DATE__", df.format(now));
        getHostActivity().showDialogWithIcon(getString(R.string.restoration_title),
                replaceInString, R.drawable.robot_warning);
    }

    @Override
    public void showDone() {
        getHostActivity().showDialogNoIcon("", getString(R.string.explanation_preselection_disabled));
    }

    @Override
    public void onFinish() {
        getHostActivity().showDialogNoIcon(getString(R.string.pop_warning_title),
                getString(R.string.corruption_text));
    }

    @Override
    public void removeItem(Product cartItem) {
        // Only shows the product's description in a dialog; the list is left unchanged.
        getHostActivity().showDialogNoIcon("", cartItem.getDescription());
    }

    @Override
    public void onProgress(int errorCode) {
        // The __CODE__ placeholder receives the numeric code. hideContent replaces it with an
        // empty string instead.
        getHostActivity().showDialogNoIcon(getString(R.string.error_title),
                getString(R.string.error_unkown).replace("__CODE__", "" + errorCode));
    }

    @Override
    public void hideContent() {
        getHostActivity().showDialogNoIcon(getString(R.string.error_title),
                getString(R.string.error_unkown).replace("__CODE__", ""));
    }

    @Override
    public void clearItems() {
        getHostActivity().showDialogWithIcon(getString(R.string.error_title),
                getString(R.string.error_internet_unavailable),
                R.drawable.robot_no_connection);
    }

    /**
     * Opens the host's waiter, which onReady dismisses.
     */
    @Override
    public void onCancel() {
        getHostActivity().showWaiter("", 100000L, true);
    }

    @Override
    public void onReady() {
        getHostActivity().dismissWaiter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter refreshes each time the fragment resumes; this is skipped when
        // createPresenter returned null.
        if (getPresenter() != null) {
            getPresenter().refresh();
        }
    }

    @Override
    public void onError(String error) {
        getHostActivity().showDialogNoIcon(getString(R.string.error_title), error);
    }

    /**
     * Logs the result as an error. When terminal is true, it also starts the app's main activity.
     */
    @Override
    public void onResult(String result, boolean terminal) {
        EticketLog.logError("popDeveloperError", getClass(), null, result);
        if (terminal) {
            TclNfcApp.startMainActivity();
        }
    }

    /**
     * Dispatches adapter clicks by the id of the clicked view, and needs contractAdapter from
     * showItems. A preselection tap on the position already selected falls to the final else and
     * is logged as an unknown id.
     */
    public void onItemClick(int position, int layoutId) {

        if (layoutId == R.id.mContractReloadBtn) {
            getPresenter().onBuyClicked(position);
        } else if (layoutId == R.id.itemMainLayout) {
            getPresenter().onTicketClicked(position);
        } else if (layoutId == R.id.preselectionButton && contractAdapter.selectedPosition != position) {
            getPresenter().onTicketSelected(position);
            contractAdapter.setSelectedPosition(position);
        } else
            EticketLog.logWarning("onClickOnItem", getClass(), new Exception("click on unknown id"));
    }

    /**
     * Opens the app's store listing through the market scheme. If no activity handles that scheme,
     * the same package id is opened as a web page instead.
     */
    @Override
    public void showProgress() {
        String packageName = getHostActivity().getPackageName();
        Intent i;
        try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(i);
        }
    }

    /**
     * Landscape gives two columns and portrait one; showItems uses this for both the grid and its
     * spacing.
     */
    private int getColumnCount() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 2;
        }
        return 1;
    }

    @Override
    public void showItems(List<Product> items) {
        // The list view is shown only for a non-empty list, but the adapter is still built and
        // attached for a null or empty one.
        if (items != null && items.size() != 0) showViews(R.id.mContractList);
        contractAdapter = new TicketCardAdapter(getContext(), items, this);
        int spanCount = getColumnCount();
        findRecyclerView(R.id.mContractList).setHasFixedSize(true);
        findRecyclerView(R.id.mContractList).setItemViewCacheSize(20);
        findRecyclerView(R.id.mContractList).setDrawingCacheEnabled(true);
        findRecyclerView(R.id.mContractList).setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final GridLayoutManager glm = new GridLayoutManager(getHostActivity(), spanCount);
        findRecyclerView(R.id.mContractList).setLayoutManager(glm);
        // Uses the 16 padding between cells and passes half the cart bottom sheet height as the
        // last argument.
        final GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount,
                getResources().getDimensionPixelSize(R.dimen.padding_16), true, 0, getResources().getDimensionPixelSize(R.dimen.cart_bottom_sheet_height) / 2);
        // The decoration is added only when none exists, so repeated calls do not stack spacing.
        // Later calls keep the first decoration even if the span count has changed since.
        if (findRecyclerView(R.id.mContractList).getItemDecorationCount() == 0)
            findRecyclerView(R.id.mContractList).addItemDecoration(itemDecoration);
        findRecyclerView(R.id.mContractList).setAdapter(contractAdapter);
        contractAdapter.notifyDataSetChanged();

        showViews(R.id.syncAndResetOrderButton);
    }
}
