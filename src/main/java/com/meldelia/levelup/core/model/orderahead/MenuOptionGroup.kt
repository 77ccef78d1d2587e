package com.meldelia.levelup.core.model.orderahead

/**
 * A group of options of an order-ahead menu item.
 */
data class MenuOptionGroup(val id: Long, val options: List<MenuOption> = emptyList())
