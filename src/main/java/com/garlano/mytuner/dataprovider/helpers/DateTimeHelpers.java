package com.garlano.mytuner.dataprovider.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server reads them: UTC "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimeHelpers {

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * A null date gives "", which callers treat as "not set".
     */
    public static String formatDateToServer(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps ASCII digits. Date(0) formats as "1970-01-01 00:00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
