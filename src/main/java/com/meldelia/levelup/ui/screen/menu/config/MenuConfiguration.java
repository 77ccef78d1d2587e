/*
 * Reads the menu's display settings once from a ConfigurationStorage into final fields: a layout
 * for each kind of list, the column count, the root screen id, and flags for group ordering,
 * calorie display and timescoping. ConfigKeys holds one key per setting, each pairing a storage
 * name with a UiResources value. ConfigReader turns a string setting into a Layout. Because the
 * fields are fixed at construction, a later change in storage only shows up in a new instance.
 */
package com.meldelia.levelup.ui.screen.menu.config;

import com.meldelia.levelup.config.ConfigurationBooleanKey;
import com.meldelia.levelup.config.ConfigurationLongKey;
import com.meldelia.levelup.config.ConfigurationStorage;
import com.meldelia.levelup.config.ConfigurationStringKey;
import com.meldelia.levelup.ui.UiResources;
import com.meldelia.levelup.ui.UiResources.Bools;
import com.meldelia.levelup.ui.UiResources.Integers;
import com.meldelia.levelup.ui.UiResources.Strings;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;

import kotlin.jvm.internal.Intrinsics;

/** Binds from {@link ConfigurationStorage}. */
public final class MenuConfiguration {
    /**
     * Exposes a ConfigReader instance; readSetting is static, so the constructor calls it through
     * the class instead.
     */
    @Deprecated
    public static final ConfigReader Companion = new ConfigReader();

    /**
     * The five Layout fields all come from string settings that ConfigReader.readSetting parses.
     */
    public final Layout categoryGroupLayout;
    public final Layout categoryLayout;
    public final boolean groupsFirst;
    public final Layout menuItemLayout;
    public final int menuColumnCount;
    public final Layout mixedLayout;
    public final Layout pastOrdersLayout;
    /**
     * Unlike the layouts, this is kept as the raw string and never parsed.
     */
    public final String rootScreenId;
    public final boolean showCalories;
    public final boolean timescopingEnabled;

    public MenuConfiguration(ConfigurationStorage storage) {
        Intrinsics.checkParameterIsNotNull(storage, "storage");
        // Flags are read with getBooleanOrFalse, and the column count with getLongOrZero.
        this.groupsFirst = storage.getBooleanOrFalse(ConfigKeys.INSTANCE.getGroupsFirstKey());
        // The cast keeps only the low 32 bits of the stored long; for example, a stored 4294967298
        // (2^32 + 2) becomes a column count of 2.
        this.menuColumnCount = (int) storage.getLongOrZero(ConfigKeys.INSTANCE.getMenuColumnCountKey());

        // All five layouts go through the same read-and-parse path, so a change to readSetting
        // affects each of them.
        this.categoryGroupLayout = ConfigReader.readSetting(storage, ConfigKeys.INSTANCE.getCategoryGroupLayoutKey());
        this.categoryLayout = ConfigReader.readSetting(storage, ConfigKeys.INSTANCE.getCategoryLayoutKey());
        this.mixedLayout = ConfigReader.readSetting(storage, ConfigKeys.INSTANCE.getMixedLayoutKey());
        this.menuItemLayout = ConfigReader.readSetting(storage, ConfigKeys.INSTANCE.getMenuItemLayoutKey());
        this.pastOrdersLayout = ConfigReader.readSetting(storage, ConfigKeys.INSTANCE.getPastOrdersLayoutKey());
        // Read through the same string accessor that readSetting uses, but stored without parsing.
        this.rootScreenId = ConfigurationStorage.Defaults.getStringOrEmpty(storage, ConfigKeys.INSTANCE.getRootScreenIdKey());

        this.showCalories = storage.getBooleanOrFalse(ConfigKeys.INSTANCE.getShowCaloriesKey());
        this.timescopingEnabled = storage.getBooleanOrFalse(ConfigKeys.INSTANCE.getTimescopingEnabledKey());
    }

    /** Contains the configuration keys. */
    public static final class ConfigKeys {
        /**
         * The getters are static, so callers use this instance only as a qualifier, as in
         * ConfigKeys.INSTANCE.getGroupsFirstKey().
         */
        public static final ConfigKeys INSTANCE = new ConfigKeys();

