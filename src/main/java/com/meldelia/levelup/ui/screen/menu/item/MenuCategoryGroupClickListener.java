/*
 * Click handler for a menu category group row. It pairs the bound view holder with its item and
 * passes both to ItemViewHolder.onClicked on every tap.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.support.annotation.NonNull;
import android.view.View;

import com.meldelia.levelup.recycler.adapter.ItemViewHolder;

final class MenuCategoryGroupClickListener implements View.OnClickListener {

    @NonNull
    private final MenuCategoryGroupViewHolder viewHolder;

    @NonNull
    private final MenuCategoryGroupItem item;

    MenuCategoryGroupClickListener(
        @NonNull MenuCategoryGroupViewHolder viewHolder,
        @NonNull MenuCategoryGroupItem item) {
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The tapped View is ignored, and the listener reports the item captured at construction.
        ItemViewHolder.onClicked(viewHolder, item);
    }
}
