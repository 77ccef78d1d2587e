/*
 * Pairs a binder interface with a recycler adapter that keeps the current list. For each position,
 * the adapter asks the binder for the view type, the view and its contents, and it redraws
 * everything whenever the list is replaced or cleared.
 */
package com.meldelia.levelup.ui.screen.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.rxjava.SchedulerProvider

/** Makes and fills the views of a list's items, whose taps give events of type [E]. */
interface ItemBinder<I, E> {
    /**
     * The adapter passes this value back to createView, so items with the same type must share a
     * view layout.
     */
    fun viewType(item: I): Int

    fun createView(parent: ViewGroup, viewType: Int): View

    fun bind(view: View, item: I)
}

/**
 * Shows a list of items through an [ItemBinder].
 */
class ItemAdapter<I, E>(
    private val binder: ItemBinder<I, E>,
    @Suppress("UNUSED_PARAMETER") schedulers: SchedulerProvider
) : RecyclerView.Adapter<ItemAdapter.Holder>() {

    private var items: List<I> = emptyList()

    /** Shows [items], then runs [onCommitted]. */
    fun submit(items: List<I>, onCommitted: () -> Unit) {
        this.items = items
        notifyDataSetChanged()
        // Runs synchronously right after the refresh is requested, not after the list has been
        // drawn.
        onCommitted()
    }

    fun clear() {
        items = emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = binder.viewType(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(binder.createView(parent, viewType))

    override fun onBindViewHolder(holder: Holder, position: Int) = binder.bind(holder.itemView, items[position])

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
