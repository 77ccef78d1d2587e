/*
 * Holds the parsed order-ahead menu: categories carry items, and items carry option groups that
 * can nest further. MenuJsonFactory builds all of it.
 */
package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * An order-ahead menu: its categories of items and the groups that gather categories.
 */
data class Menu(val categories: List<MenuCategory>, val categoryGroups: List<MenuCategoryGroup>?)

/**
 * categoryGroupId is 0 when the JSON has none, and items is null when the JSON has no item list,
 * which differs from an empty list.
 */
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

/**
 * Group timescopes, like category timescopes, are an empty list rather than null when the JSON has
 * none.
 */
data class MenuCategoryGroup(
    val id: Long,
    val name: String,
    val imageUrl: String?,
    val timescopes: List<Timescope>,
    val isHidden: Boolean
)

/**
 * A menu item; [optionGroups] are its own option groups, under which options may hold groups of their own. The
 * quantity ordered lies between [minimumQuantity] and [maximumQuantity] where they are set; special instructions
 * are taken up to [specialInstructionsCharacterLimit] characters, and not at all when it is 0.
 */
data class MenuItem @JvmOverloads constructor(
    val id: Long,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val timescopes: List<Timescope>,
    val isHidden: Boolean,
    val priceAmount: MonetaryValue,
    val priceWithDefaultsAmount: MonetaryValue,
    val nutrition: Nutrition?,
    val optionGroups: List<MenuOptionGroup> = emptyList(),
    val minimumQuantity: Int? = null,
    val maximumQuantity: Int? = null,
    val specialInstructionsCharacterLimit: Int = 0
) {
    /** Every option group of the item, each followed by the groups nested under its options. */
    val nestedOptionGroups: List<MenuOptionGroup>
        get() = optionGroups.flatMap { it.withNestedGroups() }

    /**
     * A limit of 0 or below means no special instructions, so the default of 0 turns them off.
     */
    fun allowsSpecialInstructions() = specialInstructionsCharacterLimit > 0
}

data class Nutrition(val calories: Int?, val caloricDescription: String?)
