/*
 * Drives the account sign-up screen as the view side of AccountDefinitionPresenter. Setup links
 * the country picker to the phone field and adds input watchers. Clicks forward the field contents
 * to the presenter, which calls back into the show, on and hide methods to mark field errors,
 * toggle a waiting indicator or open dialogs through the host activity. The presenter is taken
 * from the parent presenter rather than created here. Error texts that contain __CODE__ get the
 * numeric code substituted.
 */
package com.ralsadex.eticket;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;

public class RegisterFragment extends BaseFragment<RegisterActivity, AccountDefinitionPresenter, EnrollmentPresenter> implements AccountDefinitionView {

    private CountryCodePicker countryCodePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_definition;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers click handling for the three ids that onClick switches on.
        setClickListeners(R.id.btn_sign_up, R.id.btnConnect, R.id.mGcText);
        countryCodePicker = view.findViewById(R.id.mCountryCodePicker);
        // Links the phone field to the picker as its carrier number field.
        countryCodePicker.registerCarrierNumberEditText(findTextInputEditText(R.id.phone_edt));
        // The phone watcher is built by the host activity from this same picker and field.
        findTextInputEditText(R.id.phone_edt).addTextChangedListener(getHostActivity().createPhoneNumberWatcher(countryCodePicker, findTextInputEditText(R.id.phone_edt)));
        // The email field gets a watcher from Utf8LengthFilter, built for that same field.
        findEditText(R.id.email_edt).addTextChangedListener(Utf8LengthFilter.createBmpOnlyWatcher(findEditText(R.id.email_edt)));
        super.onViewCreated(view, savedInstanceState);
        // A no-argument Handler posts to the calling thread's looper; the keyboard is hidden 800
        // ms after view setup.
        new Handler().postDelayed(this::hideKeyboard,800);
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.btnConnect:
                getPresenter().connect();
                break;
            case R.id.btn_sign_up:
                // Spaces are stripped from the phone number before sending, so "612 34 56" arrives
                // as "6123456", together with the country code and its leading plus.
                getPresenter().signUp(findEditText(R.id.email_edt).getText().toString(),
                        findEditText(R.id.phone_edt).getText().toString().replace(" ", ""),
                        countryCodePicker.getSelectedCountryCodeWithPlus());
                break;
            case R.id.mGcText:
                getPresenter().advance();
                break;
        }
    }

    @Override
    public void clearErrors() {
        // Passing null clears each layout's error text.
        findTextInputLayout(R.id.phone_input).setError(null);
        findTextInputLayout(R.id.email_input).setError(null);
    }

    @Override
    public void showEmailRequiredError() {
        // The four field-error methods share one pattern: mark the error visible, set the message,
        // then play the host's wiggle animation on the layout.
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.email_input), true);
        findTextInputLayout(R.id.email_input).setError(getHostActivity().getString(R.string.error_field_required));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.email_input), getHostActivity().wiggleAnimation);
    }

    @Override
    public void showInvalidEmailError() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.email_input), true);
        findTextInputLayout(R.id.email_input).setError(getHostActivity().getString(R.string.error_invalid_email));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.email_input), getHostActivity().wiggleAnimation);
    }

    @Override
    public void showPhoneRequiredError() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.phone_input), true);
        findTextInputLayout(R.id.phone_input).setError(getHostActivity().getString(R.string.error_field_required));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.phone_input), getHostActivity().wiggleAnimation);
    }

    @Override
    public void showInvalidPhoneError() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.phone_input), true);
        findTextInputLayout(R.id.phone_input).setError(getHostActivity().getString(R.string.error_invalid_phone_number));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.phone_input), getHostActivity().wiggleAnimation);
    }

    @Override
    public void showTermsNotAcceptedWarning() {
        ValidationUtils.playAnimation(findView(R.id.mGCLayout), getHostActivity().wiggleAnimation);
        Toast.makeText(getHostActivity(), getString(R.string.confidentiality_politic_warning), Toast.LENGTH_SHORT).show();
        KeyboardUtils.hideKeyboard(getHostActivity());
    }

    @Override
    public void onUnknownError(int statusCode) {
        // The unknown-error text carries a __CODE__ placeholder, so status 500 puts "500" into the
        // message.
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.error_unkown)
                .replace("__CODE__",statusCode+""));
    }

    @Override
    public void showLoading() {
        getHostActivity().showWaiter("",50000,true);
    }

    @Override
    public void hideLoading() {
        getHostActivity().dismissWaiter();
    }

    @Override
    public void onFatalError() {
        getHostActivity().showDialog("", getString(R.string.lethal_error));
    }

    @Override
    public void onError(String error) {
        // Shows the given error string as it stands, in a dialog with no icon and an empty title.
        getHostActivity().showDialogNoIcon("", error);
    }

    @Override
    public void onTimeout() {
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.error_timeout));
    }

    @Override
    public void onResult(String result, boolean error) {
        // The result and its error flag pass straight to the host activity's onResult.
        getHostActivity().onResult(result, error);
    }

    @Override
    public void onNoInternet() {
        // Only this error passes its own drawable to the dialog.
        getHostActivity().showDialogWithIcon("", getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getHostActivity());
    }

    @Override
    public AccountDefinitionPresenter createPresenter() {
        // The presenter is shared from the parent presenter; any exception during that lookup
        // yields null.
        try {
            return getParentPresenter().getAccountPresenter();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isTermsAccepted() {
        // Terms acceptance is read from the switch state at call time.
        return findSwitch(R.id.mCpSwitch).isChecked();
    }

    @Override
    public void openPrivacyPolicy() {
        // Unchecks the switch first, so isTermsAccepted returns false until it is checked again.
        findSwitch(R.id.mCpSwitch).setChecked(false);
        getHostActivity().openWebPopup(getString(R.string.privacy_url),getString(R.string.title_confidentiality_politics));
    }

    @Override
    public void onEnrollError(int errorCode) {
        // Known enrollment codes map to specific messages, and some pairs share one text (-124
        // with 972, 350 with 358). Both -1 and any unlisted code show the unknown message with the
        // code filled in, so 404 puts "404" into it.
        switch (errorCode){
            case  -2: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll__2_desc));break;
            case  301: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll_301_desc));break;
            case  323: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll_323_desc));break;
            case  -125: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll__125_desc));break;
            case  -124:
            case  972: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll__124_desc));break;
            case  -123: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll__123_desc));break;

            case  350:
            case  358: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll__358_desc));break;
            case  332: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll_323_desc));break;
            case  -1: getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll_unknown_desc).replace("__CODE__",errorCode+""));break;
            default:
                getHostActivity().showDialog(getString(R.string.error_enroll_title),
                    getString(R.string.error_enroll_unknown_desc)
                            .replace("__CODE__",errorCode+""));
            break;
        }
    }

}
