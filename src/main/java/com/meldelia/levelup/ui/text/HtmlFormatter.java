/*
 * Converts possibly null HTML strings into styled text with the platform Html parser; null gives
 * empty text.
 */
package com.meldelia.levelup.ui.text;

import android.text.Html;

/**
 * Turns HTML text from the server into styled text.
 */
public final class HtmlFormatter {

    private HtmlFormatter() {
    }

    @SuppressWarnings("deprecation")
    public static CharSequence formatHtml(final String html) {
        return Html.fromHtml(null == html ? "" : html);
    }
}
