package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * An order-ahead menu: its categories of items and the groups that gather categories.
 */
data class Menu(val categories: List<MenuCategory>, val categoryGroups: List<MenuCategoryGroup>?)

data class MenuCategory(
    val id: Long,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val timescopes: List<Timescope>,
    val categoryGroupId: Long,
    val isHidden: Boolean,
    val items: List<MenuItem>?
)

data class MenuCategoryGroup(
    val id: Long,
    val name: String,
    val imageUrl: String?,
    val timescopes: List<Timescope>,
    val isHidden: Boolean
)

data class MenuItem(
    val id: Long,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val timescopes: List<Timescope>,
    val isHidden: Boolean,
    val priceAmount: MonetaryValue,
    val priceWithDefaultsAmount: MonetaryValue,
    val nutrition: Nutrition?,
    val nestedOptionGroups: List<MenuOptionGroup> = emptyList()
)

data class Nutrition(val calories: Int?, val caloricDescription: String?)
