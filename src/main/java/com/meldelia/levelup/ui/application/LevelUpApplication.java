/*
 * Sets up app-wide services once per process when the Application is created. It also hands out
 * one analytics Tracker, built on first use, to any caller.
 */
package com.meldelia.levelup.ui.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meldelia.levelup.instrumentation.lifecycle.InteractionTracker;
import com.meldelia.levelup.modules.ModuleBootstrap;
import com.meldelia.levelup.ui.R;

import io.fabric.sdk.android.Fabric;

import java.util.Collections;

/**
 * The app's Application: starts dependency injection (the registered Koin modules), crash reporting and New Relic interaction tracking, creates the push
 * notification channel, and holds the analytics tracker that the activities report to.
 */
public class LevelUpApplication extends Application implements AnalyticsProvider {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Module setup runs first, with no extra modules, before the services that follow.
        ModuleBootstrap.initialize(this, Collections.emptyList());
        // Crash reporting starts only when this boolean resource is true.
        if (getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled)) {
            Fabric.with(this, new Crashlytics());
        }
        InteractionTracker.install(this);
        // Notification channels exist from API 26 on; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel that push notifications are posted to.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.levelup_notification_channel_default_id),
                    getString(R.string.levelup_notification_channel_default_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public synchronized Tracker getTracker() {
        // Synchronized, so concurrent first calls still build only one tracker from the tracking
        // id resource.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
