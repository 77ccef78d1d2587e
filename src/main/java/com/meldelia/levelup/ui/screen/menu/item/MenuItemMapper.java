package com.meldelia.levelup.ui.screen.menu.item;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.text.timescope.TimescopeChecker;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.TitleBinder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps menu models to list view states. Every method is static, so INSTANCE carries no state.
 */
public final class MenuItemMapper {

    public static final MenuItemMapper INSTANCE = new MenuItemMapper();

    private MenuItemMapper() {
    }

    /**
     * Create a {@link MenuCategoryItem} for a menu screen.
     * <p>
     * The item is marked as unavailable when its timescopes do not match the menu screen's
     * selected ready time.
     *
     * @param menuCategory the category to map
     * @see com.meldelia.levelup.ui.text.timescope.TimescopeChecker
     */
    @NonNull
    public static MenuCategoryItem createCategoryItem(
        @NonNull MenuCategory menuCategory, @NonNull MenuEntry menuScreen) {
        // The null checks come first, so a missing screen fails here rather than inside
        // TimescopeChecker.
        Intrinsics.checkParameterIsNotNull(menuCategory, "menuCategory");
        Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");

        // The availability flag is the raw TimescopeChecker result; categories get no parent
        // check, unlike menu items.
        return new MenuCategoryItem(
            menuCategory,
            menuCategory.getImageUrl(),
            TitleBinder.of(menuCategory.getName()),
            TimescopeChecker.isWithinTimescopes(
                menuScreen.isTimescopingEnabled(),
                menuScreen.getSelectedReadyTime(),
                menuCategory.getTimescopes()
            )
        );
    }

    /**
     * Create a {@link MenuCategoryGroupItem} for a menu screen.
     * <p>
     * The item is marked as unavailable when its timescopes do not match the menu screen's
     * selected ready time.
     *
     * @param categoryGroup the category group to map
     * @see com.meldelia.levelup.ui.text.timescope.TimescopeChecker
     */
    @NonNull
    public static MenuCategoryGroupItem createCategoryGroupItem(
        @NonNull MenuCategoryGroup categoryGroup, @NonNull MenuEntry menuScreen) {
        Intrinsics.checkParameterIsNotNull(categoryGroup, "categoryGroup");
        Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");

        // Same rule as for categories: availability depends only on the timescopes and the
        // screen's ready time.
        return new MenuCategoryGroupItem(
            categoryGroup,
            categoryGroup.getImageUrl(),
            TitleBinder.of(categoryGroup.getName()),
            TimescopeChecker.isWithinTimescopes(
                menuScreen.isTimescopingEnabled(),
                menuScreen.getSelectedReadyTime(),
                categoryGroup.getTimescopes()
            )
        );
    }

    /**
     * Create a {@link MenuItemViewState} for a menu screen.
     * <p>
     * The item is marked as unavailable when its timescopes do not match the menu screen's
     * selected ready time, or when its parent category is unavailable.
     *
     * @param menuItem the menu item to map
     * @see com.meldelia.levelup.ui.text.timescope.TimescopeChecker
     */
    @NonNull
    public static MenuItemViewState createMenuItem(
        @NonNull MenuItem menuItem, @NonNull MenuEntry.Item menuScreen) {
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
        Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");

        // Unlike the category methods, this also reads the parent category's availability from
        // MenuEntry.Item.
        final String imageUrl = menuItem.getImageUrl();
        final FlexText price = TitleBinder.ofMonetary(menuItem.getPriceWithDefaultsAmount());
        final FlexText title = TitleBinder.of(menuItem.getName());
        // Grid cells allow three title lines; every other layout allows one.
        final int titleMaxLines = menuScreen.getLayout() == Layout.GRID ? 3 : 1;

        // Both conditions must hold: an item inside its timescopes is still unavailable when its
        // parent category is not.
        final boolean isAvailable = TimescopeChecker.isWithinTimescopes(
            menuScreen.isTimescopingEnabled(),
            menuScreen.getSelectedReadyTime(),
            menuItem.getTimescopes()
        ) && menuScreen.isParentCategoryAvailable;

        return new MenuItemViewState(menuItem, imageUrl, price, title, titleMaxLines, isAvailable);
    }

    /**
     * Create a {@link SuggestedOrderItemViewState} for a menu screen.
     */
    @NonNull
    public static SuggestedOrderItemViewState createSuggestedOrderItem(
        @NonNull SuggestedOrder suggestedOrder, @NonNull MenuEntry menuScreen) {
        Intrinsics.checkParameterIsNotNull(suggestedOrder, "suggestedOrder");
        Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");

        final FlexText price = TitleBinder.ofMonetary(suggestedOrder.getTotalAmount());
        final FlexText title = TitleBinder.of(suggestedOrder.getDescription());
        // Same line rule as for menu items. Suggested orders carry no availability flag, so they
        // are never marked unavailable.
        final int titleMaxLines = menuScreen.getLayout() == Layout.GRID ? 3 : 1;

        return new SuggestedOrderItemViewState(suggestedOrder, price, title, titleMaxLines);
    }

}
