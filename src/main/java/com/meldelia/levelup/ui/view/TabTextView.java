/*
 * An AppCompatTextView for tab labels that is built in code only; it has no XML attribute
 * constructor.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a tab that has its own font.
 */
public class TabTextView extends AppCompatTextView {

    public TabTextView(final Context context) {
        super(context);
    }
}
