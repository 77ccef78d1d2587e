/*
 * Reads one Boolean preference, the payment-eligibility flag, through PreferenceLoader.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;

/**
 * Loads whether the logged-in user can pay: true once a payment token was loaded, false after the server
 * answered that the user has none (not payment eligible), null before either.
 */
public final class BooleanLoader extends PreferenceLoader<Boolean> {

    /**
     * The preference that the payment token refresh keeps
     * ({@link com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback}).
     */
    public static final String PAYMENT_ELIGIBLE_KEY =
            "com.meldelia.levelup.core.storage.preference.boolean_payment_eligible";

    public BooleanLoader(final Context context) {
        // The key is matched exactly as written, so whatever writes the flag must use this same
        // string.
        super(PAYMENT_ELIGIBLE_KEY, Boolean.class, context);
    }
}
