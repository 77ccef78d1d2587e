package com.meldelia.levelup.ui;

/**
 * Resource ids read by the menu configuration, one nested holder per resource type (fields equal the generated
 * R ids).
 */
public final class UiResources {
    private UiResources() {
    }

    public static final class Bools {
        private Bools() {
        }
    }

    public static final class Integers {
        private Integers() {
        }
    }

    public static final class Strings {
        private Strings() {
        }
    }
}
