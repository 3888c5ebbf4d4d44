/*
 * Formats a Date as text with SimpleDateFormat. format fixes the locale to France and
 * formatWithLocale fixes the JVM default time zone, and both end in formatWithZone.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

  public static String format(Date d, String dateFormat) {
    return formatWithLocale(d, dateFormat, Locale.FRANCE);
  }

  public static String formatWithLocale(Date d, String dateFormat, Locale locale) {
    return formatWithZone(d, dateFormat, locale, TimeZone.getDefault());
  }

  public static String formatWithZone(Date d, String dateFormat, Locale locale, TimeZone timeZone) {
    // A null date yields null instead of an exception.
    if (null == d) {
      return null;
    }

    // A new formatter on each call keeps SimpleDateFormat instances from being shared between
    // threads.
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, locale);
    dateFormatter.setTimeZone(timeZone);
    return dateFormatter.format(d);
  }
}
