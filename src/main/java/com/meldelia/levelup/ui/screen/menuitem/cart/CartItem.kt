/*
 * Describes cart lines and writes one to OrderAheadRepository. UpdateCartUseCase turns a Standard
 * line into ContentValues and adds it, or replaces an existing line when an id was given.
 */
package com.meldelia.levelup.ui.screen.menuitem.cart

import android.content.ContentValues
import com.meldelia.levelup.data.repository.OrderAheadRepository
import rx.Observable

/**
 * A line to put in the order-ahead cart.
 */
sealed class CartItem {
    /**
     * A menu item with its chosen options (option id to count), as one line of [quantity] units costing [amount]
     * cents; [upsellId] is the upsell it was added from, if any.
     */
    data class Standard @JvmOverloads constructor(
        val calories: Long,
        val description: String,
        val id: Long,
        val name: String,
        val optionQuantities: Map<Long, Int>,
        val quantity: Int,
        val specialInstructions: String,
        val note: String,
        val upsellId: Long?,
        val amount: Long = 0
    ) : CartItem()
}

/**
 * Puts a line in the cart, in place of the line [cartItemId] when one is given.
 */
class UpdateCartUseCase(private val cartItemId: Long?, private val repository: OrderAheadRepository) {

    fun execute(item: CartItem): Observable<*> {
        // Standard is the one kind of line declared, so the cast holds for every CartItem shown.
        item as CartItem.Standard
        val values = ContentValues().apply {
            put("menu_item_id", item.id)
            put("quantity", item.quantity)
            // Each option id is repeated by its count, so {7=2, 9=1} is stored as "7,7,9", and a
            // count of zero adds nothing.
            put("option_ids", item.optionQuantities.flatMap { (id, count) -> List(count) { id } }.joinToString(","))
            put("special_instructions", item.specialInstructions)
            put("amount", item.amount)
        }
        return if (cartItemId == null) repository.addItem(values) else repository.replaceItem(cartItemId, values)
    }
}
