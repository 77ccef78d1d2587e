package com.newrelic.agent.android;

import android.content.Context;

/**
 * Stand-in for New Relic's agent entry point (com.newrelic.agent.android:android-agent, not served): remembers
 * that it was started. Nothing is sent.
 */
public final class NewRelic {
    private static boolean started;

    private final String token;

    private NewRelic(String token) {
        this.token = token;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    /**
     * The flag is ignored here, unlike New Relic's agent, where it switches default interaction
     * tracing.
     */
    public NewRelic withDefaultInteractions(boolean enabled) {
        return this;
    }

    public void start(Context context) {
        started = token != null && !token.isEmpty();
    }

    public static boolean isStarted() {
        return started;
    }

    public static String startInteraction(String actionName) {
        return actionName;
    }
}
