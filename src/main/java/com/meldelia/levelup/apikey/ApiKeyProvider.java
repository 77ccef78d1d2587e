/*
 * Hands back the API key that the given strategy reads from the context. The class only delegates
 * and holds no state.
 */
package com.meldelia.levelup.apikey;

import android.content.Context;

/**
 * Gives the app's API key.
 */
public final class ApiKeyProvider {

    private ApiKeyProvider() {
    }

    public static String getApiKey(final Context context, final ApiKeyStrategy strategy) {
        return strategy.getApiKey(context);
    }
}
