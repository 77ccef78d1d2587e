package com.meldelia.levelup.core.net.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.GsonBody;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.RequestBody;
import com.meldelia.levelup.core.net.RequestUtils;

/**
 * This request registers ({@code POST}) a GCM device with the registration ID for this device.
 */
public final class GcmDeviceRequest extends BaseRequest {

    /**
     * Constructor.
     *
     * @param context  the {@link Context} to use
     * @param cacheRetriever  the optional {@link CacheRetriever} to use
     */
    public GcmDeviceRequest(@NonNull final Context context,
            @Nullable final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }

    /**
     * Builds a {@code POST} {@link Request} for this API.
     *
     * @param registrationId  the registration ID
     * @return the {@link Request}
     */
    @NonNull
    public Request buildGcmDeviceRequest(@NonNull final String registrationId) {
        final RequestBody body;
        {
            final JsonObject rootJson = new JsonObject();
            {
                final JsonObject gcmDeviceJson = new JsonObject();
                // The device object is filled by the helper only after the registration ID is set.
                gcmDeviceJson.addProperty("registration_id", registrationId);
                RequestUtils.completeDeviceJson(context, gcmDeviceJson);
                rootJson.add("gcm_device", gcmDeviceJson);
            }
            // The root is completed only after gcm_device is attached, so the body holds both the
            // nested device object and whatever the helper adds at the root.
            RequestUtils.completeRootJson(context, rootJson);
            body = new GsonBody(rootJson);
        }

        // Uses the context and cache retriever kept by the base request.
        return new ApiRequest(context, HttpMethod.POST, "v15", "gcm_devices",
                null, body, cacheRetriever);
    }
}
