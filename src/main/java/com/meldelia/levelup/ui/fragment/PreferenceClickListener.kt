/*
 * Opens a payment-preference selection screen when the fragment's preference button is clicked,
 * and passes along the fragment's current preference type. A boolean resource flag decides which
 * of two screens opens.
 */
package com.meldelia.levelup.ui.fragment

import android.content.Intent
import android.view.View
import androidx.annotation.MainThread
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceActivity
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceAutoReloadActivity
import com.meldelia.levelup.ui.campaign.IntentUtil

/**
 * Handle when the payment method preference button is clicked.
 */
internal class PreferenceClickListener internal constructor(private val mFragment: PaymentMethodMultiCardFragment) :
    View.OnClickListener {

    @MainThread
    override fun onClick(v: View) {
        // This is null when the loader has not yet delivered a payment method or delivered none,
        // and null is passed to the screen unchanged.
        val type = mFragment.paymentMethod?.paymentPreferenceType

        // The flag is read on every click, so the choice follows the current resources.
        if (mFragment.resources
                .getBoolean(R.bool.levelup_enable_payment_preference_selection_auto_reload)
        ) {
            val i: Intent = IntentUtil.getActivityStartIntent(
                mFragment.requireContext(),
                R.string.levelup_activity_select_payment_preference_auto_reload
            )
            // The type goes into the intent before startActivity, so it travels with the launch.
            SelectPaymentPreferenceAutoReloadActivity.putPaymentPreferenceType(i, type)
            mFragment.startActivity(i)
        } else {
            val i: Intent = IntentUtil.getActivityStartIntent(
                mFragment.requireContext(),
                R.string.levelup_activity_select_payment_preference
            )
            SelectPaymentPreferenceActivity.putPaymentPreferenceType(i, type)
            mFragment.startActivity(i)
        }
    }
}
