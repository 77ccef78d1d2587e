package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * A line of the order-ahead cart: a menu item, its quantity and what the line costs.
 */
data class OrderAheadCartItem(val menuItemId: Long, val quantity: Int, val amount: MonetaryValue)
