/*
 * Tip choices kept by ReviewOrderViewModel; JvmField gives Java code direct access to each value.
 */
package com.meldelia.levelup.ui.screen.revieworder

/**
 * The tip of the order under review: none (the location takes no tip), a percent of the order, a custom tip not
 * yet chosen (its default in cents), or dollars (cents).
 */
sealed class ReviewOrderTipState {
    object None : ReviewOrderTipState()
    data class Percent(@JvmField val percent: Int) : ReviewOrderTipState()
    /**
     * When nothing is stored, storedTip in the view model turns this into a Dollars tip of the
     * same amount.
     */
    data class Custom(@JvmField val defaultCustomTip: Long) : ReviewOrderTipState()
    data class Dollars(@JvmField val amount: Long) : ReviewOrderTipState()
}

/**
 * What the review-order screen offers, from the app's settings, and its tip.
 */
data class ReviewOrderConfiguration(
    val phoneNumberFieldEnabled: Boolean,
    val intentError: Boolean,
    val readyTimePickerEnabled: Boolean,
    val refreshOnReadyDayChange: Boolean,
    val refreshOrderOnTipChange: Boolean,
    @JvmField val tip: ReviewOrderTipState,
    val isMultipleCardsEnabled: Boolean
)
