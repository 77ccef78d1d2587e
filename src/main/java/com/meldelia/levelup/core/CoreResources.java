/*
 * Exposes the core library's boolean resource id levelup_test through a nested Bool holder that
 * cannot be instantiated.
 */
package com.meldelia.levelup.core;

/**
 * Resource ids of the core library (fields equal the generated R ids).
 */
public final class CoreResources {
    private CoreResources() {
    }

    public static final class Bool {
        public static final int levelup_test = com.meldelia.levelup.core.R.bool.levelup_test;

        private Bool() {
        }
    }
}
