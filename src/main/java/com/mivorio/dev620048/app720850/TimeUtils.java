/*
 * Writes and reads "yyyy-MM-dd HH:mm:ss" in UTC with US digits, so the stored text sorts in time
 * order and does not shift with the device's zone or locale.
 */
package com.mivorio.dev620048.app720850;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one date-time text format of the feed store.
 */
public final class TimeUtils {

    /**
     * A new SimpleDateFormat is made on each call, since an instance keeps parsing state and must
     * not be shared across threads.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getCurrentDateString() {
        return format().format(new Date());
    }

    /**
     * Reads a date written by getCurrentDateString; null for text in any other form.
     */
    public static Date parseDate(String text) {
        try {
            return format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
