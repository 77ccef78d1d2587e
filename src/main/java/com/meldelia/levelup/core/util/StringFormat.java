/*
 * Formats with Locale.US so that numbers keep ASCII digits and a dot as decimal mark whatever the
 * device's locale is, which text such as SQL or keys needs.
 */
package com.meldelia.levelup.core.util;

import java.util.Locale;

/**
 * Locale-independent string formatting, for text that is not shown to the user (SQL, paths, keys).
 */
public final class StringFormat {

    private StringFormat() {
    }

    /**
     * @param format a {@link String#format} pattern.
     * @param args the arguments.
     * @return the pattern formatted in {@link Locale#US}.
     */
    public static String format(final String format, final Object... args) {
        return String.format(Locale.US, format, args);
    }
}
