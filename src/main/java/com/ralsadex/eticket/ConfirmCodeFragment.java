/*
 * Screen where the user enters a received verification code, hosted by RegisterActivity, with its
 * presenter taken from the parent EnrollmentPresenter. The presenter drives it through the
 * TicketView callbacks. showMessage picks the email layout (6 characters) or the SMS layout (4
 * characters) and builds the input-layout list. setValidityDate and hideProgress show or hide the
 * countdown and disable or enable resend. Button clicks go to submitCode, onCancel or a throttled
 * startCountdown, and setTabIndex turns result codes into dialogs. showMessage must run before
 * showNoConnection, because the list it builds is null until then.
 */
package com.ralsadex.eticket;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.widgets.PinEntryEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lets the user confirm the received verification code
 */
public class ConfirmCodeFragment extends BaseFragment<RegisterActivity, ConfirmCodePresenter, EnrollmentPresenter>
        implements TicketView {

    /**
     * Set from the "title" argument in onCreate; stays null when there are no arguments.
     */
    String                   title = null;
    private PinEntryEditText codeEditText;
    private List<TextInputLayout> inputLayouts;

    /**
     * The title goes into the arguments Bundle rather than a field, so it is still there if the
     * fragment is recreated.
     */
    public static ConfirmCodeFragment newInstance(String vTitle) {
        ConfirmCodeFragment iReturn = new ConfirmCodeFragment();
        Bundle  iBundle = new Bundle();
        iBundle.putString("title", vTitle);
        iReturn.setArguments(iBundle);
        return iReturn;
    }

    @Override
    public void showProgress() {
        // Skipped when the fragment has no host activity.
        if (getHostActivity() != null)
            KeyboardUtils.hideKeyboard(getHostActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setClickListeners(R.id.btn_confirm_code, R.id.mBtnWrongNumber, R.id.mResendCodeBtn);
         // Later methods such as showMessage, onClick and clearSelection use codeEditText, so they
         // rely on this view having been created.
         codeEditText = view.findViewById(R.id.code_edt);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onReady() {
        getHostActivity().dismissWaiter();
        findView(R.id.waitingGloss).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        findView(R.id.mTimerText).setVisibility(View.GONE);
        setResendEnabled(true);
    }

    @Override
    public void onProgress(int percentage) {

    }

    @Override
    public void showMessage(String vMsg, int vType, boolean hideWrongNumberLink) {
        // Types 5 and 7 use the email layout with a 6-character code; every other type uses the
        // SMS layout with 4 characters. Only the SMS branch changes the wrong-number link.
        if(vType == 5 || vType == 7) {
            findView(R.id.mEmailCodeLayout).setVisibility(View.VISIBLE);
            findView(R.id.mSMSCodeLayout).setVisibility(View.GONE);
            codeEditText.setMaxLength(6);
        } else {
            findView(R.id.mEmailCodeLayout).setVisibility(View.GONE);
            findView(R.id.mSMSCodeLayout).setVisibility(View.VISIBLE);
            codeEditText.setMaxLength(4);
            findView(R.id.mBtnWrongNumber).setVisibility(hideWrongNumberLink?View.GONE:View.VISIBLE);
        }
        // A null or empty message leaves the previously shown text in place.
        if(vMsg !=null && !vMsg.isEmpty()) {
            findTextView(R.id.mPhoneNumber).setText(vMsg);
        }
        // Rebuilt on each call and holds only the code_input layout.
        inputLayouts = new ArrayList<>();
        inputLayouts.add(findTextInputLayout(R.id.code_input));
    }

    @Override
    public void showEmptyState() {
        ModifyPhoneFragment vPhoneNumberModificationFragment = new ModifyPhoneFragment();
        vPhoneNumberModificationFragment.show(getHostActivity().getSupportFragmentManager(), "vPhoneNumberModificationFragment");
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.btn_confirm_code) {
            // requireNonNull throws if the field returns null text; otherwise the raw entry goes
            // to the presenter as is.
            getPresenter().submitCode(Objects.requireNonNull(codeEditText.getText()).toString());
        } else if (id == R.id.mBtnWrongNumber) {
            getPresenter().onCancel();
        } else if (id == R.id.mResendCodeBtn) {
            // Resend goes through Throttle; requestResend asks the presenter to restart the
            // countdown.
            Throttle.runThrottled(null, () -> requestResend());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        findView(R.id.waitingGloss).setVisibility(View.VISIBLE);
        findView(R.id.congratulationGloss).setVisibility(View.VISIBLE);
    }

    @Override
    public void setValidityDate(Long vDate) {
        // The timer text shows the seconds left, and resend stays disabled until hideProgress.
        findView(R.id.mTimerText).setVisibility(View.VISIBLE);
        findTextView(R.id.mTimerText).setText(String.valueOf(vDate));
        setResendEnabled(false);
    }

    @Override
    public void showError() {
         getHostActivity().showDialogNoIcon(getString(R.string.error_title), getString(R.string.too_many_reenrolments));
    }

    @Override
    public void setLoading(boolean loading) {
        findView(R.id.congratulationGloss).setVisibility(loading?View.VISIBLE:View.GONE);
    }

    @Override
    public ConfirmCodePresenter createPresenter() {
        ConfirmCodePresenter iReturn = null;
        try {
            // Any exception from the parent lookup is swallowed, and the fragment then gets a null
            // presenter.
            iReturn = getParentPresenter().getConfirmCodePresenter();
        }catch (Exception ex) {

        }
        return iReturn;
    }

    @Override
    public void onBackPressed() {
        // Back press here only shows the timeout dialog.
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.error_timeout));
    }

    @Override
    public void onResult(String message, boolean withGloss) {
        getHostActivity().onResult(message, withGloss);
    }

    @Override
    public void refresh() {
        getHostActivity().showDialog("", getString(R.string.lethal_error));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing once a view exists: it clears the code field and asks
        // the presenter to re-send its state.
        if(getView()!=null) {
            codeEditText.setText(null);
            codeEditText.invalidate();
            getPresenter().showState();
        }
    }

    @Override
    public void showNoConnection() {
        // Flags the code field with the empty-field error and the host's wiggle animation.
        ValidationUtils.showEmptyFieldError(getHostActivity(), inputLayouts, getHostActivity().wiggleAnimation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_code;
    }

    @Override
    public void onCancel() {
        // Shows the host's waiter and hides waitingGloss; onReady dismisses the waiter and shows
        // the gloss again.
        getHostActivity().showWaiter("", 50000L, true);
        findView(R.id.waitingGloss).setVisibility(View.GONE);
    }

    @Override
    public void onError(String vError) {
        getHostActivity().showDialogNoIcon("", vError);
    }

    @Override
    public void setTabIndex(int index) {
        // Maps a result code to an error dialog. -1 and unlisted codes share the unknown-error
        // text, with __CODE__ replaced by the number (999 gives "999"). 350 and 358 share one
        // text, 972 reuses the -124 text, 3 shows the no-connection icon, and 875 uses the general
        // error title.
        switch (index) {
            case -123:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__123_desc));
                break;
            case -124:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__124_desc));
                break;
            case -125:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__125_desc));
                break;
            case -1:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_unknown_desc).replace("__CODE__", index + ""));
                break;
            case 3:
                getHostActivity().showDialogWithIcon("", getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
                break;
            case 301:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_301_desc));
                break;
            case 323:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_323_desc));
                break;
            case 332:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_332_desc));
                break;
            case 344:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__344_desc));
                break;
            case 350:
            case 358:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__358_desc));
                break;
            case 972:
                 getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__124_desc));
                break;
            case -2:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__2_desc));
                break;
            case 875:
                getHostActivity().showDialog(getString(R.string.error_title),
                        getString(R.string.update_too_soon));
                break;
            default:
                getHostActivity().showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll_unknown_desc).replace("__CODE__", index + ""));
                break;
        }
    }

    @Override
    public void clearSelection() {
        codeEditText.setText(null);
        codeEditText.invalidate();
    }

    /**
     * Returns Void so the method can serve as the throttled lambda's result.
     */
    private Void requestResend() {
        getPresenter().startCountdown();
        return null;
    }

    /**
     * Enabled state, text colour and stroke colour change together, between colorSecondary and
     * colorDisabled.
     */
    private void setResendEnabled(boolean what) {
        findButton(R.id.mResendCodeBtn).setEnabled(what);
        Resources resources = getHostActivity().getResources();
        findButton(R.id.mResendCodeBtn).setTextColor(what ?
                resources.getColor(R.color.colorSecondary) : resources.getColor(R.color.colorDisabled));
        ((MaterialButton) findButton(R.id.mResendCodeBtn)).setStrokeColorResource(!what ?
                R.color.colorDisabled : R.color.colorSecondary);
    }
}
