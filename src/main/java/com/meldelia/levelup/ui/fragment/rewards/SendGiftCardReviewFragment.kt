/*
 * Shows a summary of a gift card before it is sent. text1 combines the card title with the
 * recipient's name and email. text2 shows the share message, or the info's own message when there
 * is none. putArguments stores the info, the card and the optional share message under the keys
 * from SendGiftCardDetailsFragment. The confirm button passes the info to startConfirmation, and
 * the second button passes it to onShareConfirmed.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment.Companion.ARG_GIFT_CARD
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment.Companion.ARG_INFO
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment.Companion.ARG_SHARE_MESSAGE

/**
 * The gift card, its recipient and the message it goes with; the user edits it again ([onShareConfirmed]) or
 * goes on ([startConfirmation]).
 */
abstract class SendGiftCardReviewFragment : Fragment() {

    /**
     * The gift card being sent.
     */
    val giftCard: GiftCard
        get() = requireArguments().getParcelable(ARG_GIFT_CARD)!!

    /**
     * Sets the arguments: the info, the gift card and the message it is shared with.
     */
    fun putArguments(arguments: Bundle, info: RewardInfo, giftCard: GiftCard, shareMessage: String?) {
        arguments.putParcelable(ARG_INFO, info)
        arguments.putParcelable(ARG_GIFT_CARD, giftCard)
        // shareMessage may be null. The null is stored as is, and onViewCreated then falls back to
        // info.message.
        arguments.putString(ARG_SHARE_MESSAGE, shareMessage)
        setArguments(arguments)
    }

    /**
     * Called when the user goes back to the form with the info.
     */
    abstract fun onShareConfirmed(info: RewardInfo)

    /**
     * Called when the user goes on with the info.
     */
    abstract fun startConfirmation(info: RewardInfo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.levelup_fragment_reward_step, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = requireArguments().getParcelable<RewardInfo>(ARG_INFO)!!
        view.findViewById<TextView>(android.R.id.text1)!!.text = getString(
            R.string.levelup_confirm_reward_gift_card_summary, giftCard.title, info.recipientName, info.recipientEmail)
        // For example, with no share message and an info message of "Enjoy", text2 shows "Enjoy".
        view.findViewById<TextView>(android.R.id.text2)!!.text = requireArguments().getString(ARG_SHARE_MESSAGE) ?: info.message
        val confirm = view.findViewById<TextView>(android.R.id.button1)!!
        confirm.setText(R.string.levelup_send_gift_card_confirm)
        // Neither button changes the info; both pass on exactly what arrived in the arguments.
        confirm.setOnClickListener { startConfirmation(info) }
        val edit = view.findViewById<TextView>(android.R.id.button2)!!
        edit.setText(R.string.levelup_send_gift_card_edit)
        // The other fragments that inflate this layout never touch button2, so only this screen
        // sets it visible.
        edit.visibility = View.VISIBLE
        edit.setOnClickListener { onShareConfirmed(info) }
    }
}
