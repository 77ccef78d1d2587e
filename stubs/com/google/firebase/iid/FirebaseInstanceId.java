package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stands in for Firebase instance ids (firebase-iid, not served): the device's push token, made once
 * per process.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * A random token each process, whereas real tokens come from Firebase and persist.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
