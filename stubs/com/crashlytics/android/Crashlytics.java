package com.crashlytics.android;

/**
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK, not served here): the called members only.
 */
public class Crashlytics extends io.fabric.sdk.android.Kit {
    public static void logException(Throwable throwable) {
    }
}
