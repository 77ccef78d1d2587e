package com.meldelia.levelup.ui.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.order.processing.ProcessOrderEntry;

/**
 * The screen that processes an order-ahead order (named by string levelup_activity_process_order). Only the
 * intent extra that its starters set is here; the review-order work brings the screen.
 */
public class ProcessOrderActivity extends AppCompatActivity {

    private static final String EXTRA_ENTRY = Key.extra(ProcessOrderActivity.class, "entry");

    /**
     * @param intent the intent that starts the screen.
     * @param entry where processing is resumed from.
     */
    public static void putEntry(final Intent intent, final ProcessOrderEntry entry) {
        intent.putExtra(EXTRA_ENTRY, entry);
    }
}
