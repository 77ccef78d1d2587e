/*
 * Lists the two item layouts and turns a layout name into one of them, ignoring case.
 */
package com.meldelia.levelup.ui.screen.menu.entry;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/** Layout types. */
public enum Layout {
    LIST, GRID;

    /** Used to [parse] layouts. */
    public static final LayoutCompanion Companion = new LayoutCompanion((byte) 0);

    public static final class LayoutCompanion {
        private LayoutCompanion() {
        }

        /** Creates the companion; the marker is ignored. */
        public LayoutCompanion(byte marker) {
            this();
        }

        public static Layout parse(String layout) {
            Intrinsics.checkParameterIsNotNull(layout, "layout");
            // Locale.US keeps upper-casing the same on every device locale, so "grid" becomes
            // "GRID" and maps to GRID. A name that matches neither constant makes valueOf throw
            // IllegalArgumentException.
            String upperCase = layout.toUpperCase(Locale.US);
            Intrinsics.checkExpressionValueIsNotNull(upperCase, "(this as java.lang.String).toUpperCase()");
            return Layout.valueOf(upperCase);
        }
    }
}
