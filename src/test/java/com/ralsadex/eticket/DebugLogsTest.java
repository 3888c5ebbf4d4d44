package com.ralsadex.eticket;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.gallavik.tcl.ui.debug.DebuggingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33: the debug screen records a log line, shows it and mails the log file; without the storage
 * permission it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLogsTest {

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void aRecordedLineIsShownAndMailedAsTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DebuggingActivity screen = Robolectric.buildActivity(DebuggingActivity.class).setup().get();

        screen.findViewById(R.id.startSessionButton).performClick();
        Logger2.logMessage("checkout", DebugLogsTest.class, null, "gate 1002 opened");
        screen.findViewById(R.id.displayLogButton).performClick();
        idle(4000);
        assertTrue(screen.findTextView(R.id.logsView).getText().toString().contains("gate 1002 opened"));

        screen.findViewById(R.id.sendLogsButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", log.getAuthority());
        File sent = new File(Environment.getExternalStorageDirectory(), "MuverLogs/" + log.getLastPathSegment());
        assertTrue(new String(Files.readAllBytes(sent.toPath())).contains("gate 1002 opened"));
    }

    @Test
    public void refusingTheStoragePermissionShowsItsMessage() {
        ActivityController<DebuggingActivity> controller = Robolectric.buildActivity(DebuggingActivity.class).setup();
        controller.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        android.widget.TextView message = shown.findViewById(brick.common.tetech.uitools.R.id.message);
        assertEquals("We should have permission to write files", message.getText().toString());
    }
}
