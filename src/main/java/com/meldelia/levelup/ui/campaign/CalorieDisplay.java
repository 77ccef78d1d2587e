package com.meldelia.levelup.ui.campaign;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.Nutrition;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.orderahead.MenuItemCalories;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Formats calorie information for menu items, depending on which calorie display flags are
 * enabled.
 */
public final class CalorieDisplay {

    /**
     * Single shared instance. The constructor is private and every method is static, so no other
     * instances exist.
     */
    public static final CalorieDisplay INSTANCE = new CalorieDisplay();

    private CalorieDisplay() {
    }

    /**
     * Feature flag for displaying total calories, including the selected options.
     * @param context the Context
     */
    public static boolean isCalorieDisplayEnabled(@NonNull final Context context) {
        return readCalorieDisplayFlag(context);
    }

    /**
     * Feature flag for displaying the base calories of each item only. The other feature flag
     * takes precedence over this one.
     * @param context the Context
     */
    public static boolean isCalorieOnlyDisplayEnabled(@NonNull final Context context) {
        return readCalorieOnlyFlag(context);
    }

    /**
     * @param context cannot be null
     * @param menuItem cannot be null
     * @return a new {@link CalorieLabel} for the given item
     */
    @NonNull
    public static CalorieLabel createCalorieLabel(@NonNull final Context context, @NonNull final MenuItem menuItem) {
        return new CalorieLabel(context, menuItem);
    }

    /**
     * The flag is read from a boolean resource on every call, so it follows the resource
     * qualifiers of the given Context.
     */
    private static boolean readCalorieDisplayFlag(@NonNull final Context context) {
        return context.getResources().getBoolean(R.bool.levelup_is_order_ahead_calorie_display_enabled);
    }

    private static boolean readCalorieOnlyFlag(@NonNull final Context context) {
        return context.getResources().getBoolean(R.bool.levelup_is_order_ahead_calorie_display_only_enabled);
    }

    /**
     * @param menuItem the <code>MenuItem</code> to inspect for calories
     * @param calorieCounts the selected options, keyed by {@link MenuOption} ID
     * @param quantity the quantity of this <code>MenuItem</code>
     * @return the total calories for this <code>MenuItem</code>, given the inputted
     *     <code>quantity</code> and the selected nested menu options. The total never accounts
     *     for nutrition without a calorie count (only a description). For a single item without
     *     option calories, this returns the item's calories if positive, otherwise its caloric
     *     description, otherwise an empty string.
     */
    @NonNull
    public static String formatCalories (
            @NonNull final MenuItem menuItem,
            @Nullable final Map<Long, Integer> calorieCounts,
            final int quantity) {
        // An item with no Nutrition yields an empty string, whatever the quantity or selected
        // options.
        String result = "";
        final Nutrition nutrition = menuItem.getNutrition();
        if (nutrition == null) {
            return result;
        }

        final int optionCalories = sumOptionCalories(menuItem, calorieCounts);
        // A total is shown whenever there is more than one item or the options add calories. A
        // missing base count counts as 0, so the caloric description is never used here. Example:
        // base 300, options 150, quantity 2 gives "900".
        if (quantity > 1 || optionCalories > 0) {
            final int baseItemCalories = (menuItem.getNutrition() == null || menuItem.getNutrition().getCalories() == null) ? 0 : menuItem.getNutrition().getCalories();
            result = String.valueOf((baseItemCalories + optionCalories) * quantity);
        } else if (nutrition.getCalories() != null && nutrition.getCalories() > 0) {
            result = String.valueOf(nutrition.getCalories());
        } else if (!TextUtils.isEmpty(nutrition.getCaloricDescription())) {
            result = nutrition.getCaloricDescription();
        }

        return result;
    }

