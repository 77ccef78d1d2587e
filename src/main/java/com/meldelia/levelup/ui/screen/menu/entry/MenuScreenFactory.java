/*
 * Builds the MenuEntry.Item that describes one category screen. It combines the category's id,
 * name and description with the layout and timescoping setting from the menu configuration.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import android.content.Context;

import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.ui.screen.menu.config.MenuConfiguration;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.fulfillment.BannerFactory;

import kotlin.jvm.internal.Intrinsics;

/** Factory to create menu screen details. */
public final class MenuScreenFactory {

    public final Context context;

    public final MenuConfiguration menuConfiguration;

    public MenuScreenFactory(Context context, MenuConfiguration menuConfiguration) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(menuConfiguration, "menuConfiguration");
        this.context = context;
        this.menuConfiguration = menuConfiguration;
    }

    /** Same as {@link #createScreenForCategory(MenuCategory, String, boolean, Long)} with the flag set and no ready time. */
    public static MenuEntry.Item createScreenForCategoryDefault(MenuScreenFactory factory, MenuCategory category, String menuUrl) {
        return factory.createScreenForCategory(category, menuUrl, true, null);
    }

    /** Inspects the category to return data for the view */
    public final MenuEntry.Item createScreenForCategory(MenuCategory menuCategory, String menuUrl, boolean isTopLevel,
            Long selectedReadyTime) {
        Intrinsics.checkParameterIsNotNull(menuCategory, "category");
        Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");

        // A null description gets the same hidden banner that BannerFactory returns for an empty
        // description, so both cases show no banner content.
        String description = menuCategory.getDescription();
        Banner banner;
        if (description != null) {
            banner = BannerFactory.forDescription(description);
        } else {
            banner = new Banner(false, null, null, 7);
        }

        // Layout and timescoping come from the configuration, not the category, so every screen
        // this factory makes shares them.
        Layout layout = this.menuConfiguration.menuItemLayout;
        long id = menuCategory.getId();
        String name = menuCategory.getName();

        boolean timescopingEnabled = this.menuConfiguration.timescopingEnabled;
        // isTopLevel and selectedReadyTime pass through unchanged; the default helper supplies
        // true and null.
        return new MenuEntry.Item(menuUrl, layout, id, name, timescopingEnabled, banner, isTopLevel, selectedReadyTime);
    }
}
