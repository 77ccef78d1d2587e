package com.meldelia.levelup.ui.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.core.util.Key;

/**
 * The screen that shows a completed order-ahead order (named by string levelup_activity_completed_order).
 * Only the intent extra that its starters set is here; the review-order work brings the screen.
 */
public class CompletedOrderActivity extends AppCompatActivity {

    private static final String EXTRA_ORDER_URL = Key.extra(CompletedOrderActivity.class, "orderUrl");

    /**
     * @param intent the intent that starts the screen.
     * @param orderUrl the API URL of the order.
     */
    public static void putOrderUrl(final Intent intent, final String orderUrl) {
        intent.putExtra(EXTRA_ORDER_URL, orderUrl);
    }
}
