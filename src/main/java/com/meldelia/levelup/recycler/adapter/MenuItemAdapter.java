/*
 * Shows a menu as a RecyclerView list of mixed rows. getItemViewType picks a type constant from
 * the row's class. onCreateViewHolder turns that constant into the matching holder, giving it the
 * shared ImageFetcher and action listener. onBindViewHolder then binds the row at each position.
 * The static setItems replaces the whole list and redraws every row.
 */
package com.meldelia.levelup.recycler.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.ui.image.ImageFetcher;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryGroupItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryGroupViewHolder;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryViewHolder;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemViewHolder;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemViewState;
import com.meldelia.levelup.ui.screen.menu.item.MenuNoticeViewHolder;
import com.meldelia.levelup.ui.screen.menu.item.SuggestedOrderViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The rows of a menu screen: categories, groups, items, past orders and the calorie notice.
 */
public final class MenuItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Only distinctness matters here: getItemViewType returns these values and onCreateViewHolder
     * switches on them.
     */
    private static final int CATEGORY = 0;
    private static final int GROUP = 1;
    private static final int ITEM = 2;
    private static final int PAST_ORDER = 3;
    private static final int NOTICE = 4;

    private final ImageFetcher imageFetcher;

    private final Function1<? super ItemAction, Unit> actionListener;

    private List<ListItem> items = new ArrayList<>();

    public MenuItemAdapter(final ImageFetcher imageFetcher, final Function1<? super ItemAction, Unit> actionListener) {
        this.imageFetcher = imageFetcher;
        this.actionListener = actionListener;
    }

    public static void setItems(final MenuItemAdapter adapter, final List<? extends ListItem> items) {
        // Takes a copy, so later changes to the caller's list cannot alter the rows without a
        // notify.
        adapter.items = new ArrayList<>(items);
        // Every row is rebound and nothing is diffed, so the ListItem comparisons are not
        // consulted here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // The checks run in order. A row matching none of the classes, a null row included, falls
        // through to NOTICE. For the list [MenuCategoryItem, MenuItemViewState] the types are 0
        // and 2.
        final ListItem item = items.get(position);
        if (item instanceof MenuCategoryItem) {
            return CATEGORY;
        }
        if (item instanceof MenuCategoryGroupItem) {
            return GROUP;
        }
        if (item instanceof MenuItemViewState) {
            return ITEM;
        }
        return item instanceof com.meldelia.levelup.ui.screen.menu.item.SuggestedOrderItemViewState ? PAST_ORDER : NOTICE;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case CATEGORY:
                return new MenuCategoryViewHolder(parent, imageFetcher, actionListener);
            case GROUP:
                return new MenuCategoryGroupViewHolder(parent, imageFetcher, actionListener);
            case ITEM:
                return new MenuItemViewHolder(parent, imageFetcher, actionListener);
            case PAST_ORDER:
                return new SuggestedOrderViewHolder(parent, imageFetcher, actionListener);
            default:
                // NOTICE, and any other unmatched type, gets a notice holder built without the
                // image fetcher or the listener.
                return new MenuNoticeViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // The holder here was built for this position's type, so each holder subclass receives the
        // ListItem kind it expects.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
