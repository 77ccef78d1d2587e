/*
 * Wraps the menu's rows in a final reference; the list is stored as given, not copied.
 */
package com.meldelia.levelup.ui.screen.developer.viewstate;

import com.meldelia.levelup.recycler.adapter.ListItem;

import java.util.List;

/**
 * What the developer menu shows: its rows.
 */
public final class DeveloperMenuViewState {

    /**
     * The rows, in order.
     */
    public final List<ListItem> items;

    public DeveloperMenuViewState(final List<ListItem> items) {
        this.items = items;
    }
}
