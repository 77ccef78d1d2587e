/*
 * Formats dates as ISO 8601 text in UTC and parses such text back, each call using a fresh
 * SimpleDateFormat from newFormat. SimpleDateFormat keeps state while it works, so no instance is
 * shared between calls or threads.
 */
package com.meldelia.levelup.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 date-time text as the API writes it, e.g. {@code 2019-03-01T12:30:00-05:00}.
 */
public final class IsoDateUtils {

    private IsoDateUtils() {
    }

    /**
     * @param date the date.
     * @return the date in UTC, e.g. {@code 2019-03-01T17:30:00Z}.
     */
    public static String formatIsoDatetime(final Date date) {
        return newFormat().format(date);
    }

    /**
     * @param text an ISO 8601 date-time with a zone ({@code Z} or an offset).
     * @return the date.
     * @throws ParseException if the text is not such a date-time.
     */
    public static Date parseIsoDatetime(final String text) throws ParseException {
        // The pattern has no fraction of a second, so text such as 12:30:00.5Z does not match and
        // throws ParseException.
        return newFormat().parse(text);
    }

    private static SimpleDateFormat newFormat() {
        // The pattern letters XXX read "Z" as well as offsets such as "-05:00", and write "Z" for UTC.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
