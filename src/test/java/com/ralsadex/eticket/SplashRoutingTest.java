package com.ralsadex.eticket;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.splash.SplashActivity;
import com.gallavik.tcl.ui.tutoriel.IntroActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Started from the launcher, the splash opens the intro on the first launch and the main screen
 * on the next one; a phone without NFC gets the incompatible-app dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void phone(boolean nfc) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        ShadowNfcAdapter.setNfcHardwareExists(nfc);
        if (nfc) shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** Launches the splash as the launcher does and returns the screens the app starts after it. */
    private List<String> launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (int i = 0; i < 300 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void firstLaunchOpensTheIntroAndTheNextOneTheMainScreen() throws Exception {
        phone(true);
        assertEquals(Collections.singletonList(IntroActivity.class.getName()), launch());
        assertTrue(launch().contains(MainActivity.class.getName()));
    }

    @Test
    public void phoneWithoutNfcGetsTheIncompatibleDialog() throws Exception {
        phone(false);
        assertEquals(Collections.emptyList(), launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(brick.common.tetech.uitools.R.id.message);
        assertTrue(message.getText().toString().contains(app.getString(R.string.incompatible_app)));
    }
}
