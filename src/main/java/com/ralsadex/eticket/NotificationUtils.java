package com.ralsadex.eticket;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts a reminder built by NotificationScheduler when its alarm goes off.
 */
public class NotificationUtils {
    public static void notify(Context context, Notification notification, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || notification == null) return;
        manager.notify(id, notification);
    }
}
