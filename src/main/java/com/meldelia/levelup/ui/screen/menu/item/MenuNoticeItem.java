/*
 * Carries one formatted text for a notice row in the menu list, which MenuNoticeViewHolder reads
 * during bind. Equality and hashing rest only on that text, so two notices with equal text are
 * equal.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import androidx.annotation.NonNull;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.Objects;

public final class MenuNoticeItem implements ListItem {

    @NonNull
    final FlexText text;

    public MenuNoticeItem(@NonNull FlexText text) {
        this.text = text;
    }

    /**
     * The identity and content checks delegate to ListItem's shared defaults instead of comparing
     * text directly.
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
        if (!(o instanceof MenuNoticeItem)) {
            return false;
        }
        MenuNoticeItem other = (MenuNoticeItem) o;
        return Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MenuNoticeItem(text=" + text + ")";
    }
}
