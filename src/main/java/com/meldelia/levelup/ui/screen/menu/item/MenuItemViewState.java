/*
 * Holds the fixed data one menu cell shows: the source MenuItem with its formatted price and
 * title, the title line count, the image URL and availability. MenuItemViewHolder reads the
 * package-private fields during bind, while menuItem and available are public for code outside the
 * package. Value equality over all six fields sits beside the list diff checks, which delegate to
 * ListItem's shared defaults.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.Objects;

/** View state for {@link MenuItemViewHolder}. */
public final class MenuItemViewState implements ListItem, Availability {

    @NonNull
    public final MenuItem menuItem;
    /**
     * May be null; it is passed unchanged to MenuImageFactory.createImage.
     */
    @Nullable
    final String imageUrl;
    @NonNull
    final FlexText price;
    @NonNull
    final FlexText title;
    /**
     * The exact line count the holder applies to the title view through setLines.
     */
    final int titleLines;

    public final boolean available;

    public MenuItemViewState(@NonNull MenuItem menuItem,
                             @Nullable String imageUrl,
                             @NonNull FlexText price,
                             @NonNull FlexText title,
                             int titleLines,
                             boolean available) {
        this.menuItem = menuItem;
        this.imageUrl = imageUrl;
        this.price = price;
        this.title = title;
        this.titleLines = titleLines;
        this.available = available;
    }

    /**
     * The identity and content checks both use ListItem's shared defaults rather than comparing
     * fields here.
     */
    @Override
    public boolean areItemsTheSame(@NonNull ListItem otherItem) {
        return ListItem.DefaultImpls.areItemsTheSame(this, otherItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull ListItem otherItem) {
        return ListItem.DefaultImpls.areContentsTheSame(this, otherItem);
    }

    /**
     * Meets Availability with the same flag the holder uses to decide whether clicks are enabled.
     */
    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "MenuItemViewState(menuItem=" + menuItem + ", imageUrl=" + imageUrl + ", price=" + price
                + ", title=" + title + ", titleLines=" + titleLines + ", isAvailable=" + available + ")";
    }

    /**
     * Combines the fields in the same order equals compares them, multiplying by 31 at each step.
     * The boolean adds 1 or 0 last, so two states that differ only in availability hash exactly
     * one apart.
     */
    @Override
    public int hashCode() {
        int result = menuItem != null ? menuItem.hashCode() : 0;
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + titleLines;
        result = 31 * result + (available ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuItemViewState)) {
            return false;
        }
        MenuItemViewState other = (MenuItemViewState) o;
        // Compares all six fields, so a change in any of them, including titleLines or
        // availability, makes two states unequal.
        return Objects.equals(menuItem, other.menuItem)
                && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(price, other.price)
                && Objects.equals(title, other.title)
                && titleLines == other.titleLines
                && available == other.available;
    }
}
