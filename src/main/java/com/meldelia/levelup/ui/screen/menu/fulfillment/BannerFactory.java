package com.meldelia.levelup.ui.screen.menu.fulfillment;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.LevelUpResources;

/** Builds [Banner]s from various inputs. */
public final class BannerFactory {

    /** Singleton instance. */
    public static final BannerFactory INSTANCE = new BannerFactory();

    /** Private constructor, use [INSTANCE]. */
    private BannerFactory() {
        // No-op
    }

    /**
     * Given a [description], returns a [Banner] accordingly.
     *
     * If [description] is empty, the resulting banner will have the content hidden.
     */
    public static Banner forDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "description");
        // An empty description gives the same hidden banner that MenuScreenFactory uses for a null
        // description.
        if (description.length() == 0) {
            return new Banner(false, null, null, 7);
        }
        return new Banner(true, description, null, 4);
    }

    /** Returns the [Banner] instance to use when no menu items are available. */
    public static Banner noItemsBanner() {
        // This banner takes its content from a string resource rather than from a description, so
        // no text is passed.
        return new Banner(true, null, Integer.valueOf(LevelUpResources.Strings.levelup_menu_banner_no_items_available), 2);
    }

    /** Returns the [Banner] instance to use when some menu items are unavailable. */
    public static Banner someItemsUnavailableBanner() {
        return new Banner(true, null, Integer.valueOf(LevelUpResources.Strings.levelup_menu_banner_some_items_unavailable), 2);
    }
}
