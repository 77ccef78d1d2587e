package com.meldelia.levelup.core.resources;

/**
 * Resource ids of the core library by type (fields equal the generated R ids).
 */
public final class ResourceTypes {
    private ResourceTypes() {
    }

    public static final class BooleanResourceIds {
        public static final int levelup_test = com.meldelia.levelup.core.R.bool.levelup_test;

        private BooleanResourceIds() {
        }
    }
}
