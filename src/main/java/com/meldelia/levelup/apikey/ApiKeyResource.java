package com.meldelia.levelup.apikey;

import android.content.Context;

import com.meldelia.levelup.core.R;

/**
 * The API key of string resource levelup_api_key.
 */
public final class ApiKeyResource implements ApiKeyStrategy {

    @Override
    public String getApiKey(final Context context) {
        return context.getString(R.string.levelup_api_key);
    }
}
