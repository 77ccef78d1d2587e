package com.meldelia.levelup.cart;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.orderahead.MenuOption;

/**
 * Represents an {@link MenuOption}.
 */
public final class CartMenuOptionItem extends CartItem {

    /**
     * This item's option.
     */
    public final MenuOption option;

    /**
     * Store the last selected time.
     */
    public final long time;

    /**
     * @param type the view type.
     * @param option the option to create item for.
     * @param time the time this item was last selected.
     */
    public CartMenuOptionItem(final int type,
                              @NonNull final MenuOption option,
                              final long time) {
        // Unlike the fixed-type items, the caller chooses the view type here.
        super(type);

        this.option = option;

        this.time = time;
    }

    @Override
    public long getId() {
        // The selection time is the stable ID, so two items with equal times share one.
        return time;
    }
}
