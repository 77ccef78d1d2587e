package com.meldelia.levelup.cart;

/**
 * An item representing a quantity input box.
 */
public final class CartQuantityItem extends CartItem {

    /**
     * The current quantity.
     */
    public int quantity;

    /**
     * @param quantity the current quantity.
     */
    public CartQuantityItem(final int quantity) {
        // Quantity rows use type 6; the value stays mutable and is not range-checked.
        super(6);

        this.quantity = quantity;
    }
}
