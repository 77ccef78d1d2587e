/*
 * Turns each ReviewOrderNavigation into an action on the activity that NavigationHelper holds: a
 * long toast, the payment-type screen started for a result, the dollar tip dialog, or finishing
 * the activity.
 */
package com.meldelia.levelup.ui.screen.revieworder

import android.widget.Toast
import com.meldelia.levelup.app.navigation.NavigationHelper
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.tip.DollarTipDialogFragment

/** Leads the review-order screen on (built by TimeScopeModule): messages, add card, the dollar tip, away. */
class ReviewOrderNavigationRouter(private val activityNavigationRouter: NavigationHelper) {

    fun navigate(navigation: ReviewOrderNavigation) {
        val activity = activityNavigationRouter.activity
        when (navigation) {
            is ReviewOrderNavigation.Message -> Toast.makeText(activity, navigation.message, Toast.LENGTH_LONG).show()
            // The result comes back to the activity under ReviewOrderActivity.requestCode.
            ReviewOrderNavigation.AddCard -> activity.startActivityForResult(
                activityNavigationRouter.intentFor(R.string.levelup_activity_select_payment_type),
                ReviewOrderActivity.requestCode)
            ReviewOrderNavigation.DollarTip -> DollarTipDialogFragment().show(activity.supportFragmentManager, null)
            ReviewOrderNavigation.Close -> activity.finish()
        }
    }
}
