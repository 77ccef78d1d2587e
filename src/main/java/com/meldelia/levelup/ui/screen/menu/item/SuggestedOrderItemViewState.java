/*
 * Holds the fixed data one suggested order cell shows: the SuggestedOrder with its formatted price
 * and title and the title line count. It has no image URL or availability flag, and
 * SuggestedOrderViewHolder installs a click listener for every one. Value equality over the four
 * fields sits beside the list diff checks, which delegate to ListItem's shared defaults.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.Objects;

/** View state for {@link SuggestedOrderViewHolder}. */
public final class SuggestedOrderItemViewState implements ListItem {
    @NonNull
    public final SuggestedOrder suggestedOrder;
    @NonNull
    final FlexText price;
    @NonNull
    final FlexText title;
    /**
     * The holder passes this to TextView.setLines, which fixes the title's height in lines.
     */
    final int titleLines;

    public SuggestedOrderItemViewState(@NonNull SuggestedOrder suggestedOrder,
                                       @NonNull FlexText price,
                                       @NonNull FlexText title,
                                       int titleLines) {
        this.suggestedOrder = suggestedOrder;
        this.price = price;
        this.title = title;
        this.titleLines = titleLines;
    }

    /**
     * The identity and content checks use ListItem's shared defaults instead of the fields here.
     */
    @Override
    public boolean areItemsTheSame(@NonNull ListItem otherItem) {
        return ListItem.DefaultImpls.areItemsTheSame(this, otherItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull ListItem otherItem) {
        return ListItem.DefaultImpls.areContentsTheSame(this, otherItem);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SuggestedOrderItemViewState)) {
            return false;
        }
        SuggestedOrderItemViewState other = (SuggestedOrderItemViewState) o;
        return Objects.equals(suggestedOrder, other.suggestedOrder)
                && Objects.equals(price, other.price)
                && Objects.equals(title, other.title)
                && titleLines == other.titleLines;
    }

    /**
     * Combines the four fields in the same order as equals, with a factor of 31. titleLines is
     * added last as it is, so for example two states that differ only by 2 versus 3 title lines
     * hash exactly 1 apart.
     */
    @Override
    public int hashCode() {
        int result = suggestedOrder != null ? suggestedOrder.hashCode() : 0;
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + titleLines;
        return result;
    }

    @Override
    public String toString() {
        return "SuggestedOrderItemViewState(suggestedOrder=" + suggestedOrder + ", price=" + price + ", title="
                + title + ", titleLines=" + titleLines + ")";
    }
}
