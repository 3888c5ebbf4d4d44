package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.PendingNotification;

/**
 * Schedules the reminder shown before a contract expires.
 */
public interface NotificationScheduling {
    void scheduleNotification(PendingNotification pendingNotification, Product cartItem);
}
