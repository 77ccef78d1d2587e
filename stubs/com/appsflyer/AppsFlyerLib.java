package com.appsflyer;

import android.content.Context;

/**
 * Stands in for the AppsFlyer SDK (not served): keeps the push token it is given, sends nothing.
 */
public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(final Context context, final String token) {
        uninstallToken = token;
    }
}
