/*
 * Upper-cases only the first char of the text, so "order" gives "Order"; an empty text comes back
 * unchanged.
 */
package com.meldelia.levelup.core.util;

/**
 * Helpers for text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the text with its first character in upper case.
     */
    public static String capitalize(final String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
