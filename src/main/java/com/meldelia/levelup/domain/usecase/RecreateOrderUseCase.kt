/*
 * Rebuilds the cart from a suggested order inside one Completable on the given scheduler:
 * clearCart() runs first, then each item goes through its own UpdateCartUseCase.
 */
package com.meldelia.levelup.domain.usecase

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.ui.screen.menuitem.cart.CartItem
import com.meldelia.levelup.ui.screen.menuitem.cart.UpdateCartUseCase
import io.reactivex.Completable
import io.reactivex.Scheduler

/**
 * Orders a past order again (built by OrderDetailsModule; the landing screen keeps it).
 */
class RecreateOrderUseCase(private val orderAhead: OrderAheadRepository, private val scheduler: Scheduler) {

    /** Empties the cart, then puts the order's items in it, a line of one each at what it cost. */
    fun execute(order: SuggestedOrder): Completable = Completable.fromAction {
        orderAhead.clearCart()
        order.suggestedOrderItems.forEach {
            // toBlocking().single() waits for each update, so items are added in order, and it
            // throws, failing the Completable, unless the update emits exactly one value.
            UpdateCartUseCase(null, orderAhead).execute(CartItem.Standard(0, "", it.id, "", emptyMap(), 1, "", "", null,
                it.amount.amount)).toBlocking().single()
        }
    }.subscribeOn(scheduler)
}
