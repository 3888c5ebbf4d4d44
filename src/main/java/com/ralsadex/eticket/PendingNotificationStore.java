package com.ralsadex.eticket;

import org.json.JSONArray;

import surpass.app.data.common.brick.model.PendingNotification;

/**
 * Ids of the reminders already scheduled, kept in the preferences so each is scheduled once.
 */
class PendingNotificationStore {
    private static final String KEY = "pendingNotificationIds";

    static synchronized boolean contains(int id) {
        JSONArray ids = load();
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) return true;
        }
        return false;
    }

    static synchronized void save(PendingNotification notification) {
        if (contains(notification.getId())) return;
        PreferenceStore.getInstance().putString(KEY, load().put(notification.getId()).toString());
    }

    private static JSONArray load() {
        try {
            return new JSONArray(PreferenceStore.getInstance().getString(KEY, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
