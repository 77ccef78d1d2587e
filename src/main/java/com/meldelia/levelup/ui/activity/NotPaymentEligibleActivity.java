/*
 * Passes a NotPaymentEligibleFragment the error extra that putErrorExtra stored, or null when none
 * was put. The fragment goes straight into android.R.id.content, because the activity has no
 * layout of its own.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.fragment.NotPaymentEligibleFragment;

/**
 * Explains why the user cannot pay (named by string levelup_activity_not_payment_eligible): hosts
 * {@link NotPaymentEligibleFragment} with the error of the intent, or its general text when there is none.
 */
public class NotPaymentEligibleActivity extends AppCompatActivity {

    private static final String EXTRA_ERROR = Key.extra(NotPaymentEligibleActivity.class, "error");

    /**
     * @param intent the intent that starts the screen.
     * @param error the server's reason, or null.
     */
    public static void putErrorExtra(final Intent intent, final Error error) {
        intent.putExtra(EXTRA_ERROR, error);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so it is created and added
        // only the first time.
        if (null == savedInstanceState) {
            final NotPaymentEligibleFragment fragment = new NotPaymentEligibleFragment();
            // getParcelableExtra yields null for an intent without the extra, and setError
            // receives that null as is.
            fragment.setError(getIntent().getParcelableExtra(EXTRA_ERROR));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
