package com.meldelia.levelup.core.model.orderahead

/**
 * A group of options of an order-ahead menu item: between [minimumChoices] and [maximumChoices] (no bound when
 * null) units are chosen, the first [freeChoices] chosen options cost nothing, and one option may be taken up to
 * [maximumQuantityPerOption] times.
 */
data class MenuOptionGroup @JvmOverloads constructor(
    val id: Long,
    val options: List<MenuOption> = emptyList(),
    val name: String = "",
    val isHidden: Boolean = false,
    val minimumChoices: Int = 0,
    val maximumChoices: Int? = null,
    val freeChoices: Int = 0,
    val maximumQuantityPerOption: Int = 1
) {
    /** This group, then the groups nested under its options, depth first. */
    fun withNestedGroups(): List<MenuOptionGroup> =
        listOf(this) + options.flatMap { option -> option.optionGroups.orEmpty().flatMap { it.withNestedGroups() } }
}
