/*
 * Renders ReviewOrderItem rows for a list adapter, using each row's own type number as the view
 * type. Instruction and tip rows get their own layouts, and every other row shares one
 * title-and-value layout. Because of that sharing, bind must undo what an earlier row left on a
 * recycled view. Card, add-card, tip and instruction rows send their actions to dispatch as
 * ReviewOrderEvents.
 */
package com.meldelia.levelup.ui.screen.revieworder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.base.adapter.ItemBinder

/**
 * Makes and fills the review-order rows; what the user does on them goes to [dispatch].
 */
class ReviewOrderItemBinder(private val dispatch: (ReviewOrderEvent) -> Unit) :
    ItemBinder<ReviewOrderItem, ReviewOrderEvent> {

    override fun viewType(item: ReviewOrderItem) = item.type

    /**
     * Types 2 and 4 have layouts of their own; types 1, 3, 7, 10, 11, 16, 17 and 18 all get the
     * row layout.
     */
    override fun createView(parent: ViewGroup, viewType: Int): View = LayoutInflater.from(parent.context).inflate(
        when (viewType) {
            2 -> R.layout.levelup_item_review_order_instructions
            4 -> R.layout.levelup_item_review_order_tip
            else -> R.layout.levelup_item_review_order_row
        }, parent, false
    )

    override fun bind(view: View, item: ReviewOrderItem) {
        val context = view.context
        // Rows share one layout, so a view that once showed a card would keep that card's listener
        // unless it is cleared here. Only card and add-card rows set a new listener.
        view.setOnClickListener(null)
        when (item) {
            is ReviewOrderItem.CartLine -> row(view, context.getString(
                R.string.levelup_order_ahead_review_order_line_format, item.quantity, item.name), item.price)
            is ReviewOrderItem.Item -> bindInstructions(view.requireViewById(R.id.levelup_review_order_instructions),
                item.instructions)
            is ReviewOrderItem.ReadyTime -> row(view, context.getString(R.string.levelup_order_ahead_review_order_ready_time),
                item.label)
            is ReviewOrderItem.Tip -> bindTip(view, item)
            is ReviewOrderItem.HeaderItem -> row(view, context.getString(item.titleRes), item.subtitle)
            is ReviewOrderItem.PaymentCard -> {
                // The promoted card shows the chosen label as its value, and a card without a
                // description gets an empty title.
                row(view, item.card.description.orEmpty(), if (item.card.isPromoted) context.getString(R.string.levelup_order_ahead_review_order_card_chosen) else null)
                view.setOnClickListener { dispatch(ReviewOrderEvent.CardChosen(item.card)) }
            }
            ReviewOrderItem.AddPaymentCard -> {
                row(view, context.getString(R.string.levelup_order_ahead_add_card_to_checkout), null)
                view.setOnClickListener { dispatch(ReviewOrderEvent.AddCardClicked) }
            }
            is ReviewOrderItem.AmountItem -> row(view, context.getString(R.string.levelup_order_ahead_review_order_total),
                item.amount.amountDisplay)
            is ReviewOrderItem.Footer -> row(view, context.getString(R.string.levelup_order_ahead_review_order_fee), item.fee)
            is ReviewOrderItem.ErrorMessage -> row(view, item.message, null)
        }
    }

    /**
     * requireViewById throws if the layout lacks the id; a null value leaves the value view empty.
     */
    private fun row(view: View, title: String, value: String?) {
        view.requireViewById<TextView>(R.id.levelup_review_order_row_title).text = title
        view.requireViewById<TextView>(R.id.levelup_review_order_row_value).text = value
    }

    private fun bindInstructions(field: EditText, instructions: String?) {
        // Null instructions count as empty text. The text is set only when it differs, which keeps
        // the cursor where the user is typing.
        if (field.text.toString() != instructions.orEmpty()) {
            field.setText(instructions)
        }
        // The tag marks that a watcher is already attached, so a recycled field gets one watcher
        // rather than one per bind. On the first bind the text is set before the watcher exists,
        // so no event goes out.
        if (field.tag == null) {
            field.tag = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable) = dispatch(ReviewOrderEvent.InstructionsChanged(s.toString()))
            }.also { field.addTextChangedListener(it) }
        }
    }

    private fun bindTip(view: View, tip: ReviewOrderItem.Tip) {
        val context = view.context
        view.requireViewById<TextView>(R.id.levelup_review_order_tip_amount).text =
            context.getString(R.string.levelup_order_ahead_review_order_tip_format, tip.amount)
        val choices = view.requireViewById<LinearLayout>(R.id.levelup_review_order_tip_choices)
        // Buttons are rebuilt on every bind. With percentages 10, 15 and 20 and a percent of 15,
        // four buttons appear and the 15 button is selected; with a null percent only the custom
        // button is selected.
        choices.removeAllViews()
        tip.percentages.forEach { percent ->
            choices.addView(Button(context).apply {
                text = context.getString(R.string.levelup_order_ahead_review_order_tip_percent_format, percent)
                isSelected = percent == tip.percent
                setOnClickListener { dispatch(ReviewOrderEvent.TipPercentChosen(percent)) }
            })
        }
        choices.addView(Button(context).apply {
            setText(R.string.levelup_order_ahead_review_order_tip_custom)
            isSelected = tip.percent == null
            setOnClickListener { dispatch(ReviewOrderEvent.CustomTipClicked) }
        })
    }
}
