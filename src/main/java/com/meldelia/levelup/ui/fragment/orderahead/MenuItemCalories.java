package com.meldelia.levelup.ui.fragment.orderahead;

import com.meldelia.levelup.core.model.orderahead.MenuItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options chosen for one menu item, by option id and count, which add their calories to the item's.
 */
public final class MenuItemCalories {

    private final Map<Long, Integer> selectedOptionIdsToQuantities = new LinkedHashMap<>();

    public MenuItemCalories(final MenuItem menuItem) {
    }

    /**
     * @return the chosen options' ids and counts; none are chosen for a new item.
     */
    public Map<Long, Integer> getCalorieCounts() {
        return selectedOptionIdsToQuantities;
    }
}
