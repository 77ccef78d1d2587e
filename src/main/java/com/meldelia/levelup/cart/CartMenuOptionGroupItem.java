package com.meldelia.levelup.cart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;

/**
 * Represents a {@link MenuOptionGroup}.
 */
public final class CartMenuOptionGroupItem extends CartItem {

    /**
     * This item's group.
     */
    public final MenuOptionGroup group;

    /**
     * This option group's selected {@link MenuOption}; always {@code null} here.
     */
    @Nullable
    private final MenuOption option;

    /**
     * Whether this item is selected.
     */
    public boolean selected;

    /**
     * @param group the {@link MenuOptionGroup} to create the item for.
     */
    public CartMenuOptionGroupItem(@NonNull final MenuOptionGroup group) {
        // Type 1, the same as CartNoteItem; selected starts false and is the only mutable field.
        super(1);

        this.group = group;
        this.option = null;
    }

    @Override
    public long getId() {
        // The ID comes from the group, so every item built for one group shares it.
        return group.getId();
    }
}
