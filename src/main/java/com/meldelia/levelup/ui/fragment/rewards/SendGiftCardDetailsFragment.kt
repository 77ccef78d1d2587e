/*
 * Shows one gift card: its title and formatted amount in text1, and a choose button that passes
 * the card to the subclass. putGiftCard stores the card in the arguments. The companion holds the
 * argument keys that the form and review fragments also import, so the card and info use the same
 * keys through all three steps.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R

/**
 * A gift card of the store; choosing it hands it to [onGiftCardChosen].
 */
abstract class SendGiftCardDetailsFragment : Fragment() {

    /**
     * Sets the arguments: the gift card to show.
     */
    fun putGiftCard(arguments: Bundle, giftCard: GiftCard) {
        // Adds to the given bundle, so its other entries are kept. setArguments must run before
        // the fragment's state is saved.
        arguments.putParcelable(ARG_GIFT_CARD, giftCard)
        setArguments(arguments)
    }

    /**
     * Called when the user chooses the gift card.
     */
    abstract fun onGiftCardChosen(giftCard: GiftCard)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.levelup_fragment_reward_step, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if putGiftCard was never called.
        val giftCard = requireArguments().getParcelable<GiftCard>(ARG_GIFT_CARD)!!
        view.findViewById<TextView>(android.R.id.text1)!!.text = getString(R.string.levelup_rewards_store_item_format,
            giftCard.title, giftCard.amount.getFormattedAmountWithCurrencySymbol(requireContext()))
        val choose = view.findViewById<TextView>(android.R.id.button1)!!
        choose.setText(R.string.levelup_send_gift_card_choose)
        choose.setOnClickListener { onGiftCardChosen(giftCard) }
    }

    companion object {
        /**
         * These keys are internal so the form and review fragments in this module read exactly the
         * keys written here.
         */
        internal val ARG_GIFT_CARD = Key.extra(SendGiftCardDetailsFragment::class.java, "giftCard")
        internal val ARG_INFO = Key.extra(SendGiftCardDetailsFragment::class.java, "info")
        internal val ARG_SHARE_MESSAGE = Key.extra(SendGiftCardDetailsFragment::class.java, "shareMessage")
    }
}
