/*
 * Turns a location state into the first screen event of the menu. A denied location goes straight
 * to order processing. A found location sets up a root screen whose kind is chosen by the
 * factory's configured root id. The pager root gets the location id, menu URL and the cart's ready
 * time. Each drill-down root wraps one entry built from a configured layout, a localized menu
 * title and the timescoping flag. Every other location state, and any unknown root id, raises
 * IllegalArgumentException.
 */
package com.meldelia.levelup.ui.screen.menu.mapping;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.base.state.StateTransformer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menu.location.LocationState;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;
import com.meldelia.levelup.ui.screen.menu.entry.MenuRoot;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.entry.MenuScreenFactory;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;

/**
 * Maps the LocationState to a configured Root Menu Screen
 */
public final class RootMenuScreenMapper implements StateTransformer {

    /**
     * The factory supplies both the configuration read in transform and the context used for
     * localized titles, and it must not be null.
     */
    public RootMenuScreenMapper(final MenuScreenFactory menuScreenFactory) {
        Intrinsics.checkParameterIsNotNull(menuScreenFactory, "menuScreenFactory");

        this.menuScreenFactory = menuScreenFactory;
    }

    /**
     * maps domain model: LocationState -> view model: ScreenEvent
     */
    @Override
    public final Object transform(Object input) {
        // The cast rejects any non-LocationState input, and the check rejects null under the name
        // domainState.
        LocationState locationState = (LocationState) input;
        Intrinsics.checkParameterIsNotNull(locationState, "domainState");
        if (Intrinsics.areEqual(locationState, LocationState.Denied.INSTANCE)) {
            // Denied skips root setup entirely.
            return ScreenEvent.ProcessOrder.INSTANCE;
        } else if (locationState instanceof LocationState.Found) {
            MenuScreenFactory factory = menuScreenFactory;
            long locationId = ((LocationState.Found) locationState).locationId;
            String menuUrl = ((LocationState.Found) locationState).menuUrl;
            // The ready time comes from the cart summary's configuration as a nullable Long. Only
            // the pager root uses it.
            Long selectedReadyTime = ((LocationState.Found) locationState).cartResult.summary().configuration.getReadyTime();
            Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");

            // A Java switch on a null String throws NullPointerException, before the default
            // branch is ever considered.
            String id = factory.menuConfiguration.rootScreenId;
            MenuRoot menuRoot;
            // The configured root menu id selects the kind of root screen.
            switch (id) {
                case "pager":
                    menuRoot = new MenuRoot.Pager(locationId, menuUrl, selectedReadyTime);
                    break;
                case "category_drill_down": {
                    // All three drill-down kinds share the menu title and the timescoping flag.
                    // Only the layout differs, and the mixed kind also takes mixedGroupsEnabled.
                    Layout layout = factory.menuConfiguration.categoryLayout;
                    String title = factory.context.getString(R.string.levelup_title_menu);
                    boolean timescopingEnabled = factory.menuConfiguration.timescopingEnabled;
                    // The category entry takes a null third argument and a new Banner.
                    MenuEntry screen = new MenuEntry.Category(menuUrl, layout, null, title, timescopingEnabled, new Banner());
                    menuRoot = new MenuRoot.DrillDown(screen);
                    break;
                }
                case "category_group_drill_down": {
                    Layout layout = factory.menuConfiguration.categoryGroupLayout;
                    String title = factory.context.getString(R.string.levelup_title_menu);
                    boolean timescopingEnabled = factory.menuConfiguration.timescopingEnabled;
                    MenuEntry screen = new MenuEntry.CategoryGroup(menuUrl, layout, title, timescopingEnabled);
                    menuRoot = new MenuRoot.DrillDown(screen);
                    break;
                }
                case "mixed_categories_and_groups_drill_down": {
                    Layout layout = factory.menuConfiguration.mixedLayout;
                    // groupsFirst is passed to the mixed entry as its mixedGroupsEnabled value.
                    boolean mixedGroupsEnabled = factory.menuConfiguration.groupsFirst;
                    String title = factory.context.getString(R.string.levelup_title_menu);
                    boolean timescopingEnabled = factory.menuConfiguration.timescopingEnabled;
                    MenuEntry screen = new MenuEntry.MixedCategoryAndGroup(menuUrl, layout, mixedGroupsEnabled, title, timescopingEnabled);
                    menuRoot = new MenuRoot.DrillDown(screen);
                    break;
                }
                default:
                    // For example, an id of "grid" fails with the message "invalid root menu id:
                    // grid".
                    throw new IllegalArgumentException("invalid root menu id: ".concat(String.valueOf(id)));
            }
            return new ScreenEvent.SetupRoot(menuRoot);
        }
        // Reached by every state other than Denied and Found, such as LocationError or
        // PickupUnavailable. The message appends the state's string form.
        throw new IllegalArgumentException("Unexpected domain state ".concat(String.valueOf(locationState)));
    }

    /**
     * Set once in the constructor and read only in transform.
     */
    private final MenuScreenFactory menuScreenFactory;
}
