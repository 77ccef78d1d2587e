/*
 * Reads a PurchasableReward from the intent extras under extraKey, shows its detail URL when one
 * is set, and on first creation adds an inner details fragment that carries the reward in its
 * arguments. When that fragment reports a choice, it builds an intent for the confirm-reward
 * screen from the reward's confirmation URL and formatted strings, starts it and finishes this
 * activity. Launchers must put the reward under extraKey, because the getter throws without it.
 */
package com.meldelia.levelup.ui.activity

import android.os.Bundle
import com.meldelia.levelup.core.model.PurchasableReward
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.rewards.PurchaseRewardDetailsFragment
import com.meldelia.levelup.ui.campaign.IntentUtil

/**
 * Shows details about a [PurchasableReward]. Passes information about the reward forward to a
 * [ConfirmRewardActivity].
 */
open class PurchaseRewardActivity : AbstractRewardDetailsActivity() {

    /**
     * The [PurchasableReward] passed in the intent extras.
     */
    private val purchasableReward: PurchasableReward
        get() {
            // Re-reads the extras on every access and returns a non-null reward, or throws
            // IllegalArgumentException when the intent, its extras or the parcel is missing.
            val intent = intent
            if (null != intent) {
                val extras = intent.extras
                if (null != extras) {
                    val purchasableReward =
                        extras.getParcelable<PurchasableReward>(extraKey)
                    if (null != purchasableReward) {
                        return purchasableReward
                    }
                }
            }

            throw IllegalArgumentException(
                "Intent is missing EXTRA_PARCELABLE_PURCHASABLE_REWARD"
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.levelup_title_purchase_reward)
        // Read once into a local, so a missing reward fails here before any fragment is added.
        val purchasableReward = purchasableReward
        // The detail URL is optional, and when it is null showDetailUrl is not called.
        purchasableReward.detailUrl?.let { showDetailUrl(it) }

        // A recreated screen keeps the details fragment the fragment manager restores.
        if (null != savedInstanceState) {
            return
        }
        val detailsFragment = PurchaseRewardDetailsFragmentImpl()

        val arguments = Bundle()
        detailsFragment.putPurchasableReward(arguments, purchasableReward)

        val fragmentManager = supportFragmentManager

        // The tag is the base fragment class name, not the Impl name, so a lookup by
        // PurchaseRewardDetailsFragment's name finds this instance.
        fragmentManager.beginTransaction().add(
            container.id,
            detailsFragment, PurchaseRewardDetailsFragment::class.java.name
        ).commit()

    }

    /**
     * Completes the implementation of [PurchaseRewardDetailsFragment],
     * starts [ConfirmRewardActivity] when a reward is chosen.
     */
    open class PurchaseRewardDetailsFragmentImpl : PurchaseRewardDetailsFragment() {
        override fun startConfirmation(rewardInfo: RewardInfo, reward: PurchasableReward) {
            // The cast throws ClassCastException if the fragment is hosted by anything other than
            // PurchaseRewardActivity or a subclass.
            val activity = activity as PurchaseRewardActivity
            val intent = IntentUtil.getActivityStartIntent(
                activity,
                R.string.levelup_activity_confirm_reward
            )

            // The header string takes the reward title and its price, formatted with the currency
            // symbol, as format arguments.
            ConfirmRewardActivity.putConfirmationExtras(
                intent, rewardInfo, reward.confirmationUrl,
                activity.getString(R.string.levelup_title_purchase_reward_confirmation),
                activity.getString(R.string.levelup_purchase_reward_confirmation_button),
                activity.getString(R.string.levelup_purchase_reward_confirmation_header, reward.title,
                    reward.price.getFormattedAmountWithCurrencySymbol(activity))
            )
            activity.startActivity(intent)
            // Finishing drops this screen, so back from the confirmation does not return here.
            activity.finish()
        }
    }

    companion object {

        /**
         * Intent extra key for the [PurchasableReward] to show.
         */
        @JvmStatic
        val extraKey: String = Key.extra(PurchaseRewardActivity::class.java, "purchasableReward")
    }
}
