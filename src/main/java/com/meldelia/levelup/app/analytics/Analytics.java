/*
 * Builds Google Analytics event hits and sends each through the application's tracker. The
 * category comes from a string resource, with an action and, optionally, a label. Both public
 * methods go through send, which needs the activity's application to implement AnalyticsProvider.
 */
package com.meldelia.levelup.app.analytics;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.meldelia.levelup.ui.application.AnalyticsProvider;

/**
 * Sends analytics events through the tracker of the application ({@link AnalyticsProvider}).
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackEvent(FragmentActivity activity, @StringRes int category, String action) {
        send(activity, new HitBuilders.EventBuilder()
                .setCategory(activity.getString(category))
                .setAction(action));
    }

    public static void trackEventWithLabel(FragmentActivity activity, @StringRes int category, String action,
            String label) {
        send(activity, new HitBuilders.EventBuilder()
                .setCategory(activity.getString(category))
                .setAction(action)
                .setLabel(label));
    }

    /**
     * The cast throws ClassCastException when the application is not an AnalyticsProvider. The hit
     * is built only here, after every field has been set.
     */
    private static void send(FragmentActivity activity, HitBuilders.EventBuilder event) {
        ((AnalyticsProvider) activity.getApplication()).getTracker().send(event.build());
    }
}
