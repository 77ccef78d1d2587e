/*
 * Shows a list of cart items in two-line platform rows and leaves the tap handling to subclasses
 * through onItemClicked.
 */
package com.meldelia.levelup.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.cart.CartItem
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.viewmodel.orderahead.OrderAheadSimpleViewModel

/**
 * Order-ahead rows: a menu item by its name and price, a suggested order by its description and
 * total. Subclasses handle the taps.
 */
abstract class OrderAheadItemAdapter(private val context: Context, private val items: List<CartItem>) :
    RecyclerView.Adapter<OrderAheadItemAdapter.Holder>() {

    /** Called when the row of the item is tapped. */
    abstract fun onItemClicked(item: CartItem)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Only an OrderAheadSimpleViewModel wrapping a MenuItem or a SuggestedOrder gives a title
        // and a price; any other cart item gets null for both.
        val (title, price) = when (val model = (item as? OrderAheadSimpleViewModel<*>)?.item) {
            is MenuItem -> model.name to model.priceAmount
            is SuggestedOrder -> model.description to model.totalAmount
            else -> null to null
        }
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = title
        // A null price leaves the second line empty; otherwise the amount is formatted with its
        // currency symbol for this context.
        holder.itemView.findViewById<TextView>(android.R.id.text2).text =
            price?.getFormattedAmountWithCurrencySymbol(context)
        // Set on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onItemClicked(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
