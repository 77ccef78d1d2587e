/*
 * Models the two ways the menu flow can start: a single drill-down screen for one MenuEntry, or a
 * pager keyed by location id and menu URL with an optional ready time. Both variants are value
 * types whose equals, hashCode and toString come from their fields, so two roots built from equal
 * data compare equal. RootFragmentFactoryImpl picks the fragment by testing which subclass it
 * receives.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import kotlin.jvm.internal.Intrinsics;

/**
 * Initialization event for setting up menu display.
 */
public abstract class MenuRoot {

    /** Companion holder of the [MenuRoot] class. */
    public static final class MenuRootDefaults {
        private MenuRootDefaults() {
        }

        /** Creates the holder; the marker is ignored. */
        public MenuRootDefaults(byte marker) {
            this();
        }
    }

    /** Instruct how to display content as a drill down [MenuEntry]. */
    public static final class DrillDown extends MenuRoot {

        final MenuEntry screen;

        public DrillDown(MenuEntry menuEntry) {
            super((byte) 0);
            // Rejects a null entry here, so the field is always set once construction succeeds.
            Intrinsics.checkParameterIsNotNull(menuEntry, "screen");
            this.screen = menuEntry;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DrillDown)) {
                return false;
            }
            DrillDown drillDown = (DrillDown) obj;
            return Intrinsics.areEqual(this.screen, drillDown.screen);
        }

        @Override
        public final int hashCode() {
            MenuEntry menuEntry = this.screen;
            if (menuEntry != null) {
                return menuEntry.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("DrillDown(screen=");
            sb.append(this.screen);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Instruct how to display the pager as the top-level navigation.
     */
    public static final class Pager extends MenuRoot {

        final long locationId;

        final String menuUrl;

        /**
         * May be null. Equality and hashing treat two null values as equal.
         */
        final Long selectedReadyTime;

        public Pager(long locationId,
                     String menuUrl,
                     Long selectedReadyTime) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
            this.locationId = locationId;
            this.menuUrl = menuUrl;
            this.selectedReadyTime = selectedReadyTime;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Pager)) {
                return false;
            }
            Pager pager = (Pager) obj;
            // Intrinsics.areEqual counts two nulls as equal, so two pagers without a ready time
            // can still match.
            return this.locationId == pager.locationId && Intrinsics.areEqual(this.menuUrl, pager.menuUrl) && Intrinsics.areEqual(this.selectedReadyTime, pager.selectedReadyTime);
        }

        @Override
        public final int hashCode() {
            long locationId = this.locationId;
            // Combines the fields with the 31-multiplier scheme, and folds the long into an int by
            // XOR of its two halves. For example, locationId 5 gives 5, then (5*31 + menuUrl
            // hash)*31 is computed, and the ready-time hash is added, or 0 when it is null.
            int i = ((((int) (locationId ^ (locationId >>> 32))) * 31) + (this.menuUrl != null ? this.menuUrl.hashCode() : 0)) * 31;
            Long selectedReadyTime = this.selectedReadyTime;
            return i + (selectedReadyTime != null ? selectedReadyTime.hashCode() : 0);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("Pager(locationId=");
            sb.append(this.locationId);
            sb.append(", menuUrl=");
            sb.append(this.menuUrl);
            sb.append(", selectedReadyTime=");
            sb.append(this.selectedReadyTime);
            sb.append(")");
            return sb.toString();
        }
    }

    /** Companion object */
    public static final MenuRootDefaults Companion = new MenuRootDefaults((byte) 0);

    /** Default Constructor */
    private MenuRoot() {
    }

    /** Constructor for subclasses; the marker is ignored. */
    public MenuRoot(byte marker) {
        this();
    }
}
