/*
 * Row holders for the menu-item form. Each subclass casts the FormItem it is bound to into its own
 * case and fills a layout or a plain widget. It turns taps, counter changes and typing into
 * MenuItemEvents for the eventSender it hands to EventSendingViewHolder. The base class holds the
 * shared pieces: inflating a layout, coloring hint text, adding a price to a name, and filling
 * group headers, choice buttons and counters. Holders built from a bare widget go through row.
 * Each bind replaces the listeners set by the last one, so a recycled view reports only the item
 * it now shows.
 */
package com.meldelia.levelup.ui.screen.menuitem.view.holder

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.image.ImageBinder
import com.meldelia.levelup.ui.image.ImageFetcher
import com.meldelia.levelup.ui.screen.list.adapter.EventSendingViewHolder
import com.meldelia.levelup.ui.screen.menu.item.MenuImageFactory
import com.meldelia.levelup.ui.screen.menuitem.FormItem
import com.meldelia.levelup.ui.screen.menuitem.MenuItemEvent
import com.meldelia.levelup.ui.text.FlexText
import org.koin.core.context.GlobalContext

/** A holder of the menu-item form. */
abstract class FormViewHolder(view: View, eventSender: (MenuItemEvent) -> Unit) :
    EventSendingViewHolder<FormItem, MenuItemEvent>(view, eventSender) {

    /**
     * Inflates without attaching, because the RecyclerView adds the item view itself.
     */
    constructor(parent: ViewGroup, layout: Int, eventSender: (MenuItemEvent) -> Unit) :
        this(LayoutInflater.from(parent.context).inflate(layout, parent, false), eventSender)

    /**
     * Resolves the text against the view's context; a null text leaves the view empty. A warning
     * gets the menu warning color and anything else a fixed color, so a rebound view always loses
     * an earlier warning.
     */
    protected fun TextView.show(text: FlexText?, warning: Boolean = false) {
        this.text = text?.resolve(context)
        setTextColor(if (warning) context.getColor(R.color.levelup_menu_warning) else 0xFF757575.toInt())
    }

    /**
     * With a price, the name and price go through the price format string; with a null price the
     * bare name is returned.
     */
    protected fun withPrice(name: String, price: String?): String =
        price?.let { itemView.context.getString(R.string.levelup_menu_item_option_price_format, name, it) } ?: name

    /**
     * The hint is marked as a warning while the item is not valid.
     */
    protected fun bindGroup(item: FormItem.Group) {
        itemView.findViewById<TextView>(R.id.levelup_menu_item_group_name).text = item.group.name
        itemView.findViewById<TextView>(R.id.levelup_menu_item_group_hint).show(item.hint, !item.valid)
        itemView.findViewById<TextView>(R.id.levelup_menu_item_group_selection).apply {
            text = item.selection
            // The selection line shows only for an item that is not an OptionGroup and has a
            // non-empty selection.
            visibility = if (item is FormItem.OptionGroup || item.selection.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The item view itself is the radio button or check box that row made. A tap toggles the
     * button on its own, but the next bind sets isChecked again from item.selected, so the form's
     * state decides what shows.
     */
    protected fun bindChoice(item: FormItem.Choice) {
        val button = itemView as CompoundButton
        button.text = withPrice(item.option.name, item.price)
        button.isChecked = item.selected
        button.setOnClickListener { eventSender(MenuItemEvent.OptionClicked(item.group, item.option)) }
    }

    /**
     * Both buttons capture the quantity of this bind. At 2, minus sends 1 and plus sends 3, and
     * further taps send the same values until a new bind brings the changed quantity.
     */
    protected fun bindCounter(view: View, title: String, detail: FlexText?, restricted: Boolean, quantity: Int,
                              onChange: (Int) -> Unit) {
        view.findViewById<TextView>(R.id.levelup_menu_item_counter_title).text = title
        view.findViewById<TextView>(R.id.levelup_menu_item_counter_detail).show(detail, restricted)
        view.findViewById<TextView>(R.id.levelup_menu_item_counter_quantity).text = quantity.toString()
        view.findViewById<Button>(R.id.levelup_menu_item_counter_minus).setOnClickListener { onChange(quantity - 1) }
        view.findViewById<Button>(R.id.levelup_menu_item_counter_plus).setOnClickListener { onChange(quantity + 1) }
    }
}

class HeaderViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(parent, R.layout.levelup_item_menu_item_header, eventSender) {

    /**
     * Taken from Koin's global container when the holder is made, so Koin must already be started.
     */
    private val imageFetcher = GlobalContext.get().get<ImageFetcher>()

    override fun bind(item: FormItem) {
        item as FormItem.Header
        val image = itemView.findViewById<ImageView>(R.id.levelup_menu_item_image)
        // Hidden when there is no image URL; the image is bound in either case.
        image.visibility = if (item.imageUrl == null) View.GONE else View.VISIBLE
        ImageBinder.bind(image, MenuImageFactory.createImage(itemView.context, item.imageUrl), imageFetcher)
        itemView.findViewById<TextView>(R.id.levelup_menu_item_description).text = item.description
        itemView.findViewById<TextView>(R.id.levelup_menu_item_descriptor).text = item.descriptor
    }
}

/** The header of the open group: its name and how many to choose, marked while the choices are out of bounds. */
class OptionGroupViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(parent, R.layout.levelup_item_menu_item_group, eventSender) {

    override fun bind(item: FormItem) = bindGroup(item as FormItem.Group)
}

/** A closed group: its name, how many to choose and what is chosen; a tap opens it. */
class NestedOptionGroupViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(parent, R.layout.levelup_item_menu_item_group, eventSender) {

    override fun bind(item: FormItem) {
        bindGroup(item as FormItem.Group)
        itemView.setOnClickListener { eventSender(MenuItemEvent.GroupClicked(item.group)) }
    }
}

class SingleChoiceOptionViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(row(RadioButton(parent.context)), eventSender) {

    override fun bind(item: FormItem) = bindChoice(item as FormItem.Choice)
}

class MultipleChoiceOptionViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(row(CheckBox(parent.context)), eventSender) {

    override fun bind(item: FormItem) = bindChoice(item as FormItem.Choice)
}

/** An option taken several times: its name, price and a counter. */
class OptionViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(parent, R.layout.levelup_item_menu_item_counter, eventSender) {

    override fun bind(item: FormItem) {
        item as FormItem.Option
        // The price shows as a detail with a leading plus, so a price text of 1.50 shows as +1.50.
        // An option counter is never marked as restricted.
        bindCounter(itemView, item.option.name, item.price?.let { FlexText.ofText("+$it") }, false, item.quantity) {
            eventSender(MenuItemEvent.OptionQuantityChanged(item.group, item.option, it))
        }
    }
}

/** The item's quantity, with its bounds, marked when it stands at one. */
class QuantityCounterViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(parent, R.layout.levelup_item_menu_item_counter, eventSender) {

    override fun bind(item: FormItem) {
        item as FormItem.QuantityCounter
        // The hint and its warning color come from the item's status. Each tap sends the new whole
        // quantity.
        bindCounter(itemView, itemView.context.getString(R.string.levelup_menu_item_quantity), item.hint,
            item.status.restricted, item.quantity) { eventSender(MenuItemEvent.QuantityChanged(it)) }
    }
}

class SpecialInstructionsViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(row(EditText(parent.context)), eventSender) {

    private val text = itemView as EditText

    init {
        text.setHint(R.string.levelup_menu_item_special_instructions_hint)
        // Added once per holder. Every change, including one made by setText in bind, is sent as
        // the full text.
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) = eventSender(MenuItemEvent.SpecialInstructionsChanged(s.toString()))
        })
    }

    override fun bind(item: FormItem) {
        item as FormItem.SpecialInstructions
        // Set before the text because TextView applies its filters to setText as well, so stored
        // text longer than the limit is cut to the limit.
        text.filters = arrayOf(InputFilter.LengthFilter(item.characterLimit))
        // Setting equal text again would fire the watcher with an unchanged value and move the
        // cursor while the user types, so the text is compared first.
        if (text.text.toString() != item.text) {
            text.setText(item.text)
        }
    }
}

class NoteViewHolder(parent: ViewGroup, eventSender: (MenuItemEvent) -> Unit) :
    FormViewHolder(row(TextView(parent.context)), eventSender) {

    override fun bind(item: FormItem) {
        (itemView as TextView).text = (item as FormItem.Note).text
        itemView.visibility = if (item.text.isEmpty()) View.GONE else View.VISIBLE
    }
}

/**
 * Gives a widget built in code RecyclerView layout params, full width and as tall as its content,
 * plus fixed padding in pixels.
 */
private fun <V : View> row(view: V): V = view.apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    setPadding(24, 16, 24, 16)
}
