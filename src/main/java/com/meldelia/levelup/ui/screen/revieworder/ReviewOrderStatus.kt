/*
 * The view model sets Loading while it prices the order. After a load it sets AddCard, SelectCard
 * or Valid from the saved cards, or Failure when the API refuses the order.
 */
package com.meldelia.levelup.ui.screen.revieworder

/**
 * The state of the order under review, which decides what the submit button does.
 */
sealed class ReviewOrderStatus {
    /** Loading failed: the clear-cart and retry buttons show. */
    data class Error(val message: String) : ReviewOrderStatus()

    /** The order cannot be submitted; the submit button shows the reason. */
    data class Invalid(val message: String?, val messageRes: Int?) : ReviewOrderStatus()

    /**
     * The starting status, and the one set at the start of every load.
     */
    object Loading : ReviewOrderStatus()

    /** Cards are saved but none is chosen. */
    object SelectCard : ReviewOrderStatus()

    /** No card is saved. */
    object AddCard : ReviewOrderStatus()

    /** The order cannot go on: the user aborts or clears the cart. */
    data class Failure(val title: String, val message: String?, val messageRes: Int?) : ReviewOrderStatus()

    /** The order can be submitted. */
    object Valid : ReviewOrderStatus()

    /** The payment section is set. */
    object Ready : ReviewOrderStatus()

    data class Header(val title: String, val subtitle: String?, val iconResId: Int?) : ReviewOrderStatus()
}
