package com.ralsadex.eticket;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's configuration as the debug screen lists it: build, device and log settings.
 */
public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public JSONArray getConfig() {
        JSONArray config = new JSONArray();
        try {
            config.put(new JSONObject().put("name", "device").put("value", Build.MANUFACTURER + " " + Build.MODEL));
            config.put(new JSONObject().put("name", "sdk").put("value", Build.VERSION.SDK_INT));
            config.put(new JSONObject().put("name", "language").put("value", LanguageProvider.getLanguage()));
        } catch (Exception e) {
            Logger2.logError("getConfig", getClass(), e);
        }
        return config;
    }
}
