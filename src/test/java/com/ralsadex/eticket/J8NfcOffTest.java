package com.ralsadex.eticket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * With NFC off the main screen shows its header; tapping it asks to turn NFC on, and accepting
 * opens the system's NFC settings.
 */
@RunWith(RobolectricTestRunner.class)
public class J8NfcOffTest {

    @Test
    public void nfcOffHeaderLeadsToTheNfcSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(false);
        ActivityController<MainActivity> screen = MainScreenKit.launchMain();
        MainActivity main = screen.get();

        View header = main.findViewById(R.id.errorDiscreteHeader);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        MainScreenKit.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the turn-NFC-on dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        MainScreenKit.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_NFC_SETTINGS, next.getAction());

        shadowOf(adapter).setEnabled(true);
        screen.pause().resume();
        assertEquals(View.GONE, header.getVisibility());
    }
}
