/*
 * Click listener that starts, from the given fragment, the activity whose start intent IntentUtil
 * builds for the levelup_activity_select_payment_type string.
 */
package com.meldelia.levelup.ui.fragment;

import android.view.View;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IntentUtil;

/**
 * Opens the payment type selection (string levelup_activity_select_payment_type) to add a card.
 */
public final class AddPaymentMethodListener implements View.OnClickListener {

    private final PaymentMethodMultiCardFragment fragment;

    public AddPaymentMethodListener(final PaymentMethodMultiCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // requireContext throws if the fragment is detached when the click arrives.
        fragment.startActivity(IntentUtil.getActivityStartIntent(fragment.requireContext(),
                R.string.levelup_activity_select_payment_type));
    }
}
