/*
 * Shows menu categories and items in a RecyclerView and leaves both row creation and binding to
 * one MenuItemViewBinder.
 */
package com.meldelia.levelup.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.ui.screens.menulist.adapter.binder.MenuItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a menu list, each shown by the {@link MenuItemViewBinder}.
 */
public final class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.RowHolder> {

    private final MenuItemViewBinder binder;

    private final List<MenuListAdapterItem> items;

    public MenuListAdapter(final MenuItemViewBinder binder, final List<? extends MenuListAdapterItem> items) {
        this.binder = binder;
        // A copy of the given rows, so later changes to the caller's list do not reach the
        // adapter; the copy also lets the wildcard list be held as List<MenuListAdapterItem>.
        this.items = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // The binder creates every row; the adapter declares no view types of its own, so all rows
        // share one.
        return new RowHolder(binder.createView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, final int position) {
        binder.bind(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row of the menu list: a category or item, with its id, name and image.
     */
    public interface MenuListAdapterItem {
        long getId();

        String getName();

        String getImageUrl();
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(final View view) {
            super(view);
        }
    }
}
