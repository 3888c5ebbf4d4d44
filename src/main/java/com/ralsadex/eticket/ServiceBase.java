package com.ralsadex.eticket;

/**
 * What every data service offers: language, persistent settings, the in-memory session values and
 * the state of the network and of NFC.
 */
public interface ServiceBase {
    String getLanguage();

    void setLanguage(String language);

    PreferenceStore getPreferenceStore();

    Object getSessionValue(String key);

    void putSessionValue(String key, Object data);

    void clearSessionCache();

    boolean isOnline();

    boolean isNfcEnabled();
}
