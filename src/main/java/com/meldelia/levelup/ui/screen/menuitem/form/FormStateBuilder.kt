/*
 * Gives subclasses of the menu-item form builder shared helpers: they describe and check each
 * group's choices, choose each option's row kind and pick a group's hint. Chosen counts come as a
 * map from option id to units, and only options listed in the group are counted.
 */
package com.meldelia.levelup.ui.screen.menuitem.form

import com.meldelia.levelup.core.model.orderahead.MenuOption
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.menuitem.FormItem
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter
import com.meldelia.levelup.ui.text.FlexText

/** Builds a form's state; gives the rows of option groups and options and the rules of a group's choices. */
abstract class FormStateBuilder {

    abstract fun updateFormState(formState: MenuItemFormState?): MenuItemFormState

    /** The group's chosen options, "2 × Name" for one chosen twice, separated by commas. */
    fun selectionFor(group: MenuOptionGroup, selected: Map<Long, Int>): String =
        group.options.filter { (selected[it.id] ?: 0) > 0 }.joinToString(", ") {
            // getValue cannot fail here, because the filter kept only ids with a count above zero.
            val quantity = selected.getValue(it.id)
            // E.g. A chosen twice and B once give "2 × A, B".
            if (quantity > 1) "$quantity × ${it.name}" else it.name
        }

    /** The units chosen in the group lie between its minimum and maximum choices. */
    fun isSelectionValid(group: MenuOptionGroup, selected: Map<Long, Int>): Boolean {
        val units = group.options.sumOf { selected[it.id] ?: 0 }
        // With minimum 1 and maximum 2, 0 or 3 units fail and 1 or 2 pass; a null maximum leaves
        // no upper bound.
        return units >= group.minimumChoices && units <= group.maximumChoices ?: Int.MAX_VALUE
    }

    fun createGroupItem(group: MenuOptionGroup, expanded: Boolean, selection: String, valid: Boolean,
                        formatter: MenuItemFormatter): FormItem =
        if (expanded) FormItem.OptionGroup(group, choicesHint(group), selection, valid)
        else FormItem.NestedOptionGroup(group, choicesHint(group), selection, valid)

    /**
     * An option of a group that takes one several times has a counter, one of a group of one choice is a single
     * choice, any other a multiple choice; its price shows when it adds to the item's.
     */
    fun createOptionItem(option: MenuOption, group: MenuOptionGroup, formatter: MenuItemFormatter, quantity: Int): FormItem {
        // A free option gets a null price, so no price shows for it.
        val price = option.priceAmount.amount.takeIf { it > 0 }?.let { formatter.formatPrice(it) }
        return when {
            // This check comes first, so a group of one choice whose options may each be taken
            // three times still gets counters.
            group.maximumQuantityPerOption > 1 -> FormItem.Option(option, group, price, quantity)
            group.maximumChoices == 1 -> FormItem.SingleChoiceOption(option, group, price, quantity > 0)
            else -> FormItem.MultipleChoiceOption(option, group, price, quantity > 0)
        }
    }

    private fun choicesHint(group: MenuOptionGroup): FlexText {
        val minimum = group.minimumChoices
        val maximum = group.maximumChoices
        return when {
            // With no maximum, the hint asks for at least the minimum or says the group is
            // optional. With a maximum, equal bounds ask for that exact count, 2 to 4 gives a
            // range, and 0 to 3 gives up to 3.
            maximum == null && minimum > 0 -> FlexText.ofResource(R.string.levelup_menu_item_choose_at_least_format, minimum)
            maximum == null -> FlexText.ofResource(R.string.levelup_menu_item_optional)
            minimum == maximum -> FlexText.ofResource(R.string.levelup_menu_item_choose_format, minimum)
            minimum > 0 -> FlexText.ofResource(R.string.levelup_menu_item_choose_range_format, minimum, maximum)
            else -> FlexText.ofResource(R.string.levelup_menu_item_choose_up_to_format, maximum)
        }
    }
}
