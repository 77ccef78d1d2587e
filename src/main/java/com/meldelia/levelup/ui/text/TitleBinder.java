/*
 * Static helpers that create FlexText values from a string, a monetary value or nothing, and show
 * them in a TextView by resolving them against that view's own context when bound.
 */
package com.meldelia.levelup.ui.text;

import android.widget.TextView;

import com.meldelia.levelup.core.model.MonetaryValue;

/**
 * Builds {@link FlexText}s and shows them in text views.
 */
public final class TitleBinder {
    private TitleBinder() {
    }

    public static FlexText empty() {
        return FlexText.Companion.ofText("");
    }

    public static FlexText of(String text) {
        return FlexText.Companion.ofText(text);
    }

    public static FlexText ofMonetary(MonetaryValue value) {
        return FlexText.Companion.ofMonetary(value);
    }

    public static void bind(TextView view, FlexText text) {
        view.setText(text.resolve(view.getContext()));
    }
}
