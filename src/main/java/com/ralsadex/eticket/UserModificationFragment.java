/*
 * Bottom-sheet screen, hosted by the main activity, that shows and edits the user's email and
 * links to profile, phone and billing actions. Its presenter is reached through the host's
 * presenter and then the user presenter, so each lookup may return null. User data is loaded
 * lazily: the view-created, visible and needs-load flags must all be true, and they are checked
 * after view setup, on resume and on visibility changes. The presenter is bound in onCreateDialog
 * and its screen cleared in onDestroyView; the show and error methods mostly open host dialogs.
 */
package com.ralsadex.eticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.gallavik.tcl.ui.main.MainActivity;

import java.util.Random;

import surpass.app.data.common.brick.model.BasicUser;

public class UserModificationFragment extends DebouncedBottomSheetFragment<MainActivity> implements UserModificationView {
    private Activity activity;
    private Context context;
    /**
     * Starts true so a fragment never given a visibility hint still loads once its view exists.
     */
    public boolean isVisibleToUser=true;
    public boolean isViewCreated=false;
    /**
     * Cleared after a load so repeated resumes do not reload; set again when visibility flips.
     */
    public boolean needsDataLoad = true;
    private int randomDelay;
    private TextWatcher emailWatcher;


    public UserModificationFragment() {
        super();
        randomDelay = randomInt(0, 1000);
    }
    private void maybeLoadData() {
        // Example: once setupView sets isViewCreated, the first check loads; a later onResume
        // finds needsDataLoad false and does nothing until setUserVisibleHint changes visibility.
        if (isVisibleToUser && isViewCreated && needsDataLoad) {
            loadUserData();
            needsDataLoad = false;
        }
    }

