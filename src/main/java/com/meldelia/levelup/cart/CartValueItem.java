package com.meldelia.levelup.cart;

import androidx.annotation.NonNull;

/**
 * Holds a value of type {@code T}.
 *
 * @param <T> The type of item this holds.
 */
public final class CartValueItem<T> extends CartItem {

    /**
     * This items value.
     *
     * @see #getValue()
     */
    public final T value;

    /**
     * @param type the view type.
     * @param value the value.
     */
    public CartValueItem(final int type, @NonNull final T value) {
        // The caller chooses the view type; getId stays -1 because it is not overridden.
        super(type);

        this.value = value;
    }

    /**
     * Get this item's value.
     *
     * @return the value.
     */
    @NonNull
    public T getValue() {
        return value;
    }
}
