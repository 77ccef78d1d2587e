/*
 * Formats the menu-item form's calorie label and prices from the given Context.
 */
package com.meldelia.levelup.ui.screen.menuitem

import android.content.Context
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.ui.campaign.CalorieDisplay

/** Texts of the menu-item form: the item's calorie label and prices. */
class MenuItemFormatter(private val context: Context) {

    /** The calories of [quantity] units with the chosen options, as the calorie display settings show them. */
    fun formatDescriptor(menuItem: MenuItem, selectedOptionQuantities: Map<Long, Int>, quantity: Int): String =
        CalorieDisplay.createCalorieLabel(context, menuItem).also {
            // The counts and quantity are set on the label before its text is read, so the text
            // reflects the chosen options and units.
            it.calorieCounts = selectedOptionQuantities
            it.quantity = quantity
        }.text

    /**
     * Serves option prices and the line price alike.
     */
    fun formatPrice(amount: Long): String = MonetaryValue.getFormattedMoney(context, null, amount)
}
