package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * An option of an order-ahead menu item, with what it adds to the price and the option groups it opens when
 * chosen.
 */
data class MenuOption @JvmOverloads constructor(
    val id: Long,
    val nutrition: Nutrition? = null,
    val name: String = "",
    val priceAmount: MonetaryValue = MonetaryValue(0),
    val isHidden: Boolean = false,
    val optionGroups: List<MenuOptionGroup>? = null
)
