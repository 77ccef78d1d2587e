/*
 * Hosts the payment method detail fragment in the drawer screen's content area.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.PaymentMethodDetailFragment;

/**
 * Shows the {@link PaymentMethodDetailFragment}.
 */
public class PaymentMethodDetailActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_payment_method);
        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would stack a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content,
                    new PaymentMethodDetailFragment(), PaymentMethodDetailFragment.class.getName()).commit();
        }
    }
}