        /**
         * Each key pairs the name it is stored under with a UiResources value of matching kind:
         * Strings for layouts and the root screen, Bools for flags, Integers for the column count.
         */
        private static final ConfigurationStringKey categoryGroupLayoutKey =
                new ConfigurationStringKey(
                        "category_group_layout",
                        Strings.levelup_configuration_menu_category_group_layout);

        private static final ConfigurationStringKey categoryLayoutKey =
                new ConfigurationStringKey(
                        "category_layout",
                        Strings.levelup_configuration_menu_category_layout);

        private static final ConfigurationBooleanKey groupsFirstKey =
                new ConfigurationBooleanKey(
                        "groups_first",
                        Bools.levelup_enable_display_menu_category_groups_before_categories
                );

        /**
         * A long key backed by an integer resource; the constructor narrows the value read through
         * it to int.
         */
        private static final ConfigurationLongKey menuColumnCountKey =
                new ConfigurationLongKey(
                        "menu_column_count",
                        Integers.levelup_menu_column_count
                );

        private static final ConfigurationStringKey mixedLayoutKey =
                new ConfigurationStringKey(
                        "mixed_category_and_group_layout",
                        Strings.levelup_configuration_menu_mixed_category_and_group_layout
                );

        private static final ConfigurationStringKey menuItemLayoutKey =
                new ConfigurationStringKey(
                        "menu_item_layout",
                        Strings.levelup_configuration_menu_item_layout
                );

        private static final ConfigurationStringKey pastOrdersLayoutKey = new ConfigurationStringKey("past_orders_layout", Strings.levelup_configuration_menu_past_orders_layout);

        private static final ConfigurationStringKey rootScreenIdKey = new ConfigurationStringKey("root_screen_id", Strings.levelup_configuration_menu_root_screen);

        private static final ConfigurationBooleanKey showCaloriesKey =
                new ConfigurationBooleanKey(
                        "show_calories",
                        UiResources.Bools.levelup_is_order_ahead_calorie_display_enabled
                );

        private static final ConfigurationBooleanKey timescopingEnabledKey =
                new ConfigurationBooleanKey(
                        "timescoping_enabled",
                        Bools.levelup_enable_order_ahead_timescoping
                );

        /**
         * Private, so INSTANCE stays the only instance.
         */
        private ConfigKeys() {
            // no-op
        }

        /**
         * Each getter returns the same static key object on every call.
         */
        public static ConfigurationStringKey getCategoryGroupLayoutKey() {
            return categoryGroupLayoutKey;
        }

        public static ConfigurationStringKey getCategoryLayoutKey() {
            return categoryLayoutKey;
        }

        public static ConfigurationBooleanKey getGroupsFirstKey() {
            return groupsFirstKey;
        }

        public static ConfigurationLongKey getMenuColumnCountKey() {
            return menuColumnCountKey;
        }

        public static ConfigurationStringKey getMixedLayoutKey() {
            return mixedLayoutKey;
        }

        public static ConfigurationStringKey getMenuItemLayoutKey() {
            return menuItemLayoutKey;
        }

        public static ConfigurationStringKey getPastOrdersLayoutKey() {
            return pastOrdersLayoutKey;
        }

        public static ConfigurationStringKey getRootScreenIdKey() {
            return rootScreenIdKey;
        }

        public static ConfigurationBooleanKey getShowCaloriesKey() {
            return showCaloriesKey;
        }

        public static ConfigurationBooleanKey getTimescopingEnabledKey() {
            return timescopingEnabledKey;
        }
    }

    /** Reads configuration. */
    static final class ConfigReader {
        /**
         * Private; readSetting is static and needs no instance.
         */
        private ConfigReader() {
            // no-op
        }

        /**
         * Gets the key's value as a string through getStringOrEmpty, then converts it with
         * Layout.Companion.parse; both storage and key must be non-null.
         */
        public static Layout readSetting(ConfigurationStorage storage, ConfigurationStringKey key) {
            Intrinsics.checkParameterIsNotNull(storage, "storage");
            Intrinsics.checkParameterIsNotNull(key, "key");
            final String stringValue = ConfigurationStorage.Defaults.getStringOrEmpty(storage, key);
            return Layout.Companion.parse(stringValue);
        }
    }
}
