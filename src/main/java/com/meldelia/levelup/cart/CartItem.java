package com.meldelia.levelup.cart;

/**
 * Base class for all types of cart items.
 */
public abstract class CartItem {
    /**
     * The type of this item.
     */
    public final int type;

    /**
     * @param type the type of this item.
     */
    public CartItem(final int type) {
        // Fixed at construction; each subclass passes its own view type constant.
        this.type = type;
    }

    /**
     * @return the type of this item.
     */
    public final int getType() {
        return type;
    }

    /**
     * @return the stable ID for this item, or {@code -1} if it has none.
     */
    public long getId() {
        // Default for items with no stable identity; subclasses override to supply one.
        return -1L;
    }
}
