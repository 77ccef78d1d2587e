package com.meldelia.levelup.core.model.orderahead

/**
 * An option of an order-ahead menu item.
 */
data class MenuOption(val id: Long, val nutrition: Nutrition? = null)
