/*
 * Shows a bottom-sheet dialog where the user types a phone number and picks a country code, then
 * reports the result of submitting it through dialogs on the host activity. Tapping confirm sends
 * the dialling code and the space-free number to the presenter that getPresenter returns. The
 * LoadingView callbacks map timeouts, lost connectivity, numeric error codes and messages to
 * dialogs, a waiter, or a return to the main activity. The context saved in onAttach is used by
 * onCreateDialog to build the sheet, and a layout listener added in onViewCreated keeps that sheet
 * fully expanded.
 */
package com.ralsadex.eticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CountryCodePicker;
import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;

import java.util.Objects;

public class ModifyPhoneFragment extends PresenterFragment<RegisterActivity, VerificationPresenter, EnrollmentPresenter> implements LoadingView {
    private CountryCodePicker countryCodePicker;
    /**
     * Set in onAttach and read in onCreateDialog, which the fragment lifecycle runs after attach,
     * so it is filled in by the time the dialog is built.
     */
    private Context context;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_phone_number;
    }

    @Override
    public void setupView(View v, Bundle savedInstanceState) {
        setClickListeners(R.id.mConfirmBtn);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Keeps the keyboard shown and resizes the window around it, so the sheet's content is
            // laid out above the keyboard instead of under it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        countryCodePicker = v.findViewById(R.id.mCountryCodePicker);
        // Focusing the field together with the always-visible input mode opens the keyboard on the
        // phone field straight away.
        findEditText(R.id.phone_edt).requestFocus();
        findEditText(R.id.phone_edt).addTextChangedListener(getHostActivity().createPhoneNumberWatcher(countryCodePicker, findEditText(R.id.phone_edt)));
        // Linking the field to the picker lets the picker work with the number typed there,
        // alongside the host activity's watcher added just above.
        countryCodePicker.registerCarrierNumberEditText(findEditText(R.id.phone_edt));
    }

    @Override
    public void onReady() {
        getHostActivity().dismissWaiter();
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.mConfirmBtn) {
            // Spaces are stripped before submitting, so "555 123 4567" with the picker on +1 is
            // sent as "+1" and "5551234567".
            getPresenter().submitPhoneNumber(countryCodePicker.getSelectedCountryCodeWithPlus(), findEditText(R.id.phone_edt).getText().toString().replace(" ", ""));
        }
    }

    @Override
    public void onProgress(int percentage) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Shown as a timeout error dialog.
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.error_timeout));
    }

    @Override
    public VerificationPresenter getPresenter() {
        return getParentPresenter().getEnrollSuccessPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void hide() {
        // Shown as a no-internet dialog with an icon and no title.
        getHostActivity().showDialogWithIcon("", getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addBottomSheetLayoutListener(view);
        findToolbar(R.id.mToolbar).setNavigationOnClickListener(v -> dismissOnNavClick(v));
    }

    @Override
    public void cancel() {
        getHostActivity().showDialog("", getString(R.string.lethal_error));
    }

    /**
     * The value is treated as an error code. Several codes share one text: 323 and 332, 350 and
     * 358, and -124 and 972.
     */
    @Override
    public void setProgress(int errorCode) {
        switch (errorCode) {
            case -123:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__123_desc));
                break;

            case -124:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__124_desc));
                break;

            case -125:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__125_desc));
                break;

            case -2:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__2_desc));
                break;

            case 323:
            case 332:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_323_desc));
                break;

            case 350:
            case 358:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__358_desc));
                break;

            case 972:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__124_desc));
                break;

            default:
                // Any unlisted code is written into the generic text, so 500 replaces "__CODE__"
                // with "500".
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_unknown_desc).replace("__CODE__", errorCode + ""));
                break;
        }
    }

    @Override
    public void onResult(String Stag, boolean isFatal) {
        EticketLog.log("popDeveloperError", getClass(), null, Stag);
        // Only a fatal result leaves this screen for the main activity; a non-fatal one is just
        // logged.
        if (isFatal) {
            TclNfcApp.startMainActivity();
        }
    }

    @Override
    public void showValidationError() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.phone_input), true);
        findTextInputLayout(R.id.phone_input).setError(Objects.requireNonNull(getActivity()).getString(R.string.error_invalid_phone_number));
        // The cast assumes the fragment sits in a RegisterActivity, which owns the wiggle
        // animation played on the field.
        ValidationUtils.playAnimation(findTextInputLayout(R.id.phone_input), ((RegisterActivity) getActivity()).wiggleAnimation);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The dialog built by super is discarded; a BottomSheetDialog with this fragment's theme
        // replaces it.
        return new BottomSheetDialog(context, getTheme());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        // The dismissal is forwarded to the activity only if it listens for it, so the host can
        // react when the sheet closes.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    private void addBottomSheetLayoutListener(View parent) {
        // The listener is never removed, so the sheet is forced open again after every layout
        // pass, including keyboard resizes.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(() -> expandBottomSheet());
    }

    private void expandBottomSheet() {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();

        // design_bottom_sheet is the container that the Material BottomSheetDialog wraps the
        // content in, and its behaviour controls the sheet state.
        FrameLayout sheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.from(sheet);
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Skipping the collapsed state means a downward drag hides the sheet instead of leaving it
        // half open.
        bottomSheetBehaviour.setSkipCollapsed(true);
    }

    @Override
    public void onCancel() {
        // Shows a waiter with no title, a 50000 ms duration and a true flag.
        getHostActivity().showWaiter("", 50000L, true);
    }

    @Override
    public void onError(String message) {
        getHostActivity().showDialogNoIcon("", message);
    }

    private void dismissOnNavClick(View view) {
        dismiss();
    }
}
