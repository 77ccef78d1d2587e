/*
 * Hosts the fragment for several payment cards in the drawer screen's content area.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.PaymentMethodMultiCardFragment;

/**
 * Shows the {@link PaymentMethodMultiCardFragment}.
 */
public class PaymentMethodMultiCardActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_payment_method);
        // A recreated activity gets its fragment back from the fragment manager, so the fragment
        // is added only on a fresh start.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content,
                    new PaymentMethodMultiCardFragment(), PaymentMethodMultiCardFragment.class.getName()).commit();
        }
    }
}
