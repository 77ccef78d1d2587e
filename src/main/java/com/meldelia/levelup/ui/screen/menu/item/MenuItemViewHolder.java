/*
 * Fills the shared menu cell layout from a MenuItemViewState. The constructor inflates the layout
 * through the superclass and looks up each child view once, and bind fills those views on every
 * call. Clicks go through ItemViewHolder.onClicked with the bound state, but only for available
 * items; an unavailable item gets no listener and shows the unavailable marker instead. The image
 * is built by MenuImageFactory from the state's image URL and loaded with the ImageFetcher passed
 * to the constructor.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldelia.levelup.recycler.adapter.ItemAction;
import com.meldelia.levelup.recycler.adapter.ItemViewHolder;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.CalorieDisplay;
import com.meldelia.levelup.ui.image.ImageBinder;
import com.meldelia.levelup.ui.image.ImageFetcher;
import com.meldelia.levelup.ui.text.TitleBinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MenuItemViewHolder extends ItemViewHolder {

    private final TextView caloriesView;
    private final View clickView;
    private final ImageView imageView;
    @NonNull
    private final ImageFetcher imageFetcher;
    private final TextView priceView;
    private final TextView titleView;

    private final ImageView unavailableView;

    public MenuItemViewHolder(@NonNull ViewGroup parent,
                              @NonNull ImageFetcher imageFetcher,
                              @NonNull Function1<? super ItemAction, Unit> actionListener) {
        super(parent, R.layout.levelup_item_menu, actionListener);
        this.imageFetcher = imageFetcher;

        caloriesView = itemView.findViewById(R.id.levelup_item_menu_calories);
        clickView = itemView.findViewById(R.id.levelup_item_menu_click);
        imageView = itemView.findViewById(R.id.levelup_item_menu_image);
        priceView = itemView.findViewById(R.id.levelup_item_menu_price);
        titleView = itemView.findViewById(R.id.levelup_item_menu_title);
        unavailableView = itemView.findViewById(R.id.levelup_item_menu_unavailable);
    }

    @Override
    public final void bind(@NonNull final ListItem item) {
        // The cast throws ClassCastException if the adapter hands this holder any other ListItem
        // type.
        final MenuItemViewState state = (MenuItemViewState) item;

        // Both branches set the listener, so a holder reused for an unavailable item never keeps a
        // click handler from an earlier available one. The anonymous listener captures this call's
        // state, so a click reports the item bound now.
        if (state.available) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemViewHolder.onClicked(MenuItemViewHolder.this, state);
                }
            });
        } else {
            clickView.setOnClickListener(null);
        }

        caloriesView.setText(CalorieDisplay.createCalorieLabel(itemView.getContext(), state.menuItem).getText());

        ImageBinder.bind(imageView, MenuImageFactory.createImage(itemView.getContext(), state.imageUrl), imageFetcher);

        TitleBinder.bind(priceView, state.price);
        TitleBinder.bind(titleView, state.title);
        // setLines makes the title exactly titleLines lines tall, so a cell keeps the same height
        // whether its title is short or long.
        titleView.setLines(state.titleLines);
        // This mirrors the click setup: available items hide the marker and unavailable ones show
        // it.
        unavailableView.setVisibility(state.available ? View.GONE : View.VISIBLE);
    }
}
