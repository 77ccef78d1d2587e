package com.meldelia.levelup.cart;

import androidx.annotation.Nullable;

/**
 * An item representing a note input box.
 */
public final class CartNoteItem extends CartItem {
    /**
     * This item's note text.
     */
    @Nullable
    public final String note;

    /**
     * @param note this item's note text.
     */
    public CartNoteItem(@Nullable final String note) {
        // Type 1 is also used by CartMenuOptionGroupItem, so type alone does not tell them apart.
        super(1);

        this.note = note;
    }
}
