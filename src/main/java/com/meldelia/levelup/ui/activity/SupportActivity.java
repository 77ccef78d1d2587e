/*
 * Shows a fixed support text in a padded TextView built in code, under the support title.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;

/**
 * The support screen named by levelup_activity_support: how to reach support.
 */
public class SupportActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        // 16 dp in pixels, truncated to an int: at density 2.0 that is 32 px, at 1.5 it is 24 px,
        // on every side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.levelup_support_text);
        setContentView(text);
        setTitle(R.string.levelup_title_support);
    }
}
