package com.crashlytics.android;

/**
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK, not served here): the called members only.
 * The user identity it is given is kept in memory; nothing is sent.
 */
public class Crashlytics extends io.fabric.sdk.android.Kit {
    private static String userIdentifier;

    private static String userEmail;

    /**
     * The throwable is dropped, whereas the real Crashlytics records it as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    /** @return the identifier last given, or null. */
    public static String getUserIdentifier() {
        return userIdentifier;
    }

    /** @return the e-mail last given, or null. */
    public static String getUserEmail() {
        return userEmail;
    }
}
