/*
 * Shows a validation landing screen with a progress view visible from creation, reports any
 * presenter progress callback as a geolocation warning, and on openMainAfterValidation starts the
 * main screen with a postValidation flag before finishing. The result, ready, cancel and error
 * callbacks do nothing.
 */
package com.gallavik.tcl.ui.validationLandingFeature;

import android.content.Intent;
import android.os.Bundle;

import com.gallavik.tcl.ui.main.MainActivity;
import com.ralsadex.eticket.EticketLog;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.ValidationLandingPresenter;
import com.ralsadex.eticket.ValidationLandingView;

public class ValidationLandingActivity
        extends PresenterActivity<ValidationLandingPresenter>
        implements
        ValidationLandingView
{
    @Override
    public void openMainAfterValidation() {
        Intent  mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("postValidation", true);
        startActivity(mainIntent);
        // Finishing keeps this landing off the back stack behind the main screen.
        finish();
    }

    @Override
    protected ValidationLandingPresenter createPresenter()
    {
        return ServiceFactory.createValidationLandingPresenter(getApplicationContext());
    }

    @Override
    public void onResult(final String routeNumber, final boolean allow)
    {
        // show nothing *
    }

    @Override
    public void onReady()
    {
    }

    @Override
    public void onProgress(int state) {
        // The state value is not read; every call shows the same warning.
        showLocationError();
    }

    @Override
    public void onLayoutShown(int layoutid)
    {
        if (layoutid == R.id.mainValidationLandingLayout) {
            showViews(R.id.waiterPB);
        }
    }

    public void showLocationError()
    {
        showWarning("geolocation failure");
    }
    @Override
    public void onCancel()
    {
    }

    @Override
    public void onError(final String error)
    {

    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back never leaves this screen; it only shows the progress view.
        showViews(R.id.waiterPB);
    }

    @Override
    protected void onCreate(final Bundle b)
    {
        super.onCreate(b);
        EticketLog.log("VALIDATIONLANDING", 2, "validation landing");
        setContentView(R.layout.activity_validation_landing);
        // Calling onLayoutShown directly with the main layout id makes the progress view visible
        // right after the layout is set.
        onLayoutShown(R.id.mainValidationLandingLayout);
    }
}