    /**
     * Sums the calories of the nested {@link MenuOption}s whose IDs are keys of
     * <code>calorieCounts</code>. Does not account for the quantity of the parent item, which is
     * why this is private.
     * @param menuItem cannot be null
     * @param calorieCounts a map of the selected {@link MenuOption} IDs
     * @return the sum of calories from the selected {@link MenuOption}s
     */
    private static int sumOptionCalories (@NonNull final MenuItem menuItem, final Map<Long, Integer> calorieCounts) {
        // Options are picked only by whether their ID is a key. The map values are never read, so
        // each picked option adds its calories once, whatever its count.
        final List<MenuOption> selected = new ArrayList<>();

        // An option listed in more than one group is checked, and can be added, once per listing.
        for (final MenuOption menuOption : collectNestedOptions(menuItem)) {
            if (calorieCounts.containsKey(menuOption.getId())) {
                selected.add(menuOption);
            }
        }

        int total = 0;
        for (final MenuOption menuOption : selected) {
            // Options without nutrition or without a calorie count add 0.
            total += (menuOption.getNutrition() == null || menuOption.getNutrition().getCalories() == null)
                    ? 0 : menuOption.getNutrition().getCalories();
        }

        return total;
    }

    /**
     * Ignores options and quantity. It uses the same positive-count, then description, then empty
     * fallback as the single-item branch of formatCalories.
     */
    @NonNull
    public static String formatBaseCalories (@NonNull final MenuItem menuItem) {
        String result = "";

        final Nutrition nutrition = menuItem.getNutrition();
        if (nutrition == null) {
            return result;
        }

        if (nutrition.getCalories() != null && nutrition.getCalories() > 0) {
            result = String.valueOf(nutrition.getCalories());
        } else if (!TextUtils.isEmpty(nutrition.getCaloricDescription())) {
            result = nutrition.getCaloricDescription();
        }

        return result;
    }

    /**
     * Collects all nested {@link MenuOption}s from the item's {@link MenuOptionGroup}s into a list.
     * @param menuItem cannot be null
     * @return a list of all nested options that could possibly be selected
     */
    @NonNull
    private static List<MenuOption> collectNestedOptions (@NonNull final MenuItem menuItem) {
        final List<MenuOption> options = new ArrayList<>();

        // Groups are flattened in order. An item with no groups gives an empty list, so the option
        // sum is 0.
        for (final MenuOptionGroup menuOptionGroup : menuItem.getNestedOptionGroups()) {
            options.addAll(menuOptionGroup.getOptions());
        }

        return options;
    }

    public static boolean shouldShowCalories (@NonNull final Context context) {
        // True if either flag is set. These are the only cases in which CalorieLabel#getText can
        // produce text.
        return readCalorieDisplayFlag(context) || readCalorieOnlyFlag(context);
    }

    /**
     * Constructs a formatted calorie label.
     */
    public static final class CalorieLabel {

        @NonNull
        private final Context mContext;
        @NonNull
        private final MenuItem mMenuItem;
        /**
         * Null means "derive from the item". It is filled from MenuItemCalories on the first
         * getText() and kept afterwards.
         */
        @Nullable
        public Map<Long, Integer> calorieCounts;
        public int quantity;

        /**
         * @param context cannot be null
         * @param menuItem cannot be null
         */
        public CalorieLabel(@NonNull final Context context, @NonNull final MenuItem menuItem) {
            mContext = context;
            mMenuItem = menuItem;
            // Defaults to a single item, so formatCalories only totals when options add calories.
            quantity = 1;
        }

        /**
         * @return a string of the item's calories or the caloric description if no calories are
         *     available
         */
        @NonNull
        public String getText() {
            String calories = "";
            // Computed once and cached. Later selection changes are not picked up unless this is
            // set back to null.
            if (calorieCounts == null) {
                calorieCounts = new MenuItemCalories(mMenuItem).getSelectedOptionIdsToQuantities();
            }
            // The full-display flag is checked first, so it wins when both are on. With neither
            // flag set, the result stays empty.
            if (CalorieDisplay.isCalorieDisplayEnabled(mContext)) {
                calories = CalorieDisplay.formatCalories(mMenuItem, calorieCounts, quantity);
            } else if (CalorieDisplay.isCalorieOnlyDisplayEnabled(mContext)) {
                calories = CalorieDisplay.formatBaseCalories(mMenuItem);
            }

            // Text that is no whole number (empty, or a caloric description) is returned as is
            // instead of being wrapped in the calories label string.
            return isWholeNumber(calories)
                    ? mContext.getResources().getString(R.string.levelup_order_ahead_calories, calories)
                    : calories;
        }

        private static boolean isWholeNumber(@NonNull final String text) {
            return !text.isEmpty() && kotlin.text.StringsKt.toIntOrNull(text) != null;
        }
    }
}
