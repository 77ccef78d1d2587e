/*
 * Reads the app's API key from a composite of the preference storage and the resource storage,
 * under the config package's API_KEY key.
 */
package com.meldelia.levelup.apikey;

import android.content.Context;

import com.meldelia.levelup.config.CompositeConfigurationStorage;
import com.meldelia.levelup.config.PreferencesConfigurationStorage;
import com.meldelia.levelup.config.ResourcesConfigurationStorage;

/**
 * The API key the app uses: {@link com.meldelia.levelup.config.ApiKeyResource#API_KEY} from the
 * configuration (the chosen environment's key, else string resource levelup_api_key).
 */
public final class ApiKeyResource implements ApiKeyStrategy {

    @Override
    public String getApiKey(final Context context) {
        // Nothing is cached: each call builds a new composite and reads the key again, with the
        // preference storage given first.
        return new CompositeConfigurationStorage(new PreferencesConfigurationStorage(context),
                new ResourcesConfigurationStorage(context)).getString(com.meldelia.levelup.config.ApiKeyResource.API_KEY);
    }
}
