/*
 * Removes WebView cookies, then clears provider and preference storage for the given context. On
 * API 21 and up it uses removeAllCookies plus flush; on older versions it runs the
 * CookieSyncManager sequence.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;

/**
 * Helper for clearing cookies and stored data.
 */
public final class CookieHelper {

    /**
     * Single instance built in the static block; clearCookies is static and does not need it.
     */
    public static final CookieHelper INSTANCE;

    static {
        INSTANCE = new CookieHelper();
    }

    private CookieHelper() {
    }

    public static final void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            // With a null callback the removal completes without notifying anyone; flush writes
            // the cookie state to storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before API 21, cookie changes go through CookieSyncManager, and the final sync
            // pushes the removal to storage.
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            syncManager.startSync();
            CookieManager cookiemanager = CookieManager.getInstance();
            cookiemanager.removeAllCookie();
            cookiemanager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }
        ProviderStorage.clear(context);
        PreferenceStorage.clearPreferences(context);
    }
}
