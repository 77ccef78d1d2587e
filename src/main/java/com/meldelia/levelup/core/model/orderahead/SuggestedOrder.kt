package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * A past order the user may order again.
 */
data class SuggestedOrder(
    val description: String,
    val totalAmount: MonetaryValue,
    val suggestedOrderItems: List<SuggestedOrderItem>
)

/** One line of a [SuggestedOrder]; [id] is the menu item's id. */
data class SuggestedOrderItem(val id: Long)

/** The user's past orders. */
class SuggestedOrderList(orders: Collection<SuggestedOrder>) : ArrayList<SuggestedOrder>(orders)
