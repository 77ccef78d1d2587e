/*
 * Probes an intent's extras once and, when reading them throws, drops them. Code that reads the
 * intent later then sees no extras instead of an exception; a null intent counts as readable.
 */
package com.meldelia.levelup.core.util.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Guards against intents from other apps whose extras cannot be read: reading them throws, so
 * such an intent loses its extras.
 */
public final class IntentGuard {

    private IntentGuard() {
    }

    /**
     * @param intent the intent, or null.
     * @return true if the intent's extras can be read.
     */
    public static boolean guard(final Intent intent) {
        if (null == intent) {
            return true;
        }
        try {
            intent.hasExtra("");
            return true;
        } catch (final RuntimeException e) {
            // Passing null removes the whole extras bundle.
            intent.replaceExtras((Bundle) null);
            return false;
        }
    }
}
