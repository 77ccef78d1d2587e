/*
 * One call returns every row at once, as ListItem values.
 */
package com.meldelia.levelup.base.source;

import com.meldelia.levelup.recycler.adapter.ListItem;

import java.util.List;

/**
 * Gives the rows of a list.
 */
public interface ItemSource {
    List<ListItem> getItems();
}
