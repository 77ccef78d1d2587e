/*
 * Mirrors generated R ids as plain int constants, grouped by resource type, so the menu
 * configuration reads bools, integers and strings through one class. The outer class and every
 * holder have only a private constructor and static fields, so none is ever instantiated. Each
 * field's value is exactly the R id of the same name.
 */
package com.meldelia.levelup.ui;

/**
 * Resource ids read by the menu configuration, one nested holder per resource type (fields equal the generated
 * R ids).
 */
public final class UiResources {
    private UiResources() {
    }

    /**
     * Flags of the menu configuration, each the id of a bool resource; the resource holds the
     * value, not this field.
     */
    public static final class Bools {
        public static final int levelup_enable_display_menu_category_groups_before_categories = com.meldelia.levelup.ui.R.bool.levelup_enable_display_menu_category_groups_before_categories;
        public static final int levelup_is_order_ahead_calorie_display_enabled = com.meldelia.levelup.ui.R.bool.levelup_is_order_ahead_calorie_display_enabled;
        public static final int levelup_enable_order_ahead_timescoping = com.meldelia.levelup.ui.R.bool.levelup_enable_order_ahead_timescoping;

        private Bools() {
        }
    }

    /**
     * Holds the id of the integer resource that sets the menu's column count.
     */
    public static final class Integers {
        public static final int levelup_menu_column_count = com.meldelia.levelup.ui.R.integer.levelup_menu_column_count;

        private Integers() {
        }
    }

    /**
     * Ids of the string resources whose values name the menu's layouts and its root screen.
     */
    public static final class Strings {
        public static final int levelup_configuration_menu_category_group_layout = com.meldelia.levelup.ui.R.string.levelup_configuration_menu_category_group_layout;
        public static final int levelup_configuration_menu_category_layout = com.meldelia.levelup.ui.R.string.levelup_configuration_menu_category_layout;
        public static final int levelup_configuration_menu_mixed_category_and_group_layout = com.meldelia.levelup.ui.R.string.levelup_configuration_menu_mixed_category_and_group_layout;
        public static final int levelup_configuration_menu_item_layout = com.meldelia.levelup.ui.R.string.levelup_configuration_menu_item_layout;
        public static final int levelup_configuration_menu_past_orders_layout = com.meldelia.levelup.ui.R.string.levelup_configuration_menu_past_orders_layout;
        public static final int levelup_configuration_menu_root_screen = com.meldelia.levelup.ui.R.string.levelup_configuration_menu_root_screen;

        private Strings() {
        }
    }
}
