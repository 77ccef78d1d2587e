/*
 * Reports whether an intent carries a true EXTRA_HANDLED flag. Key.extra builds the key from this
 * class and "handled". An intent without the extra reads as not handled, because false is the
 * default.
 */
package com.meldelia.levelup.core.util.intent;

import android.content.Intent;

import com.meldelia.levelup.core.util.Key;

/**
 * Tells whether a received intent has already been handled: a handler marks it with the boolean extra
 * {@link #EXTRA_HANDLED}.
 */
public final class IntentValidator {

    /**
     * Set to true on an intent that has been handled.
     */
    public static final String EXTRA_HANDLED = Key.extra(IntentValidator.class, "handled");

    private IntentValidator() {
    }

    /**
     * @param intent a received intent.
     * @return true if the intent is marked as handled.
     */
    public static boolean isHandled(final Intent intent) {
        return intent.getBooleanExtra(EXTRA_HANDLED, false);
    }
}
