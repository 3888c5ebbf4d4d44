/*
 * Landing screen that sets its layout, immediately starts SplashActivity and finishes itself, so
 * pressing back from the splash does not return here.
 */
package com.gallavik.tcl.ui.landingDeeplink;

import android.content.Intent;
import android.os.Bundle;

import com.gallavik.tcl.ui.splash.SplashActivity;
import com.ralsadex.eticket.BaseLandingActivity;
import com.ralsadex.eticket.R;

public class DLLandingActivity extends BaseLandingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
