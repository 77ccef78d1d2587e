/*
 * Builds and fills menu category rows for a list: createView inflates an empty row, and bind fills
 * it from one MenuListAdapterItem, loading its image through the shared Volley ImageLoader and
 * sending taps to the callback given at construction.
 */
package com.meldelia.levelup.ui.screens.menulist.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.adapter.MenuListAdapter.MenuListAdapterItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows a menu list row: its name and image, and hands the row's id to the click callback when tapped.
 */
public final class MenuItemViewBinder {

    private final ImageLoader imageLoader;

    private final Function1<Long, Unit> onItemClick;

    public MenuItemViewBinder(final ImageLoader imageLoader, final Function1<Long, Unit> onItemClick) {
        this.imageLoader = imageLoader;
        this.onItemClick = onItemClick;
    }

    public View createView(final ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.levelup_item_menu_category, parent, false);
    }

    /**
     * Every call resets the title, the unavailable label, the image and the listener, so a reused
     * row keeps nothing from the item it showed before.
     */
    public void bind(final View view, final MenuListAdapterItem item) {
        ((TextView) view.findViewById(R.id.levelup_item_menu_category_title)).setText(item.getName());
        view.findViewById(R.id.levelup_item_menu_category_unavailable).setVisibility(View.GONE);
        final ImageView image = view.findViewById(R.id.levelup_item_menu_category_image);
        final int placeholder = R.drawable.levelup_order_ahead_menu_item_card_web_image_placeholder;
        // The placeholder is set before any load starts, so a reused row never shows the last
        // item's image while the new one loads; with no URL the placeholder stays.
        image.setImageResource(placeholder);
        if (null != item.getImageUrl()) {
            imageLoader.get(item.getImageUrl(), ImageLoader.getImageListener(image, placeholder, placeholder));
        }
        // The lambda captures this item, so a later bind on the same row replaces it and taps
        // report the newest id.
        view.setOnClickListener(clicked -> onItemClick.invoke(item.getId()));
    }
}
