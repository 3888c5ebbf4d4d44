/*
 * Bottom-sheet fragment base that links a presenter to the dialog's lifecycle. Creating the dialog
 * attaches the fragment as the screen and starts the presenter, resume attaches it again, and
 * pause detaches it. The parent presenter comes from the host activity.
 */
package com.ralsadex.eticket;

import android.app.Dialog;
import android.os.Bundle;

public abstract class PresenterFragment<ParentActivity extends PresenterActivity<ParentPresenter>, Presenter extends ScreenViewModel, ParentPresenter extends ScreenViewModel> extends DebouncedBottomSheetFragment<ParentActivity> {

    public abstract Presenter getPresenter();

    public ParentPresenter getParentPresenter() {
        // Returns null while no host activity is attached; the cast is unchecked, so a wrong
        // presenter type only fails where the caller uses the result.
        if (getHostActivity() != null) return (ParentPresenter) getHostActivity().getActivityPresenter();
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter() != null)
            getPresenter().setScreen(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the screen on pause; it is attached again in onResume.
        if (getPresenter() != null)
            getPresenter().clearScreen();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getPresenter() != null) {
            // start runs only after setScreen, so the screen is already attached when the
            // presenter starts.
            getPresenter().setScreen(this);
            getPresenter().start();

        }

        return super.onCreateDialog(savedInstanceState);
    }
}
