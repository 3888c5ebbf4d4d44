package com.ralsadex.eticket;

import java.util.Locale;

/**
 * Language of the device, as an ISO 639 code such as "fr".
 */
public class LanguageProvider {
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
