package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Firebase Cloud Messaging's message (firebase-messaging, not served): the data of a
 * message as it arrived, its string values without the keys the messaging system reserves.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(final Bundle bundle) {
        this.bundle = null == bundle ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        final Map<String, String> data = new HashMap<>();
        for (final String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
