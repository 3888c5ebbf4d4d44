package com.ralsadex.eticket;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.tcl.ui.TestTopoActivity;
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
 * The debug screen, which a developer can start from outside the app, records the log, shows
 * each entry on its own line, lists the timed back-end requests and mails the log file; without the
 * storage permission it says so.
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
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, DebuggingActivity.class), 0).exported);
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, TestTopoActivity.class), 0).exported);
        DebuggingActivity screen = Robolectric.buildActivity(DebuggingActivity.class).setup().get();

        screen.findViewById(R.id.startSessionButton).performClick();
        MainScreenKit.registered(app, "0611220033");
        MainScreenKit.registered(app, "0611220044");
        screen.findViewById(R.id.displayLogButton).performClick();
        screen.findViewById(R.id.refreshBtn).performClick();
        idle(4000);
        String shown = screen.findTextView(R.id.logsView).getText().toString();
        assertTrue(shown, shown.matches("(?s).*SMS to 0611220033: your code is \\d+\n.*SMS to 0611220044: your code is \\d+\n.*"));
        // Each registration asked the back end once to register: two runs, their mean half the total.
        RecyclerView tasks = screen.findViewById(R.id.listOfTasks);
        View row = null;
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView name = tasks.getChildAt(i).findViewById(R.id.taskName);
            if (name.getText().toString().equals("performRegistering")) row = tasks.getChildAt(i);
        }
        assertNotNull(row);
        double total = Double.parseDouble(((TextView) row.findViewById(R.id.taskCumulatedTime)).getText().toString().replace("cumulated: ", ""));
        assertEquals("mean: " + total / 2 + " ms", ((TextView) row.findViewById(R.id.taskTime)).getText().toString());

        screen.findViewById(R.id.sendLogsButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", log.getAuthority());
        File sent = new File(Environment.getExternalStorageDirectory(), "MuverLogs/" + log.getLastPathSegment());
        assertTrue(new String(Files.readAllBytes(sent.toPath())).contains("SMS to 0611220044"));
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
