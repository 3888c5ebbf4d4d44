package com.ralsadex.eticket;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At its tenth start, Home asks the user to rate the app; "Rate now" opens the
 * app's store page and the question is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class J13RateAppTest {

    @Test
    public void ratePromptOpensTheStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        for (int start = 1; start < 10; start++) {
            MainScreenKit.startMain();
            assertNull("no question at start " + start, ShadowAlertDialog.getLatestAlertDialog());
        }

        MainActivity main = MainScreenKit.startMain();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the rate question", rate);
        assertEquals(app.getString(R.string.rate_ok), rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenKit.idle();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("97c754f96b72ad95658efec56a0086758c16c930", false));
        assertEquals(0, prefs.getInt("1cdce6ecfb5f3ef300804973d150a885542b308b", -1));
    }
}
