/*
 * Keeps the rows in a list property and picks a holder by row class: header rows get a header
 * holder, and all other rows get an option holder that receives the tap listener.
 */
package com.meldelia.levelup.ui.screen.developer

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.recycler.adapter.ItemAction
import com.meldelia.levelup.recycler.adapter.ItemViewHolder
import com.meldelia.levelup.recycler.adapter.ListItem
import com.meldelia.levelup.ui.screen.developer.items.DeveloperMenuHeaderItem
import com.meldelia.levelup.ui.screen.developer.items.DeveloperMenuHeaderViewHolder
import com.meldelia.levelup.ui.screen.developer.items.DeveloperMenuOptionViewHolder

/** Shows the developer menu's rows: headers and environment options, whose taps go to [actionListener]. */
class DeveloperMenuAdapter(private val actionListener: (ItemAction) -> Unit) : RecyclerView.Adapter<ItemViewHolder>() {

    var items: List<ListItem> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws the whole list, even when the rows are unchanged.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * 0 means a header and 1 means any other row; onCreateViewHolder relies on the same numbers.
     */
    override fun getItemViewType(position: Int) = if (items[position] is DeveloperMenuHeaderItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        if (viewType == 0) DeveloperMenuHeaderViewHolder(parent) else DeveloperMenuOptionViewHolder(parent, actionListener)

    /**
     * Binding is left to the holder, which receives the row itself.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(items[position])
}
