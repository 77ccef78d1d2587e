/*
 * Collects the recipient's name and email and a message for a gift card. putArguments stores the
 * RewardInfo gathered so far and the card under the keys shared with SendGiftCardDetailsFragment.
 * onViewCreated fills the three fields from that info. The button submits a copy of the info with
 * the card's id and the typed values once the name and email fields pass FieldValidator.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.campaign.FieldValidator
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment.Companion.ARG_GIFT_CARD
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardDetailsFragment.Companion.ARG_INFO

/**
 * The recipient and message of a gift card, filled from the given info; a complete form goes to
 * [onInfoSubmitted].
 */
abstract class SendGiftCardFormFragment : Fragment() {

    /**
     * The gift card being sent.
     */
    val giftCard: GiftCard
        get() = requireArguments().getParcelable(ARG_GIFT_CARD)!!

    /**
     * Sets the arguments: the info so far and the gift card.
     */
    fun putArguments(arguments: Bundle, info: RewardInfo, giftCard: GiftCard) {
        // Both entries must be set before the view is created, because onViewCreated and the
        // giftCard getter read them with !!.
        arguments.putParcelable(ARG_INFO, info)
        arguments.putParcelable(ARG_GIFT_CARD, giftCard)
        setArguments(arguments)
    }

    /**
     * Called with the completed info.
     */
    abstract fun onInfoSubmitted(info: RewardInfo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.levelup_fragment_send_gift_card_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = requireArguments().getParcelable<RewardInfo>(ARG_INFO)!!
        val name = view.findViewById<EditText>(R.id.levelup_send_gift_card_name)!!
        val email = view.findViewById<EditText>(R.id.levelup_send_gift_card_email)!!
        val message = view.findViewById<EditText>(R.id.levelup_send_gift_card_message)!!
        // The fields are filled from the info, so info that already holds a recipient and a
        // message shows them for editing.
        name.setText(info.recipientName)
        email.setText(info.recipientEmail)
        message.setText(info.message)
        view.findViewById<View>(android.R.id.button1)!!.setOnClickListener {
            // Kotlin's infix and evaluates both sides, unlike &&, so the email is still validated
            // when the name fails.
            if (FieldValidator.validate(name) and FieldValidator.validate(email)) {
                // copy keeps every other field of the incoming info, such as its type, and
                // replaces only these four.
                onInfoSubmitted(info.copy(itemId = giftCard.id, recipientName = name.text.toString(),
                    recipientEmail = email.text.toString(), message = message.text.toString()))
            }
        }
    }
}
