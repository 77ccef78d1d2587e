/*
 * Adds shared fields in place to Gson request bodies: one method describes the device from its
 * build properties, the other adds the app's API key at a body's top level.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.meldelia.levelup.apikey.ApiKeyProvider;
import com.meldelia.levelup.apikey.ApiKeyResource;

/**
 * Fills the parts of a request body that every request of a kind carries.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * Adds this device's description: {@code device_model}, {@code os} and {@code os_version}.
     *
     * @param context a context.
     * @param json the device object.
     */
    public static void completeDeviceJson(final Context context, final JsonObject json) {
        // Model and release come from the running device; os is always the literal android.
        json.addProperty("device_model", Build.MODEL);
        json.addProperty("os", "android");
        json.addProperty("os_version", Build.VERSION.RELEASE);
    }

    /**
     * Adds the app's API key as {@code api_key}.
     *
     * @param context a context.
     * @param json the body's root object.
     */
    public static void completeRootJson(final Context context, final JsonObject json) {
        // The key is looked up on every call, through a new ApiKeyResource.
        json.addProperty("api_key", ApiKeyProvider.getApiKey(context, new ApiKeyResource()));
    }
}
