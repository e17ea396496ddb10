/*
 * Formats and parses timestamps with a fresh UTC SimpleDateFormat on each call.
 */
package com.zenvedor.Game;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamps as UTC text in one fixed-width format, so that comparing them as text compares them
 * in time. The YouTube Data API's publishedAt uses the same format.
 */
public final class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A new instance per call, because SimpleDateFormat is not thread-safe and can't be shared
     * across threads.
     */
    private static SimpleDateFormat format() {
        // Locale.US keeps the digits ASCII, whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getCurrentTimestamp() {
        return format().format(new Date());
    }

    /**
     * Returns null when the text is not in the format.
     */
    public static Date parse(String text) {
        try {
            // e.g. "2015-03-04T10:00:00Z" parses to that instant in UTC, whatever the device's
            // time zone.
            return format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
