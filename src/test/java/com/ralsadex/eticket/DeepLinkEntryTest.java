package com.ralsadex.eticket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gallavik.tcl.ui.landingDeeplink.DLLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link opening the app lands on DLLandingActivity, which passes on to the splash and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkEntryTest {

    @Test
    public void viewIntentStartsSplash() {
        Class<? extends Activity> landingClass = DLLandingActivity.class;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"
                + RuntimeEnvironment.getApplication().getString(R.string.deeplink_host) + "/"))
                .setClass(RuntimeEnvironment.getApplication(), landingClass);
        Activity landing = Robolectric.buildActivity(landingClass, link).setup().get();
        assertEquals("com.gallavik.tcl.ui.splash.SplashActivity",
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }
}
