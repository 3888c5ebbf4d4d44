package com.gallavik.tcl.ui.controlfeature.shortcutLanding;

import android.os.Bundle;

import com.gallavik.tcl.ui.main.MainActivity;
import com.ralsadex.eticket.BaseApplication;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.ShortcutLandingView;
import com.ralsadex.eticket.ShowSessionTask;
import com.ralsadex.eticket.PresenterActivity;

/**
 * Landing screen that only waits for the ShowSessionTask presenter. Its progress, error, dialog
 * and retry callbacks do nothing, so nothing is shown for them.
 */
public class ControlFromShortcutLandingActivity extends PresenterActivity<ShowSessionTask> implements ShortcutLandingView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_from_shortcut_landing);
    }

    @Override
    public void onDialogResult(String tag, boolean result) {

    }

    @Override
    public void showLongProgress() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onShortcutDone() {
        // MainActivity is launched first and then this landing finishes, so back from the main
        // screen does not return here.
        BaseApplication.launchActivity(MainActivity.class);
        finish();

    }

    @Override
    public void onPageSelectedStub(int position) {

    }

    @Override
    public void onPageScrolledStub(int position) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    protected ShowSessionTask createPresenter() {
        return ServiceFactory.createShowSessionTask(this.getApplicationContext());
    }
}
