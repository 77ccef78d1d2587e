package com.meldelia.levelup.ui.fragment.orderahead;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.Nutrition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options chosen for one menu item, by option id and count, which add their calories to the item's.
 */
public final class MenuItemCalories {

    private final MenuItem menuItem;

    private final Map<Long, Integer> selectedOptionIdsToQuantities = new LinkedHashMap<>();

    public MenuItemCalories(final MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * @return the chosen options' ids and counts; none are chosen for a new item.
     */
    public Map<Long, Integer> getSelectedOptionIdsToQuantities() {
        return selectedOptionIdsToQuantities;
    }

    /**
     * @return the calories of {@code quantity} units of the item with the chosen options.
     */
    public long getCalories(final int quantity) {
        long calories = calories(menuItem.getNutrition());
        for (final MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
            for (final MenuOption option : group.getOptions()) {
                final Integer count = selectedOptionIdsToQuantities.get(option.getId());
                calories += null == count ? 0 : count * calories(option.getNutrition());
            }
        }
        return calories * quantity;
    }

    private static long calories(final Nutrition nutrition) {
        return null == nutrition || null == nutrition.getCalories() ? 0 : nutrition.getCalories();
    }
}
