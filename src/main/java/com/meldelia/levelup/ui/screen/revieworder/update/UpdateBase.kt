/*
 * Base for steps that turn one review-order view state into the next. update replaces the items
 * through updateItems, and a subclass overrides whichever level it needs, using withReplaced to
 * swap single rows.
 */
package com.meldelia.levelup.ui.screen.revieworder.update

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderViewState

/**
 * A change to the review-order view state; by default it changes the rows through [updateItems].
 */
abstract class UpdateBase {

    /**
     * Only items changes; copy keeps every other field of the view state.
     */
    open fun update(viewState: ReviewOrderViewState): ReviewOrderViewState =
        viewState.copy(items = updateItems(viewState.items))

    /**
     * Returning the list unchanged makes the base class a no-op on the rows.
     */
    open fun updateItems(items: List<ReviewOrderItem>): List<ReviewOrderItem> = items
}

/**
 * @return the rows with each one that matches [predicate] replaced by [replace] of it.
 */
fun List<ReviewOrderItem>.withReplaced(
    predicate: (ReviewOrderItem) -> Boolean,
    replace: (ReviewOrderItem) -> ReviewOrderItem
): List<ReviewOrderItem> = map { if (predicate(it)) replace(it) else it }
