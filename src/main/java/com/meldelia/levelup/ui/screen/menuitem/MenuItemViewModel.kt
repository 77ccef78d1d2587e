/*
 * Keeps the user's work on one menu item in data and rebuilds the form after every change.
 * dispatch applies an event, render hands data to MenuItemFormBuilder, and formState publishes the
 * result. add checks the current form, writes a cart line through UpdateCartUseCase and signals
 * success through added.
 */
package com.meldelia.levelup.ui.screen.menuitem

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.ui.fragment.orderahead.MenuItemCalories
import com.meldelia.levelup.ui.screen.menuitem.cart.CartItem
import com.meldelia.levelup.ui.screen.menuitem.cart.UpdateCartUseCase
import com.meldelia.levelup.ui.screen.menuitem.form.MenuItemFormBuilder
import rx.schedulers.Schedulers

/**
 * The menu-item form: applies the user's events to the item's options, quantity and instructions, and puts the
 * item in the cart once the form is valid.
 */
class MenuItemViewModel(
    menuItem: MenuItem?,
    note: String?,
    private val formatter: MenuItemFormatter,
    private val repository: OrderAheadRepository
) : ViewModel() {

    /**
     * Starts at the item's minimum quantity (1 when it has none) with empty instructions. It stays
     * null when no item was found, which makes dispatch and add do nothing.
     */
    private var data = menuItem?.let { MenuItemData(it, MenuItemCalories(it), it.minimumQuantity ?: 1, note, "") }

    /** The form; null when the item is on no menu loaded. */
    val formState = MutableLiveData<MenuItemFormState?>()

    /** True once the item is in the cart. */
    val added = MutableLiveData<Boolean>()

    init {
        // Rendering at construction gives formState a value at once, null when there is no item,
        // so the screen's first observation can react.
        render()
    }

    fun dispatch(event: MenuItemEvent) {
        val current = data ?: return
        val helper = current.nestedOptionSelectionHelper
        when (event) {
            is MenuItemEvent.GroupClicked -> helper.expand(event.group)
            is MenuItemEvent.OptionClicked -> helper.choose(event.group, event.option)
            is MenuItemEvent.OptionQuantityChanged -> helper.setQuantity(event.group, event.option, event.quantity)
            is MenuItemEvent.QuantityChanged -> data = current.copy(
                quantity = event.quantity.coerceIn(0, current.menuItem.maximumQuantity ?: Int.MAX_VALUE))
            is MenuItemEvent.SpecialInstructionsChanged -> data = current.copy(specialInstructions = event.text)
        }
        render()
    }

    /**
     * Puts the item in the cart, as one line priced for its quantity.
     *
     * @return null, or the row the user must change first when the form is not valid; nothing is added then.
     */
    fun add(): Int? {
        val current = data ?: return null
        val state = formState.value ?: return null
        // A blocking row stops the add before anything is written to the cart.
        state.invalidIndex?.let { return it }
        val helper = current.nestedOptionSelectionHelper
        val item = current.menuItem
        // The line total is the unit price times the quantity, e.g. 450 cents × 2 = 900. The
        // option map is copied into a new HashMap.
        UpdateCartUseCase(null, repository).execute(CartItem.Standard(helper.getCalories(current.quantity),
            item.description.orEmpty(), item.id, item.name, HashMap(helper.selectedOptionIdsToQuantities),
            current.quantity, current.specialInstructions, "", null, state.price.amount * current.quantity))
            .subscribeOn(Schedulers.io())
            .subscribe { added.postValue(true) }
        return null
    }

    /** The price of the line [add] puts in the cart: the form's unit price with its options, times the quantity. */
    fun formatLinePrice(state: MenuItemFormState): String = formatter.formatPrice(state.price.amount * (data?.quantity ?: 0))

    private fun render() {
        // The builder receives the previous form state, which is null on the first render.
        formState.value = data?.let { MenuItemFormBuilder(it, formatter).updateFormState(formState.value) }
    }
}
