/*
 * Holds the menu-item form's data types. MenuItemData is the view model's working copy of the
 * user's choices, MenuItemFormState is what the builder makes of it for the screen, and
 * MenuItemEvent carries the adapter's taps and edits back. invalidIndex checks the groups first:
 * for rows [Header, valid group, invalid group] it gives 2. With every group valid it falls back
 * to the Invalid index, or null when validation is Valid.
 */
package com.meldelia.levelup.ui.screen.menuitem

import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.MenuOption
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup
import com.meldelia.levelup.ui.fragment.orderahead.MenuItemCalories
import com.meldelia.levelup.ui.screen.price.FormattedPrice

/** What the user has made of a menu item so far: its options (in the helper), quantity and instructions. */
data class MenuItemData(
    @JvmField val menuItem: MenuItem,
    @JvmField val nestedOptionSelectionHelper: MenuItemCalories,
    @JvmField val quantity: Int,
    @JvmField val note: String?,
    @JvmField val specialInstructions: String
)

/** The menu-item form: its rows, the item's name, its unit price and whether the quantity may be ordered. */
data class MenuItemFormState(
    val items: List<FormItem>,
    val selection: MenuItemCalories,
    val name: String,
    val price: FormattedPrice,
    val validation: FormValidation
) {
    /** The first row the user must change before adding: a group whose choices are out of bounds, then the counter. */
    val invalidIndex: Int?
        get() = items.indexOfFirst { it is FormItem.Group && !it.valid }
            .takeIf { it >= 0 } ?: (validation as? FormValidation.Invalid)?.index

    companion object {
        /**
         * Lets Java callers build the state as MenuItemFormState.create.
         */
        @JvmStatic
        fun create(items: List<FormItem>, selection: MenuItemCalories, name: String, price: FormattedPrice,
                   validation: FormValidation) = MenuItemFormState(items, selection, name, price, validation)
    }
}

/**
 * Says whether the quantity allows adding: Valid, or Invalid naming the row that blocks it.
 */
sealed class FormValidation {
    object Valid : FormValidation()

    /** The row at [index] holds what is wrong. */
    data class Invalid(val index: Int) : FormValidation()
}

/** Whether the quantity counter stands at one of its bounds. */
data class CounterStatus private constructor(val restricted: Boolean) {
    companion object {
        fun restricted() = CounterStatus(true)

        fun normal() = CounterStatus(false)
    }
}

/** What the user does on the form. */
sealed class MenuItemEvent {
    data class GroupClicked(val group: MenuOptionGroup) : MenuItemEvent()

    data class OptionClicked(val group: MenuOptionGroup, val option: MenuOption) : MenuItemEvent()

    /**
     * Carries the option's new count, which the view model passes to the helper's setQuantity.
     */
    data class OptionQuantityChanged(val group: MenuOptionGroup, val option: MenuOption, val quantity: Int) : MenuItemEvent()

    /**
     * The view model clamps this to between zero and the item's maximum quantity.
     */
    data class QuantityChanged(val quantity: Int) : MenuItemEvent()

    /**
     * Carries the whole text, which replaces the stored instructions.
     */
    data class SpecialInstructionsChanged(val text: String) : MenuItemEvent()
}
