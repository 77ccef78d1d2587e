/*
 * Base of the pick lists. It keeps its own list of items, which setItems replaces whole, and
 * answers the count and each item from that list.
 */
package com.meldelia.levelup.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items to pick from.
 *
 * @param <T> the item type.
 */
public abstract class SelectionAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();

    public final void setItems(final List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position is the id, so ids are not stable across calls to setItems.
        return position;
    }
}
