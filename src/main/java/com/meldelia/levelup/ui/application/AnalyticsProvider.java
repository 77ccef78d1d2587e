/*
 * Exposes one shared analytics Tracker, which LevelUpApplication builds lazily.
 */
package com.meldelia.levelup.ui.application;

import com.google.android.gms.analytics.Tracker;

/**
 * Implemented by the Application class: gives activities the app's analytics tracker.
 */
public interface AnalyticsProvider {
    Tracker getTracker();
}
