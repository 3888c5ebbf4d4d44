package com.ralsadex.eticket;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import surpass.app.data.common.brick.broadcast.NotificationReceiver;
import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A paid contract that ends within two days gets one reminder alarm when the user puts it
 * on the card from Home, and the alarm going off posts the contract's expiry text.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiryReminderTest {

    @Test
    public void aContractEndingSoonSchedulesOneAlarmThatPostsItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicUser user = MainScreenKit.registered(app, "0611223302");
        // the 48-hour pass of the catalogue ends in two days and carries an expiry notice
        MainScreenKit.paidOrders(app, user, 203);

        MainActivity main = MainScreenKit.startMain();
        main.findViewById(R.id.syncAndResetOrderButton).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        MainScreenKit.idleUntil(() -> !alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, alarms.getScheduledAlarms().size());
        long in2days = System.currentTimeMillis() + 2L * 24 * 3600 * 1000;
        assertTrue(alarms.getScheduledAlarms().get(0).triggerAtTime <= in2days);

        Intent fired = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        new NotificationReceiver().onReceive(app, fired);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        CharSequence text = posted.get(0).extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT);
        assertTrue(String.valueOf(text), String.valueOf(text).contains("expire"));
    }
}
