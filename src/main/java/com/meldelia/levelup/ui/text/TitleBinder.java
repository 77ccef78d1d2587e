package com.meldelia.levelup.ui.text;

import android.widget.TextView;

/**
 * Builds {@link FlexText}s and shows them in text views.
 */
public final class TitleBinder {
    private TitleBinder() {
    }

    public static FlexText empty() {
        return FlexText.Companion.ofText("");
    }

    public static void bind(TextView view, FlexText text) {
        view.setText(text.resolve(view.getContext()));
    }
}
