/*
 * Reads Settings.Secure ANDROID_ID through the context's content resolver. It is a static helper
 * with no instances and caches nothing between calls.
 */
package com.meldelia.levelup.core.device;

import android.content.Context;
import android.provider.Settings;

/**
 * The identifier of this device (the system's ANDROID_ID), or null when the system has none.
 */
public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
