package com.meldelia.levelup.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LevelUp API's push-device endpoint (part of {@link ApiServer}): POST v15/gcm_devices
 * registers the body's {@code gcm_device.registration_id} for the calling user, kept in memory. A
 * registration id belongs to one user at a time: registering it again moves it to the new caller.
 */
public final class PushEndpoints {
    private final Map<String, Long> registrations = new LinkedHashMap<>();

    static PushEndpoints register(final ApiServer server) {
        final PushEndpoints push = new PushEndpoints();
        server.route("POST", "/v15/gcm_devices", call -> {
            if (null == call.user) {
                throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
            }
            final JSONObject device = call.body.getJSONObject("gcm_device");
            final String registrationId = device.optString("registration_id").trim();
            if (registrationId.isEmpty()) {
                throw new ApiServer.ApiException(422, "blank", "registration_id can't be blank");
            }
            synchronized (push) {
                push.registrations.put(registrationId, call.user.id);
            }
            return new ApiServer.Answer(201, new JSONObject().put("gcm_device",
                    new JSONObject(device.toString()).put("user_id", call.user.id)));
        });
        return push;
    }

    /**
     * @return the registration ids of the user's devices.
     */
    public synchronized List<String> devices(final long userId) {
        final List<String> devices = new ArrayList<>();
        for (final Map.Entry<String, Long> registration : registrations.entrySet()) {
            if (registration.getValue() == userId) {
                devices.add(registration.getKey());
            }
        }
        return devices;
    }
}
