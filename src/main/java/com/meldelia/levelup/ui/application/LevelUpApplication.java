package com.meldelia.levelup.ui.application;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meldelia.levelup.instrumentation.lifecycle.InteractionTracker;
import com.meldelia.levelup.ui.R;

import io.fabric.sdk.android.Fabric;

/**
 * The app's Application: starts crash reporting and New Relic interaction tracking, and holds the analytics
 * tracker that the activities report to.
 */
public class LevelUpApplication extends Application implements AnalyticsProvider {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        if (getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled)) {
            Fabric.with(this, new Crashlytics());
        }
        InteractionTracker.install(this);
    }

    @Override
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
