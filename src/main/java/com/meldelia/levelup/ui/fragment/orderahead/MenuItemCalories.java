/*
 * Keeps track of which options of one menu item are chosen and how many, and computes the item's
 * calories from that. choose and setQuantity are the only methods that change the map. setQuantity
 * enforces the per-option and per-group limits and clears nested choices when a parent option is
 * taken back. getOptionGroups returns a reordered copy with the expanded group first; expand only
 * records which group that is.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.Nutrition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options chosen for one menu item, by option id and count, which add their calories to the item's. It keeps
 * the choices within each group's bounds and the group the user opened.
 */
public final class MenuItemCalories {

    private final MenuItem menuItem;

    /**
     * Keyed by option id. A missing key means a quantity of zero, and setQuantity never stores
     * zero.
     */
    private final Map<Long, Integer> selectedOptionIdsToQuantities = new LinkedHashMap<>();

    private MenuOptionGroup expandedGroup;

    public MenuItemCalories(final MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * @return the chosen options' ids and counts; none are chosen for a new item. The map is kept and changed
     * in place as the choices change.
     */
    public Map<Long, Integer> getSelectedOptionIdsToQuantities() {
        return selectedOptionIdsToQuantities;
    }

    /**
     * @return the calories of {@code quantity} units of the item with the chosen options.
     */
    public long getCalories(final int quantity) {
        // Example: an item of 200 calories with a 50-calorie option chosen twice, at quantity 3,
        // gives (200 + 2·50)·3 = 900. Missing nutrition counts as 0. Only options reached through
        // getNestedOptionGroups are added.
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

    public boolean isOptionSelected(final long optionId) {
        return quantityOf(optionId) > 0;
    }

    /**
     * @return the item's option groups, the one the user opened first.
     */
    public List<MenuOptionGroup> getOptionGroups() {
        // Reorders a copy, so the menu item's own list is left untouched.
        final List<MenuOptionGroup> groups = new ArrayList<>(menuItem.getOptionGroups());
        if (null != expandedGroup) {
            // remove followed by add(0) moves the expanded group to the front. If the group is not
            // in the list, remove does nothing and the group is still put first.
            groups.remove(expandedGroup);
            groups.add(0, expandedGroup);
        }
        return groups;
    }

    /**
     * Opens a group, so that its options show.
     */
    public void expand(final MenuOptionGroup group) {
        expandedGroup = group;
    }

    /**
     * Chooses an option, or takes it back when it is chosen. In a group of one choice, it replaces the chosen
     * option; in other groups, an option is not added past the group's maximum.
     */
    public void choose(final MenuOptionGroup group, final MenuOption option) {
        if (isOptionSelected(option.getId())) {
            setQuantity(group, option, 0);
        } else if (Integer.valueOf(1).equals(group.getMaximumChoices())) {
            for (final MenuOption other : group.getOptions()) {
                // Clears every option in the group before adding the new one, so it fits a maximum
                // of 1. Each cleared option also drops its nested choices.
                setQuantity(group, other, 0);
            }
            setQuantity(group, option, 1);
        } else {
            setQuantity(group, option, 1);
        }
    }

    /**
     * Sets how many of an option are chosen, unless that is past the option's limit or puts the group past its
     * maximum. Taking an option back takes back the options under it too.
     */
    public void setQuantity(final MenuOptionGroup group, final MenuOption option, final int quantity) {
        final int change = quantity - quantityOf(option.getId());
        final Integer maximum = group.getMaximumChoices();
        // Refuses a negative quantity, one above the per-option cap, or an increase that would
        // take the group's total over its maximum; a null maximum means no group limit. Example:
        // with a maximum of 3 and 2 units already chosen, raising a new option to 2 gives a change
        // of 2, and 2 + 2 > 3, so nothing changes. Decreases always pass this check.
        if (quantity < 0 || quantity > group.getMaximumQuantityPerOption()
                || change > 0 && null != maximum && unitsOf(group) + change > maximum) {
            return;
        }
        if (quantity > 0) {
            selectedOptionIdsToQuantities.put(option.getId(), quantity);
            return;
        }
        // Zero removes the key instead of storing 0. The method then recurses through this
        // option's own groups, so nested choices do not outlive their parent.
        selectedOptionIdsToQuantities.remove(option.getId());
        if (null != option.getOptionGroups()) {
            for (final MenuOptionGroup nested : option.getOptionGroups()) {
                for (final MenuOption nestedOption : nested.getOptions()) {
                    setQuantity(nested, nestedOption, 0);
                }
            }
        }
    }

    private int unitsOf(final MenuOptionGroup group) {
        int units = 0;
        for (final MenuOption option : group.getOptions()) {
            units += quantityOf(option.getId());
        }
        return units;
    }

    private int quantityOf(final long optionId) {
        final Integer quantity = selectedOptionIdsToQuantities.get(optionId);
        return null == quantity ? 0 : quantity;
    }
}
