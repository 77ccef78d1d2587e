/*
 * Wraps the tapped row's item so ItemViewHolder.onClicked can hand it to the action listener as
 * one value.
 */
package com.meldelia.levelup.recycler.adapter;

/**
 * What a row's view holder hands its action listener when the row is tapped: the row's item.
 */
public final class ItemAction {

    /**
     * The tapped row's item.
     */
    public final ListItem item;

    /**
     * @param item the tapped row's item.
     */
    public ItemAction(final ListItem item) {
        this.item = item;
    }
}
