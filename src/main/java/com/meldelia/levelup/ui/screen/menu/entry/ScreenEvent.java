/*
 * Defines the events the menu flow hands to MenuNavigator. Three of them carry a menu item, a root
 * or a next entry, and three payload-free singletons close the flow, review the order or process
 * it. Payload events compare, hash and print by their single field, so equal payloads make equal
 * events. The singletons do not override equals and rely on identity, which holds because each
 * exposes one INSTANCE behind a private constructor.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import com.meldelia.levelup.core.model.orderahead.MenuItem;

import kotlin.jvm.internal.Intrinsics;

/** Navigation events of the menu flow. */
public abstract class ScreenEvent {

    /**
     * Opens a view of a [menuItem].
     */
    public static final class MenuItemDetailScreen extends ScreenEvent {
        /**
         * MenuNavigator reads only this item's id, which it passes to the detail activity.
         */
        final MenuItem menuItem;

        public MenuItemDetailScreen(MenuItem menuItem) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
            this.menuItem = menuItem;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MenuItemDetailScreen)) {
                return false;
            }
            MenuItemDetailScreen menuItemDetailScreen = (MenuItemDetailScreen) obj;
            // Equality depends only on the wrapped item, so two events for equal items are
            // interchangeable.
            return Intrinsics.areEqual(menuItem, menuItemDetailScreen.menuItem);
        }

        @Override
        public final int hashCode() {
            MenuItem menuItem = this.menuItem;
            if (menuItem != null) {
                return menuItem.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MenuItemDetailScreen(menuItem=");
            sb.append(menuItem);
            sb.append(")");
            return sb.toString();
        }
    }

    /** User wants to close the menu flow. */
    public static final class CloseScreen extends ScreenEvent {

        /**
         * Single shared instance. The private constructor keeps it the only one, so a comparison
         * by identity is reliable.
         */
        public static final CloseScreen INSTANCE = new CloseScreen();

        private CloseScreen() {
            super((byte) 0);
        }
    }

    /** Set up a root for the first time. Can be a drill-down or pager. */
    public static final class SetupRoot extends ScreenEvent {
        /**
         * MenuNavigator sends this root to RootFragmentFactory and shows the result without a
         * back-stack entry.
         */
        final MenuRoot menuRoot;

        public SetupRoot(MenuRoot menuRoot) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(menuRoot, "menuRoot");
            this.menuRoot = menuRoot;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SetupRoot)) {
                return false;
            }
            SetupRoot setupRoot = (SetupRoot) obj;
            return Intrinsics.areEqual(menuRoot, setupRoot.menuRoot);
        }

        @Override
        public final int hashCode() {
            MenuRoot menuRoot = this.menuRoot;
            if (menuRoot != null) {
                return menuRoot.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SetupRoot(menuRoot=");
            sb.append(menuRoot);
            sb.append(")");
            return sb.toString();
        }
    }

    /** User wants to show the next [MenuEntry]. */
    public static final class NextScreen extends ScreenEvent {
        /**
         * MenuNavigator builds this entry through ScreenFragmentFactory and shows it with a
         * back-stack entry, unlike a root.
         */
        final MenuEntry screen;

        public NextScreen(MenuEntry screen) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(screen, "screen");
            this.screen = screen;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof NextScreen)) {
                return false;
            }
            NextScreen nextScreen = (NextScreen) obj;
            return Intrinsics.areEqual(screen, nextScreen.screen);
        }

        @Override
        public final int hashCode() {
            MenuEntry menuEntry = screen;
            if (menuEntry != null) {
                return menuEntry.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("NextScreen(screen=");
            sb.append(screen);
            sb.append(")");
            return sb.toString();
        }
    }

    /** Shows a view to review an order in detail. */
    public static final class ReviewOrder extends ScreenEvent {

        /**
         * MenuNavigator matches this event by equality with INSTANCE. Since no equals override
         * exists, that comparison is identity.
         */
        public static final ReviewOrder INSTANCE = new ReviewOrder();

        private ReviewOrder() {
            super((byte) 0);
        }
    }

    /** Opens the flow providing various user experiences during processing of an order. */
    public static final class ProcessOrder extends ScreenEvent {

        /**
         * For this event MenuNavigator opens order processing at the pay-screen entry.
         */
        public static final ProcessOrder INSTANCE = new ProcessOrder();

        private ProcessOrder() {
            super((byte) 0);
        }
    }

    /** Default Constructor */
    private ScreenEvent() {
    }

    /** Constructor for subclasses; the marker is ignored. */
    public ScreenEvent(byte marker) {
        this();
    }
}
