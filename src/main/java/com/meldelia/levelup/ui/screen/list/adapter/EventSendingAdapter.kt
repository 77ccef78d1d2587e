/*
 * Gives RecyclerView lists a common base. Subclasses create the holders for each view type, while
 * this adapter supplies the items, binds each holder to its item and hands every holder the same
 * event callback.
 */
package com.meldelia.levelup.ui.screen.list.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of rows whose holders send the user's actions as events of type [E] to [eventSender]; each row tells its
 * view type.
 */
abstract class EventSendingAdapter<T : EventSendingAdapter.Item, E>(@JvmField protected val eventSender: (E) -> Unit) :
    RecyclerView.Adapter<EventSendingViewHolder<T, E>>() {

    interface Item {
        val viewType: Int
    }

    /**
     * Assigning a new list rebinds every row through notifyDataSetChanged, so replace the list as
     * a whole and from the main thread.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onBindViewHolder(holder: EventSendingViewHolder<T, E>, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}

/** A row's holder: shows an item and sends the user's actions on it to [eventSender]. */
abstract class EventSendingViewHolder<T, E>(view: View, protected val eventSender: (E) -> Unit) :
    RecyclerView.ViewHolder(view) {

    abstract fun bind(item: T)
}
