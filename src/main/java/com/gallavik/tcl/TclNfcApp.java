package com.gallavik.tcl;

import android.content.Context;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.validationLandingFeature.ValidationLandingActivity;
import com.ralsadex.eticket.BaseApplication;
import com.ralsadex.eticket.ProviderFactory;

/**
 * Application entry point that stores the application context for static access and starts
 * post-validation when the process starts.
 */
public class TclNfcApp extends BaseApplication {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context stays null until this line runs, so getAppContext must not be used
        // before Application.onCreate.
        appContext = getApplicationContext();
        ProviderFactory.startPostValidation(getApplicationContext(), null, getPackageName(), 930, ValidationLandingActivity.class);
    }

    @Override
    public boolean isDebugBuild() {
        return true;
    }

    @Override
    public boolean isNfcEnabled() {
        return true;
    }

    public static void startMainActivity() {
        // The REAL provider's session manager is reset before MainActivity is launched. Screens
        // call this after the user confirms a dialog.
        ProviderFactory.createSessionManager(getAppContext(), ProviderFactory.ProviderKind.REAL).clearSessionCache();
        BaseApplication.launchActivity(MainActivity.class);
    }


}
