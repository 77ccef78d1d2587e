/*
 * Lets callers such as ApiKeyProvider choose where the API key is read from.
 */
package com.meldelia.levelup.apikey;

import android.content.Context;

/**
 * Where the app's API key (OAuth client id) comes from.
 */
public interface ApiKeyStrategy {

    String getApiKey(Context context);
}
