/*
 * Immutable list row model for a menu category group: the group itself, an optional image URL, a
 * display title and an availability flag. MenuCategoryGroupViewHolder reads the package-private
 * fields when binding, and isAvailable exposes the flag through Availability. Value equality and
 * hashing cover all four fields, so any change to any of them makes two items unequal.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * View model for a menu category group item displayed in a list.
 */
public final class MenuCategoryGroupItem implements ListItem, Availability {

    @NonNull
    public final MenuCategoryGroup categoryGroup;

    @Nullable
    final String imageUrl;

    @NonNull
    final FlexText title;

    /**
     * False means the row is shown with its unavailable overlay, as MenuCategoryGroupViewHolder
     * binds it.
     */
    final boolean available;

    public MenuCategoryGroupItem(
        @NonNull MenuCategoryGroup menuCategoryGroup, @Nullable String imageUrl,
        @NonNull FlexText title, boolean available) {
        // Only the group and the title are rejected when null; imageUrl may be null, and the image
        // binder then uses a placeholder.
        Intrinsics.checkParameterIsNotNull(menuCategoryGroup, "menuCategoryGroup");
        Intrinsics.checkParameterIsNotNull(title, "title");
        categoryGroup = menuCategoryGroup;
        this.imageUrl = imageUrl;
        this.title = title;
        this.available = available;
    }

    @Override
    public boolean areItemsTheSame(@NonNull ListItem otherItem) {
        // The list diffing logic is delegated to the ListItem interface's default implementation.
        return ListItem.DefaultImpls.areItemsTheSame(this, otherItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull ListItem otherItem) {
        return ListItem.DefaultImpls.areContentsTheSame(this, otherItem);
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "MenuCategoryGroupItem(menuCategoryGroup=" + categoryGroup + ", imageUrl=" + imageUrl + ", title="
            + title + ", isAvailable=" + available + ")";
    }

    @Override
    public int hashCode() {
        // The null guards can never fire for the two @NonNull fields, but they let imageUrl be
        // null, which adds 0. For example, with group hash 1, a null URL, title hash 2 and
        // available true, the steps give 31, then 961, then 29853, and finally 29854. Large hashes
        // wrap silently in int arithmetic.
        int result = (categoryGroup != null ? categoryGroup.hashCode() : 0) * 31;
        result = (result + (imageUrl != null ? imageUrl.hashCode() : 0)) * 31;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        return result + (available ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-circuits to true. Any other type, including null, gives false. Otherwise
        // all four fields must match, and Intrinsics.areEqual treats two nulls as equal.
        if (this != o) {
            if (o instanceof MenuCategoryGroupItem) {
                MenuCategoryGroupItem other = (MenuCategoryGroupItem) o;
                return Intrinsics.areEqual(categoryGroup, other.categoryGroup)
                    && Intrinsics.areEqual(imageUrl, other.imageUrl)
                    && Intrinsics.areEqual(title, other.title)
                    && available == other.available;
            }
            return false;
        }
        return true;
    }
}
