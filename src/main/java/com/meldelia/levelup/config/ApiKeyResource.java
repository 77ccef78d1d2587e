/*
 * Names the configuration key of the app's API key, with the levelup_api_key string resource as
 * its default. It also maps an environment to its key resource. Environment.select stores the
 * chosen key under API_KEY.key.
 */
package com.meldelia.levelup.config;

import com.meldelia.levelup.core.R;

/**
 * Where the API keys are: the key the app uses ({@link #API_KEY}: an app preference of that name wins
 * over the string resource) and each environment's key resource.
 */
public final class ApiKeyResource {

    /**
     * Configuration key of the API key the app sends.
     */
    public static final ConfigurationStringKey API_KEY =
            new ConfigurationStringKey("levelup_api_key", R.string.levelup_api_key);

    /**
     * @param environment an environment.
     * @return the string resource of its API key.
     */
    public int resourceId(final Environment environment) {
        return environment.apiKeyResource;
    }
}
