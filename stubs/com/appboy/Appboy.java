package com.appboy;

import android.content.Context;

/**
 * Stands in for the Appboy (Braze) SDK (not served): keeps the push token it is given, sends nothing.
 */
public final class Appboy {
    private static final Appboy INSTANCE = new Appboy();

    private volatile String pushToken;

    public static Appboy getInstance(final Context context) {
        return INSTANCE;
    }

    public void registerAppboyPushMessages(final String token) {
        pushToken = token;
    }
}
