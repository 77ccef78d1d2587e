package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * A line of the order-ahead cart: a menu item, its quantity, what the line costs and the ids of its chosen
 * options (an id once per unit of the option).
 */
data class OrderAheadCartItem @JvmOverloads constructor(
    val menuItemId: Long,
    val quantity: Int,
    val amount: MonetaryValue,
    val optionIds: List<Long> = emptyList()
)
