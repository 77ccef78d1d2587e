/*
 * Lists the API environments by the string resources of their name, key and authority. getSelected
 * reads the stored name through a composite of preferences and resources, then matches it against
 * each environment's resolved name, falling back to production. select writes the name, the
 * authority and the key into the app preferences. read and configuration build a fresh composite
 * on every call.
 */
package com.meldelia.levelup.config;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.resources.ResourceIds.StringIds;

/**
 * An API environment: its name, API key and API authority, each a string resource. The chosen one is
 * stored in the app preferences that the configuration reads before the resources ({@link #select}),
 * so the app's requests go to its authority with its key.
 */
public enum Environment {
    PRODUCTION(StringIds.levelup_environment_production, StringIds.levelup_api_key_production,
            StringIds.levelup_api_authority_production),
    STAGING(StringIds.levelup_environment_staging, StringIds.levelup_api_key_staging,
            StringIds.levelup_api_authority_staging),
    SANDBOX(StringIds.levelup_environment_sandbox, StringIds.levelup_api_key_sandbox,
            StringIds.levelup_api_authority_sandbox),
    QA(StringIds.levelup_environment_qa, StringIds.levelup_api_key_qa, StringIds.levelup_api_authority_qa);

    /**
     * Configuration key of the chosen environment's name; production when none was chosen.
     */
    public static final ConfigurationStringKey ENVIRONMENT =
            new ConfigurationStringKey("levelup_environment", StringIds.levelup_environment_production);

    /**
     * The string resource of the environment's name.
     */
    public final int nameResource;

    /**
     * The string resource of the environment's API key.
     */
    public final int apiKeyResource;

    /**
     * Private, since only select reads it.
     */
    private final int authorityResource;

    Environment(final int nameResource, final int apiKeyResource, final int authorityResource) {
        this.nameResource = nameResource;
        this.apiKeyResource = apiKeyResource;
        this.authorityResource = authorityResource;
    }

    /**
     * @param context a context.
     * @return the chosen environment: the one whose name the configuration holds, else production.
     */
    public static Environment getSelected(final Context context) {
        // With no preference set, the resource default is production's name, so the loop matches
        // PRODUCTION.
        final String name = configuration(context).getString(ENVIRONMENT);
        for (final Environment environment : values()) {
            // Resolved strings are compared, not resource ids. A stored name that matches no
            // environment's text falls through to production.
            if (context.getString(environment.nameResource).equals(name)) {
                return environment;
            }
        }
        return PRODUCTION;
    }

    /**
     * Chooses this environment: stores its name, and its API authority and key as those the app uses.
     * Each of its values can itself be set by an app preference named like its resource.
     *
     * @param context a context.
     */
    public void select(final Context context) {
        // Stores the resolved text of the name, which is what getSelected compares against later.
        PreferenceStorage.putAppString(context, ENVIRONMENT.key, context.getString(nameResource));
        // The authority goes through read, so a preference named after the authority resource's
        // entry overrides the resource text.
        PreferenceStorage.putAppString(context, ApiRequest.API_AUTHORITY.key, read(context, authorityResource));
        PreferenceStorage.putAppString(context, ApiKeyResource.API_KEY.key, read(context, apiKeyResource));
    }

    private static String read(final Context context, final int resource) {
        // The resource's entry name is used as the preference key, with the resource itself as the
        // default. For QA's key, a preference named after the entry of levelup_api_key_qa wins
        // over that resource.
        return configuration(context).getString(
                new ConfigurationStringKey(context.getResources().getResourceEntryName(resource), resource));
    }

    private static ConfigurationStorage configuration(final Context context) {
        // A new composite on each call, with preferences given before resources.
        return new CompositeConfigurationStorage(new PreferencesConfigurationStorage(context),
                new ResourcesConfigurationStorage(context));
    }
}
