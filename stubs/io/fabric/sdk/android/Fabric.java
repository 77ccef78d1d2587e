package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served here): the called members only.
 * Starting it marks it initialized; no kit reaches the network.
 */
public class Fabric {
    private static volatile boolean initialized;

    /**
     * Ignores the kits; Fabric initializes each one.
     */
    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
