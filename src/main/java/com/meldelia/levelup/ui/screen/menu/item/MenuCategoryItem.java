/*
 * Immutable list row model for a menu category: the category, an optional image URL, a display
 * title and an availability flag. MenuCategoryViewHolder reads the fields to draw the row, and
 * isAvailable lets code that only knows Availability query the flag. Both equals and hashCode use
 * all four fields, so two items compare equal only when every field matches.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * View model for a menu category item displayed in a list.
 */
public final class MenuCategoryItem implements ListItem, Availability {

    @NonNull
    public final MenuCategory menuCategory;

    @Nullable
    final String imageUrl;

    @NonNull
    final FlexText title;

    /**
     * This flag is public, unlike in MenuCategoryGroupItem, so code outside the package can read
     * it directly. False makes the view holder show the unavailable overlay.
     */
    public final boolean available;

    public MenuCategoryItem(
        @NonNull MenuCategory menuCategory, @Nullable String imageUrl,
        @NonNull FlexText title, boolean available) {
        // Only menuCategory and title are rejected when null; imageUrl is allowed to be null.
        Intrinsics.checkParameterIsNotNull(menuCategory, "menuCategory");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.menuCategory = menuCategory;
        this.imageUrl = imageUrl;
        this.title = title;
        this.available = available;
    }

    @Override
    public boolean areItemsTheSame(@NonNull ListItem otherItem) {
        // Diffing is delegated to ListItem's default implementation.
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
        return "MenuCategoryItem(menuCategory=" + menuCategory + ", imageUrl=" + imageUrl + ", title=" + title
            + ", isAvailable=" + available + ")";
    }

    @Override
    public int hashCode() {
        // The running total is multiplied by 31 after each field, and the flag adds 0 or 1 at the
        // end. For example, with category hash 2, imageUrl null, title hash 0 and available false:
        // 62, then 1922, then 59582, and finally 59582.
        int result = (menuCategory != null ? menuCategory.hashCode() : 0) * 31;
        result = (result + (imageUrl != null ? imageUrl.hashCode() : 0)) * 31;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        return result + (available ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // The same object gives true. A non-MenuCategoryItem, or null, gives false. Otherwise the
        // four fields are compared, with nulls treated as equal by Intrinsics.areEqual.
        if (this != o) {
            if (o instanceof MenuCategoryItem) {
                MenuCategoryItem other = (MenuCategoryItem) o;
                return Intrinsics.areEqual(menuCategory, other.menuCategory)
                    && Intrinsics.areEqual(imageUrl, other.imageUrl)
                    && Intrinsics.areEqual(title, other.title)
                    && available == other.available;
            }
            return false;
        }
        return true;
    }
}
