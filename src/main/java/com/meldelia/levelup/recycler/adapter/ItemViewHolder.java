/*
 * Subclasses call a constructor with a layout to get the inflated item view and fill that view in
 * bind. Taps go through the static onClicked, which wraps the item in an ItemAction for the
 * listener.
 */
package com.meldelia.levelup.recycler.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A row's view holder: inflates the row's layout, binds a {@link ListItem} to it and hands taps to the
 * action listener it was made with.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    private final Function1<? super ItemAction, Unit> actionListener;

    protected ItemViewHolder(final ViewGroup parent, @LayoutRes final int layout) {
        // No listener is given, so onClicked does nothing for holders made this way.
        this(parent, layout, null);
    }

    protected ItemViewHolder(final ViewGroup parent, @LayoutRes final int layout,
            final Function1<? super ItemAction, Unit> actionListener) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the root's layout params resolve against it.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.actionListener = actionListener;
    }

    /**
     * @param item the row's item.
     */
    public abstract void bind(ListItem item);

    /**
     * Hands the tapped item to the holder's action listener, if it has one.
     *
     * @param holder the tapped row's holder.
     * @param item the tapped row's item.
     */
    public static void onClicked(final ItemViewHolder holder, final ListItem item) {
        if (null != holder.actionListener) {
            // The listener's Unit return value is ignored.
            holder.actionListener.invoke(new ItemAction(item));
        }
    }
}
