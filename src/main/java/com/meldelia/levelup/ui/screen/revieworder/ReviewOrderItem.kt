/*
 * Defines the data that moves around the review-order screen. ReviewOrderViewModel builds a list
 * of ReviewOrderItem rows into a ReviewOrderViewState and publishes it. ReviewOrderItemBinder
 * picks a layout from each row's type and fills it. Taps and edits come back to the view model's
 * dispatch as ReviewOrderEvent values.
 */
package com.meldelia.levelup.ui.screen.revieworder

import com.meldelia.levelup.core.model.CreditCard
import com.meldelia.levelup.ui.screen.formatter.FormattedAmount

/**
 * A row of the review-order list; [type] is its view type.
 */
sealed class ReviewOrderItem(val type: Int) {

    /** A line of the order: an item, its quantity and what it costs. */
    data class CartLine(val name: String, val quantity: Int, val price: String) : ReviewOrderItem(1)

    /** The order's special instructions, which the user edits. */
    data class Item(val instructions: String?) : ReviewOrderItem(2) {
        companion object {
            @JvmStatic
            fun withInstructions(item: Item, instructions: String?) = item.copy(instructions = instructions)
        }
    }

    /** When the order is to be ready. */
    data class ReadyTime(val label: String) : ReviewOrderItem(3)

    /** The tip: the percent choices, the chosen percent (null for a dollar tip) and the tip's amount. */
    data class Tip(val percentages: List<Int>, val percent: Int?, val amount: String) : ReviewOrderItem(4)

    /**
     * A section title from a string resource, with an optional subtitle shown as the row's value.
     */
    data class HeaderItem(val titleRes: Int, val subtitle: String?) : ReviewOrderItem(7)

    /**
     * One saved card; the binder labels the promoted card as chosen, and a tap sends CardChosen.
     */
    data class PaymentCard(val card: CreditCard) : ReviewOrderItem(10) {
        companion object {
            fun of(card: CreditCard) = PaymentCard(card)
        }
    }

    /**
     * Added by the view model only when no card is saved; a tap sends AddCardClicked.
     */
    object AddPaymentCard : ReviewOrderItem(11)

    /** The amount to pay. */
    data class AmountItem(val amount: FormattedAmount) : ReviewOrderItem(16)

    /** The fee in the order. */
    data class Footer(val fee: String) : ReviewOrderItem(17) {
        companion object {
            fun of(fee: String) = Footer(fee)
        }
    }

    /**
     * Shown in a plain row, with the message as its title and no value.
     */
    data class ErrorMessage(val message: String) : ReviewOrderItem(18) {
        companion object {
            @JvmStatic
            fun of(message: String) = ErrorMessage(message)
        }
    }
}

/**
 * What the review-order screen shows: its rows, the order's status, the total, and the key of the priced order in
 * the order-ahead cache (see [com.meldelia.levelup.data.orderahead.OrderAheadCache]).
 */
data class ReviewOrderViewState(
    val items: List<ReviewOrderItem>,
    val status: ReviewOrderStatus,
    val total: FormattedAmount,
    val cacheKey: String?
)

/**
 * What the user does on the review-order screen.
 */
sealed class ReviewOrderEvent {
    /**
     * The view model passes the message on as a navigation.
     */
    data class ShowMessage(val message: String) : ReviewOrderEvent()
    /**
     * Like OrderProcessed and Retry, it only makes the view model price the order again.
     */
    data class CardAdded(val card: CreditCard) : ReviewOrderEvent()

    /** A dollar tip, formatted with its currency symbol. */
    data class TipChanged(val tip: String) : ReviewOrderEvent()
    data class TipPercentChosen(val percent: Int) : ReviewOrderEvent()
    object CustomTipClicked : ReviewOrderEvent()
    data class InstructionsChanged(val instructions: String) : ReviewOrderEvent()
    data class CardChosen(val card: CreditCard) : ReviewOrderEvent()
    object OrderProcessed : ReviewOrderEvent()
    object ClearCart : ReviewOrderEvent()
    object Retry : ReviewOrderEvent()
    object AddCardClicked : ReviewOrderEvent()
}
