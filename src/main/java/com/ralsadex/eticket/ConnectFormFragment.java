/*
 * Phone-number connection form shown inside the registration activity, acting as the view half of
 * a presenter pair. Its presenter comes from the parent enrollment presenter. Button clicks read
 * the two phone fields and their country pickers and hand them to the presenter. The show methods
 * here flag fields, open dialogs or toggle the optional new-phone block. Dialogs, waiters,
 * keyboard handling and result forwarding are delegated to the host activity, so the fragment must
 * be attached to it before these callbacks run.
 */
package com.ralsadex.eticket;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class ConnectFormFragment extends BaseFragment<RegisterActivity,ConnectFormPresenter,EnrollmentPresenter> implements ConnectFormView {

    /**
     * Input layouts that currently need validating: only the old-phone layout, or both phone
     * layouts when the new-phone block is open; setNewPhoneVisible rebuilds it.
     */
    private List<TextInputLayout> layoutsToValidate = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connect_form;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Routes clicks on these four ids to onClick(int); any other id reaching onClick is logged
        // as an exception.
        setClickListeners(R.id.mConfirmBtn, R.id.mNewPhoneNumberBtn,
                R.id.mGoToRegister, R.id.mPrivacyPolicyText);
        // Each country picker is tied to its edit text twice: the host's watcher reacts to typing
        // in that field, and registerCarrierNumberEditText lets the picker read the number from
        // it. The picker with id mCountryCodePickerOldPhone serves mOldPhoneEdt.
        CountryCodePicker ccp_onb_newPhone = view.findViewById(R.id.mCountryCodePickerOldPhone);
        findEditText(R.id.mOldPhoneEdt).addTextChangedListener(getHostActivity().createPhoneNumberWatcher(ccp_onb_newPhone, findEditText(R.id.mOldPhoneEdt)));
        ccp_onb_newPhone.registerCarrierNumberEditText(findEditText(R.id.mOldPhoneEdt));

        // Same wiring for mNewPhoneEdt and the picker with id mCountryCodePickerNewPhone.
        CountryCodePicker ccp_onb_oanPhone = view.findViewById(R.id.mCountryCodePickerNewPhone);
        findEditText(R.id.mNewPhoneEdt).addTextChangedListener(getHostActivity().createPhoneNumberWatcher(ccp_onb_oanPhone, findEditText(R.id.mNewPhoneEdt)));
        ccp_onb_oanPhone.registerCarrierNumberEditText(findEditText(R.id.mNewPhoneEdt));

        // The base class runs only after the field wiring is in place.
        super.onViewCreated(view, savedInstanceState);
        // Hides the keyboard 800 ms later on the calling thread's looper, not at once.
        new Handler().postDelayed(this::hideKeyboard, 800);

    }
    @Override
    public void onReady() {
        // Clears the waiter that onCancel shows.
        getHostActivity().dismissWaiter();
    }
    @Override
    public void onProgress(int percentageComplete) {
    }
    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.mPrivacyPolicyText: {
                getPresenter().onPrivacyPolicyClicked();
                break;
            }
            case R.id.mNewPhoneNumberBtn: {
                getPresenter().onNewPhoneNumberClicked();
                break;
            }
            case R.id.mConfirmBtn: {

                // Sends the raw field text plus both dial codes with a leading plus, such as
                // "+33"; a null new-phone text is sent as an empty string.
                getPresenter().confirm(
                        findTextInputEditText(R.id.mOldPhoneEdt).getText().toString(),
                        findTextInputEditText(R.id.mNewPhoneEdt).getText() != null ? findTextInputEditText(R.id.mNewPhoneEdt).getText().toString() : "",
                        ((CountryCodePicker) findView(R.id.mCountryCodePickerOldPhone)).getSelectedCountryCodeWithPlus(),
                        ((CountryCodePicker) findView(R.id.mCountryCodePickerNewPhone)).getSelectedCountryCodeWithPlus());
                break;
            }
            case R.id.mGoToRegister: {
                getPresenter().onGoToRegisterClicked();
                break;
            }
            default: {
                // Unknown ids are not ignored silently: a new exception is logged with the method
                // name and this class.
                EticketLog.logException("onClick", getClass(), new Exception("click on unhandled id"));
                break;
            }
        }
    }
    @Override
    public void showTooManyReenrolments() {
        getHostActivity().showDialog( getString(R.string.error_title), getString(R.string.too_many_reenrolments));

    }
    @Override
    public void showPrivacyPolicy() {
        // The switch is reset before the policy page opens, so after viewing it the user has to
        // accept it again; isPrivacyPolicyAccepted reads this same switch.
        findSwitch(R.id.mPrivacyPolicySwitch).setChecked(false);
        getHostActivity().openWebPopup(getString(R.string.privacy_url), getString(R.string.title_confidentiality_politics));

    }
    @Override
    public void onStart() {
        super.onStart();
        // createPresenter returns null when the parent cannot supply a presenter, so the start
        // notice is skipped in that case.
        if (getPresenter() != null) {
            getPresenter().onStarted();
        }
    }
    @Override
    public void showInvalidNewPhone() {
        // Each field error display follows the same three steps: show the error area, set its
        // message, then play the host's wiggle animation on the layout.
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mNewPhoneInput),true);
        findTextInputLayout(R.id.mNewPhoneInput).setError(getHostActivity().getString(R.string.error_invalid_phone_number));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.mNewPhoneInput), getHostActivity().wiggleAnimation);

    }
    @Override
    public void showEmptyNewPhone() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mNewPhoneInput),true);
        findTextInputLayout(R.id.mNewPhoneInput).setError(getHostActivity().getString(R.string.error_field_empty));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.mNewPhoneInput), getHostActivity().wiggleAnimation);
    }
    @Override
    public void showInvalidOldPhone() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mOldPhoneInput),true);
        findTextInputLayout(R.id.mOldPhoneInput).setError(getHostActivity().getString(R.string.error_invalid_phone_number));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.mOldPhoneInput), getHostActivity().wiggleAnimation);}
    @Override
    public void showEmptyOldPhone() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mOldPhoneInput),true);
        findTextInputLayout(R.id.mOldPhoneInput).setError(getHostActivity().getString(R.string.error_field_empty));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.mOldPhoneInput), getHostActivity().wiggleAnimation);
    }
    @Override
    public ConnectFormPresenter createPresenter() {
        // Any exception while fetching the parent's connect presenter yields null instead of
        // propagating; onStart checks for that null.
        try {
            return getParentPresenter().getConnectPresenter();
        } catch (Exception e) {
            return null;
        }
    }
    @Override
    public void showTimeoutError() {
        getHostActivity().showDialog( getString(R.string.error_title), getString(R.string.error_timeout));

    }
    @Override
    public void onResult(String result, boolean isDeveloperError) {
        getHostActivity().onResult(result, isDeveloperError);}

    @Override
    public void showNoConnectionError() {
        getHostActivity().showDialogWithIcon( getString(R.string.error_title), getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);

    }
    @Override
    public void showEnrollError(int errorCode) {
        // Maps the enroll error code to a message; several codes share one, e.g. -124 and 972 both
        // give the -124 text, and 332 and 323 both report a phone that does not exist.
        String title =   getString(R.string.error_enroll_title);
        String message = "";
        switch (errorCode) {
            // -1 and any code not listed take the unknown-error text with "__CODE__" replaced by
            // the number, so code 42 shows "42" in that spot.
            case -1:
                message = getString(R.string.error_enroll_unknown_desc).replace("__CODE__", errorCode + "");
                break;
            case -2:
                message =getString(R.string.error_enroll__2_desc);
                break;
            case -123:
                message =getString(R.string.error_enroll__123_desc);
                break;
            case -125:
                message =getString(R.string.error_enroll__125_desc);
                break;
            case -124:
            case 972:
                message =getString(R.string.error_enroll__124_desc);
                break;
            case 309:
                message=getString(R.string.error_enroll_309_desc);
                break;
            case 332:
            case 323:
                message = getString(R.string.error_phone_does_not_exist);
                break;
            case 350:
            case 358:
                message =getString(R.string.error_enroll__358_desc);
                break;
            default:
                message = getString(R.string.error_enroll_unknown_desc).replace("__CODE__", errorCode + "");
                break;
        }
        getHostActivity().showDialog(title, message);

    }
    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getHostActivity());
    }
    @Override
    public boolean isPrivacyPolicyAccepted() {
        return findSwitch(R.id.mPrivacyPolicySwitch).isChecked();
    }
    @Override
    public void showPrivacyPolicyWarning() {
        // Wiggles the policy row, shows the warning, then hides the keyboard.
        ValidationUtils.playAnimation(findView(R.id.mPrivacyPolicyLayout), getHostActivity().wiggleAnimation);
        getHostActivity().showWarning(getString(R.string.confidentiality_politic_warning));
        KeyboardUtils.hideKeyboard(getHostActivity());

    }

    @Override
    public void onCancel() {
        // Shows the host's waiter with an empty message; onReady dismisses it.
        getHostActivity().showWaiter("", 50000, true);}

    @Override
    public void onError(String errorMessage) {
        getHostActivity().showDialog("",  errorMessage);
    }

    @Override
    public void setNewPhoneVisible(boolean checkedNewPhone) {
        // Clearing first keeps the list free of duplicates when this is called repeatedly. The
        // open state uses the arrow icon and shows the new-phone block; the closed state uses the
        // down arrow and removes the block from layout with GONE.
        if (checkedNewPhone) {
            layoutsToValidate.clear();
            layoutsToValidate.add(findTextInputLayout(R.id.mOldPhoneInput));
            layoutsToValidate.add(findTextInputLayout(R.id.mNewPhoneInput));
            ((MaterialButton) findView(R.id.mNewPhoneNumberBtn)).setIconResource(R.drawable.ic_lexical_arrow);
            findView(R.id.mNewPhoneLayout).setVisibility(View.VISIBLE);
        } else {
            layoutsToValidate.clear();
            layoutsToValidate.add(findTextInputLayout(R.id.mOldPhoneInput));
            ((MaterialButton) findView(R.id.mNewPhoneNumberBtn)).setIconResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            findView(R.id.mNewPhoneLayout).setVisibility(View.GONE);
        }
    }

}
