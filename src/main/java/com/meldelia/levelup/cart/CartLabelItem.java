package com.meldelia.levelup.cart;

import androidx.annotation.NonNull;

/**
 * A {@link CartItem} representing a label for the cart.
 */
public final class CartLabelItem extends CartItem {
    /**
     * The text to display in the item.
     */
    public String label;
    /**
     * The ID.
     */
    public final int count;

    /**
     * @param label the item label.
     * @param count the ID of the label.
     */
    public CartLabelItem(@NonNull final String label, final int count) {
        // Label rows use type 5. getId is not overridden, so count is never the stable ID and
        // getId stays -1.
        super(5);

        this.label = label;
        this.count = count;
    }
}
