package com.meldelia.levelup.cart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents an item that displays a detail (key and value).
 */
public final class CartDetailItem extends CartItem {
    /**
     * The detail name or key.
     */
    public final String name;

    /**
     * The detail value.
     */
    public final String value;

    /**
     * An optional description.
     */
    public final String description;

    /**
     * @param name the detail name or key.
     * @param value the detail value.
     * @param description an optional description.
     */
    public CartDetailItem(@NonNull final String name,
                          @NonNull final String value,
                          @Nullable final String description) {
        // Detail rows use type 0.
        super(0);

        this.name = name;
        this.value = value;
        // Only the description may be null; name and value are not checked here.
        this.description = description;
    }
}
