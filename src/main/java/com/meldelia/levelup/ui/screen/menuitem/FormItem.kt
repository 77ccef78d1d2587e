/*
 * Models each row of the menu-item form as a FormItem whose fixed viewType, 1 to 9, tells the
 * adapter which holder to make. Groups and choices share abstract fields, so code can treat open
 * and closed groups, or single and multiple choices, alike. Option stands apart, carrying a count
 * instead of a selected flag.
 */
package com.meldelia.levelup.ui.screen.menuitem

import com.meldelia.levelup.core.model.orderahead.MenuOption
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup
import com.meldelia.levelup.ui.screen.list.adapter.EventSendingAdapter
import com.meldelia.levelup.ui.text.FlexText

/** A row of the menu-item form; [viewType] picks its holder in MenuItemAdapter. */
sealed class FormItem(override val viewType: Int) : EventSendingAdapter.Item {

    /**
     * The top row, holding the item's image URL, its description and the descriptor text.
     */
    data class Header(val imageUrl: String?, val description: String?, val descriptor: String) : FormItem(1)

    /** An option group: its name, how many to choose, what is chosen and whether that is within its bounds. */
    sealed class Group(viewType: Int) : FormItem(viewType) {
        abstract val group: MenuOptionGroup
        abstract val hint: FlexText
        abstract val selection: String
        /**
         * A false value makes this row the one invalidIndex returns, unless an earlier group is
         * also invalid.
         */
        abstract val valid: Boolean
    }

    /** An open option group, its options below it. */
    data class OptionGroup(override val group: MenuOptionGroup, override val hint: FlexText, override val selection: String,
                           override val valid: Boolean) : Group(2)

    /** A closed option group, showing what is chosen in it; opened by a tap. */
    data class NestedOptionGroup(override val group: MenuOptionGroup, override val hint: FlexText,
                                 override val selection: String, override val valid: Boolean) : Group(3)

    /** An option chosen or not by a tap. */
    sealed class Choice(viewType: Int) : FormItem(viewType) {
        abstract val option: MenuOption
        abstract val group: MenuOptionGroup
        abstract val price: String?
        abstract val selected: Boolean
    }

    /**
     * Made when the group allows one choice and each option at most once; selected is true for a
     * count above zero.
     */
    data class SingleChoiceOption(override val option: MenuOption, override val group: MenuOptionGroup,
                                  override val price: String?, override val selected: Boolean) : Choice(4)

    /** An option that may be taken several times. */
    data class Option(val option: MenuOption, val group: MenuOptionGroup, val price: String?, val quantity: Int) :
        FormItem(5)

    /**
     * Made when the group allows several choices but each option at most once.
     */
    data class MultipleChoiceOption(override val option: MenuOption, override val group: MenuOptionGroup,
                                    override val price: String?, override val selected: Boolean) : Choice(6)

    /**
     * The counter of how many units of the item to add, with an optional hint.
     */
    data class QuantityCounter(val quantity: Int, val hint: FlexText?, val status: CounterStatus) : FormItem(7)

    data class SpecialInstructions(val text: String, val characterLimit: Int) : FormItem(8)

    data class Note(val text: String) : FormItem(9)
}
