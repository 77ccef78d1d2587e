package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics, not served): the called
 * members only. Nothing is sent.
 */
public class Tracker {
    Tracker() {
    }

    /**
     * The value is dropped, whereas the real Tracker adds it to later hits.
     */
    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
