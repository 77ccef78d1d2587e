/*
 * Click handler for a menu category row. It hands each tap, together with the view holder and item
 * it was built with, to ItemViewHolder.onClicked.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.support.annotation.NonNull;
import android.view.View;

import com.meldelia.levelup.recycler.adapter.ItemViewHolder;

final class MenuCategoryClickListener implements View.OnClickListener {

    @NonNull
    private final MenuCategoryViewHolder viewHolder;

    @NonNull
    private final MenuCategoryItem item;

    MenuCategoryClickListener(
        @NonNull MenuCategoryViewHolder viewHolder,
        @NonNull MenuCategoryItem item) {
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The View argument is not read, so the item passed on is the one captured when the
        // listener was built.
        ItemViewHolder.onClicked(viewHolder, item);
    }
}
