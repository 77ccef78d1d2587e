/*
 * Builds a user agent string from the app's package name, its installed version name and the
 * device's Android release and model.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meldelia.levelup.core.util.StringFormat;

/**
 * The user agent of the app: package, version and platform.
 */
public final class UserAgentHelper {

    private UserAgentHelper() {
    }

    /**
     * @param context a context.
     * @return e.g. {@code com.example.app/1.0 (Android 15; Pixel)}.
     */
    public static String getUserAgent(final Context context) {
        String version;
        try {
            // Reads the version of this app's own package; if the package manager cannot find it,
            // version is passed on as null.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            version = null;
        }
        return StringFormat.format("%s/%s (Android %s; %s)", context.getPackageName(), version,
                Build.VERSION.RELEASE, Build.MODEL);
    }
}
