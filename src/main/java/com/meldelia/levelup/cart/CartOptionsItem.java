package com.meldelia.levelup.cart;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.orderahead.MenuOption;

import java.util.List;

/**
 * A {@link CartItem} representing the list of expanded options.
 */
public final class CartOptionsItem extends CartItem {
    /**
     * The list of menu options in the list.
     */
    public final List<MenuOption> menuOptions;

    /**
     * The ID.
     */
    public final long sentAt;

    /**
     * The position.
     */
    public final int position;

    /**
     * @param options the menu options to display.
     * @param sentAt ID for the options.
     * @param position of the options item.
     */
    public CartOptionsItem(@NonNull final List<MenuOption> options, final long sentAt, final int position) {
        // Options rows use type 7.
        super(7);

        // The list is stored as passed, not copied, so later changes to it show through.
        this.menuOptions = options;
        this.sentAt = sentAt;
        this.position = position;
    }

    @Override
    public long getId() {
        // Two options items with equal sentAt values report the same stable ID.
        return sentAt;
    }
}