    /**
     * Returns null when the host or its presenter is missing, so callers must check before use.
     */
    private UserPresenter getSession() {
        if(getHostActivity() != null && getHostActivity().getPresenter() != null){
            return getHostActivity().getPresenter().getUserPresenter();
        }
        return null;
    }
    /**
     * Inclusive on both ends: randomInt(0, 1000) calls nextInt(1001) and yields 0 to 1000.
     */
    private static int randomInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("max must be greater than min");
        return new Random().nextInt((max - min) + 1) + min;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_modification;
    }



    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int mId = R.id.mModifyAccountAppBar;

        // Later checks win: any movement marks the app bar selected, but reaching scrollY 0 clears
        // it, even while scrolling up.
        if (scrollY > oldScrollY) {
            findAppBarLayout(mId).setSelected(true);
        }
        if (scrollY < oldScrollY) {
            findAppBarLayout(mId).setSelected(true);
        }
        if (scrollY == 0) {
            findAppBarLayout(mId).setSelected(false);
        }
        if (scrollY == (v.getMeasuredHeight() - v.getChildAt(0).getMeasuredHeight())) {
            findAppBarLayout(mId).setSelected(true);
        }
    }
    private void onNavigationClick(View v){
                dismiss();
    }
    private void expandBottomSheet() {
        // design_bottom_sheet is the Material container inside BottomSheetDialog; setting
        // STATE_EXPANDED with collapse skipped keeps the sheet fully open.
        FrameLayout bottomSheetFrameLayout =  ((BottomSheetDialog) requireDialog()).findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior<FrameLayout> frameLayoutBottomSheetBehavior = BottomSheetBehavior.from(bottomSheetFrameLayout);
        frameLayoutBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        frameLayoutBottomSheetBehavior.setSkipCollapsed(true);
    }
    private void onDisconnectionConfirmed(DialogInterface dialog, int which) {
       // Runs when the user confirms the disconnect dialog opened by showTicketList.
       getUserModificationPresenter().disconnect();}

    private void setScrollListener() {
        int mId = R.id.mNestedScroll;
        if (findNestedScrollView(mId) != null) {
            findNestedScrollView(mId).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                    onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }

    }
    public static UserModificationFragment newInstance() {
        return new UserModificationFragment();
    }
    @Override
    public void clearFields() {
        getHostActivity().showAlert(getString(R.string.error_title), getString(R.string.too_many_logouts), null);
    }
    @Override
    public void showTicketList() {
        // Shows a confirm dialog about disconnection; the listener passed routes to
        // onDisconnectionConfirmed, which asks the presenter to disconnect.
        getHostActivity().showConfirmDialog(getString(R.string.disconnection_popup_title), getString(R.string.disconnection_popup_body),
                (dialog, which) -> onDisconnectionConfirmed(dialog, which));
    }
    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // The flag is set before maybeLoadData so data can load as soon as the view exists.
        this.isViewCreated=true;
        maybeLoadData();
        findToolbar(R.id.mToolbar).
                setNavigationOnClickListener(view1 -> onNavigationClick(view1));
        // The global layout listener stays registered, so expandBottomSheet runs again after each
        // layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandBottomSheet);

        setClickListeners(R.id.mConfirmBtn,R.id.mCreateProfileBtn,R.id.changePhoneNumberBtn,R.id.billingAddressBtn);
        // Adds the watcher from Utf8LengthFilter.createBmpOnlyWatcher to the email field; the
        // error-clearing watcher is added later in showUser.
        findEditText(R.id.email_edt).addTextChangedListener(Utf8LengthFilter.createBmpOnlyWatcher(findEditText(R.id.email_edt)));

    }
    @Override
    public void onReady() {
        getHostActivity().dismissWaiter();
    }
    @Override
    public void onClick(int id) {
        if (id == R.id.mCreateProfileBtn) {
            getUserModificationPresenter().onCreateProfileClicked();
        } else if (id == R.id.mConfirmBtn) {
            // Passes this fragment as the view along with the current email text.
            getUserModificationPresenter().saveEmail(this,findEditText(R.id.email_edt).getText().toString());
        } else if (id == R.id.changePhoneNumberBtn) {
            getUserModificationPresenter().onChangePhoneNumberClicked();
        } else if (id == R.id.billingAddressBtn) {
            getUserModificationPresenter().onBillingAddressClicked();
        } else {
            // Unknown ids are forwarded to the host as a result message with the flag false
            // instead of being dropped.
            onResult("click on unhandled id", false);
        }
    }
    @Override
    public void onProgress(int percentageComplete) {
        // Shows the unknown-error dialog with the percentage in place of "__CODE__", e.g. 7
        // becomes "7".
        getHostActivity().showDialog( getString(R.string.error_title),  getString(R.string.error_unkown).replace("__CODE__",percentageComplete + ""));
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context kept here is what onCreateDialog builds the sheet with; onAttach runs before
        // the dialog is created.
        this.context = context;
        this.activity = requireActivity();
    }
    public UserModificationPresenter getUserModificationPresenter() {
        // Returns null when the host, its presenter or the user presenter is missing; getSession
        // is called once to check and again to use.
        if(getSession() != null){
            return getSession().userModificationPresenter();
        }
        return null;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setScreen in onCreateDialog, clearing the presenter's screen when the view
        // goes away.
        if (getUserModificationPresenter() != null) {
            getUserModificationPresenter().clearScreen();
        }
    }

    public void loadUserData() {
        if(getUserModificationPresenter() != null){
            getUserModificationPresenter().loadUser();
        }
    }
    @Override
    public void showTimeoutError() {
        getHostActivity().showAlert( getString(R.string.error_title),getString(R.string.error_timeout), null);
    }
    @Override
    public void onResult(String message, boolean isAuthCode) {
        getHostActivity().onResult(message, isAuthCode);
    }

    @Override
    public void hideProgress() {
        getHostActivity().showDialogWithIcon("", getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);

    }
    @Override
    public void showUser(BasicUser usuario) {
        // The scroll listener and email watcher are set up when data arrives, not in setupView;
        // because the watcher is added first, setting the loaded email also hides any shown email
        // error.
        setScrollListener();
        addEmailWatcher();
        findEditText(R.id.email_edt).setText(usuario.getEmail());
    }
    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getHostActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // A change of visibility in either direction marks data stale; the load itself still waits
        // for the visible flag to be true.
        if (isVisibleToUser != this.isVisibleToUser) {
            this.needsDataLoad = true;
        }
        this.isVisibleToUser = isVisibleToUser;
        maybeLoadData();
    }

    private void addEmailWatcher() {
        // Removing the previous watcher keeps only one in place when showUser runs more than once.
        if (emailWatcher != null) {
            findEditText(R.id.email_edt).removeTextChangedListener(emailWatcher);
        }
        findEditText(R.id.email_edt).addTextChangedListener(emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the email error set by showErrorMessage.
                ValidationUtils.setErrorVisible(findTextInputLayout(R.id.email_input), false);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        maybeLoadData();
    }

    @Override
    public void showErrorMessage() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.email_input),true);
        findTextInputLayout(R.id.email_input).setError(getHostActivity().getString(R.string.error_invalid_email));
        // Uses a newly loaded wiggle animation rather than the host's shared one.
        ValidationUtils.playAnimation( findTextInputLayout(R.id.email_input), AnimationUtils.loadAnimation(requireContext(), R.anim.wiggle_anim));

    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }
    @Override
    public void showEmptyState() {
        getHostActivity().showAlert( getString(R.string.error_title), getString(R.string.update_too_soon), null);

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter gets this fragment as its screen and starts before the dialog is built; if
        // the presenter chain is missing, neither happens.
        if(getUserModificationPresenter() != null){
            getUserModificationPresenter().setScreen(this);
            getUserModificationPresenter().start();
        }
        // The base implementation is still called, but the dialog returned is a new
        // BottomSheetDialog built from the context saved in onAttach and getTheme.
        super.onCreateDialog(savedInstanceState);
        return new BottomSheetDialog(this.context, getTheme());
    }

    @Override
    public void onError(String errorMessage) {
        getHostActivity().showDialog( "",  errorMessage);

    }
    @Override
    public void onCancel() {
        // Shows the host's waiter with an empty message; onReady dismisses it.
        getHostActivity().showWaiter("", 50000L, true);


    }
    @Override
    public void navigateBack() {
        try {
            // Runs the package manager's clear command on this app's own package through
            // Runtime.exec, which wipes the app's stored data; any exception is logged under
            // "finalizeLogout" instead of thrown.
            String pkgName = getHostActivity().getApplicationContext().getPackageName();
            String command = "pm clear " + pkgName;
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            EticketLog.logException("finalizeLogout", getClass(), e);
        }
    }
}
