/*
 * Turns a Date into text using French locale conventions: formatDateTime fixes a day/month/year
 * and 24-hour pattern, formatWithPattern fixes the locale, and formatWithLocale does the
 * formatting.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

    public static String formatDateTime(Date date) {
        return formatWithPattern(date, "dd/MM/yyyy HH:mm");
    }

    public static String formatWithPattern(Date date, String pattern) {
        return formatWithLocale(date, pattern, Locale.FRANCE);
    }

    public static String formatWithLocale(Date date, String pattern, Locale locale) {
        // A new formatter is built on each call, and it uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        return sdf.format(date);

    }
}
