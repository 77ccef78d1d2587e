/*
 * Runs a gift card flow in one container: a details step, then a form, then a review, before
 * handing off to ConfirmRewardActivity. onCreate reads the GiftCard from the extras under extraKey
 * and adds the details fragment only on first creation. Each inner fragment casts its host to
 * SendGiftCardActivity and calls showGiftCardForm or showReviewFragment. These replace the
 * container's fragment and push a back-stack entry named after the new fragment's class, so back
 * returns to the previous step. The review either rebuilds the form from edited info or starts the
 * confirmation and finishes the activity.
 */
package com.meldelia.levelup.ui.activity

import android.os.Bundle
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardFormFragment
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardReviewFragment
import com.meldelia.levelup.ui.campaign.IntentUtil
import com.meldelia.levelup.ui.campaign.InputUtil

open class SendGiftCardActivity : AbstractRewardDetailsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the savedInstanceState check, so a recreated screen also gets this default
        // image.
        rewardImageView.setDefaultImageResId(
            R.drawable.levelup_rewards_store_gift_card_background
        )

        // A recreated screen keeps the fragments the fragment manager restores.
        if (null != savedInstanceState) {
            return
        }
        val detailsFragment = SendGiftCardDetailsFragmentImpl()

        val arguments = Bundle()
        // Missing extras and a missing GiftCard both throw, so the activity cannot start without a
        // card under extraKey.
        if (null != intent.extras) {
            val giftCard = intent.extras!!.getParcelable<GiftCard>(extraKey)
            if (null != giftCard) {
                detailsFragment.putGiftCard(arguments, giftCard)
            } else {
                throw IllegalArgumentException(
                    "Intent is missing EXTRA_PARCELABLE_GIFT_CARD"
                )
            }
        } else {
            throw IllegalArgumentException(
                "Intent is missing EXTRA_PARCELABLE_GIFT_CARD"
            )
        }

        // Added without a back-stack entry, so the details step sits at the bottom and back from
        // it leaves the activity.
        supportFragmentManager
            .beginTransaction()
            .add(container.id, detailsFragment, detailsFragment.javaClass.name)
            .commit()
    }


    /**
     * Shows [SendGiftCardFormFragmentImpl].
     *
     * @param rewardInfo the info to use.
     * @param giftCard  the [GiftCard] that's been selected
     */
    protected fun showGiftCardForm(
        rewardInfo: RewardInfo,
        giftCard: GiftCard
    ) {
        val formFragment =
            SendGiftCardFormFragmentImpl()

        val formFragmentArguments = Bundle()

        formFragment.putArguments(formFragmentArguments, rewardInfo, giftCard)

        // The back-stack entry is named after the Impl class while the tag is the base
        // SendGiftCardFormFragment name, so popBackStack by name needs the Impl name.
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(formFragment.javaClass.name)
            .setCustomAnimations(
                R.anim.levelup_window_slide_up,
                R.anim.levelup_window_slide_down
            )
            .replace(container.id, formFragment, SendGiftCardFormFragment::class.java.name)
            .commit()
    }

    /**
     * Shows [SendGiftCardReviewFragmentImpl], after hiding the keyboard.
     *
     * @param info the info to use.
     * @param giftCard  the [GiftCard] that's been selected
     */
    protected fun showReviewFragment(
        info: RewardInfo,
        giftCard: GiftCard
    ) {
        val reviewFragment = SendGiftCardReviewFragmentImpl()

        val reviewFragmentArguments = Bundle()

        // The review arguments get the activity's shareMessage along with the submitted info and
        // the card.
        reviewFragment.putArguments(reviewFragmentArguments, info, giftCard, shareMessage)

        // The keyboard is hidden only when some view has focus; with none focused this step is
        // skipped.
        this.currentFocus?.let {
            InputUtil.hideKeyboard(it)
        }

        supportFragmentManager
            .beginTransaction()
            .addToBackStack(reviewFragment.javaClass.name)
            .setCustomAnimations(
                R.anim.levelup_window_slide_up,
                R.anim.levelup_window_slide_down
            )
            .replace(container.id, reviewFragment, SendGiftCardReviewFragment::class.java.name)
            .commit()
    }

    /**
     * Completes the implementation of [SendGiftCardDetailsFragment],
     * shows [SendGiftCardFormFragmentImpl] when a [GiftCard] is chosen.
     */
    open class SendGiftCardDetailsFragmentImpl : SendGiftCardDetailsFragment() {
        override fun onGiftCardChosen(giftCard: GiftCard) {
            val activity = this.activity as SendGiftCardActivity
            // The form starts from a new RewardInfo built with only its type given, GIFTCARD.
            activity.showGiftCardForm(
                RewardInfo(type = RewardInfo.Type.GIFTCARD),
                giftCard
            )
        }
    }


    /**
     * Completes the implementation of [SendGiftCardFormFragment],
     * shows [SendGiftCardReviewFragmentImpl] when a [RewardInfo] is chosen.
     */
    open class SendGiftCardFormFragmentImpl : SendGiftCardFormFragment() {
        override fun onInfoSubmitted(info: RewardInfo) {
            val activity =
                this.activity as SendGiftCardActivity
            // giftCard is the form fragment's own property, so the card chosen in the details step
            // carries on into the review.
            activity.showReviewFragment(info, giftCard)
        }
    }


    /**
     * Completes the implementation of [SendGiftCardReviewFragment].
     *
     * It starts the [ConfirmRewardActivity] to confirm the gift card, or returns to a
     * [SendGiftCardFormFragment].
     */
    open class SendGiftCardReviewFragmentImpl : SendGiftCardReviewFragment() {
        override fun onShareConfirmed(info: RewardInfo) {

            // Pops the review itself, so the new form takes its place.
            this.requireFragmentManager().popBackStack(
                SendGiftCardReviewFragmentImpl::class.java.name,
                androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
            )

            // For example, with the stack details, form, review, the inclusive pop leaves details,
            // form, and this call then pushes a second form entry above the first.
            val activity = activity as SendGiftCardActivity
            activity.showGiftCardForm(info, giftCard)

            // Runs the queued pop and replace right away instead of on a later main-thread pass,
            // so both are done before this method returns.
            requireFragmentManager().executePendingTransactions()
        }

        override fun startConfirmation(info: RewardInfo) {
            // The cast throws if the host is not a SendGiftCardActivity.
            val activity = activity as SendGiftCardActivity
            val intent = IntentUtil.getActivityStartIntent(
                activity,
                R.string.levelup_activity_confirm_reward
            )
            val resources = activity.resources

            // The confirmation URL is passed as null here, while the purchase flow passes the
            // reward's URL.
            ConfirmRewardActivity.putConfirmationExtras(
                intent,
                info,
                null,
                resources.getString(R.string.levelup_confirm_reward_gift_card_title),
                resources.getString(R.string.levelup_confirm_reward_share_button_text),
                resources.getString(R.string.levelup_confirm_reward_gift_card_subtitle)
            )

            activity.startActivity(intent)
            // Finishing ends the whole flow, so back from the confirmation does not reopen the
            // review.
            activity.finish()
        }
    }

    companion object {

        //Intent extra Key for the GiftCard to show.

        @JvmStatic
        val extraKey: String = Key.extra(SendGiftCardActivity::class.java, "giftCard")
    }
}
