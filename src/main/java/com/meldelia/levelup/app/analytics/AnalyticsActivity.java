package com.meldelia.levelup.app.analytics;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.newrelic.agent.android.NewRelic;
import com.meldelia.levelup.instrumentation.R;
import com.meldelia.levelup.ui.application.AnalyticsProvider;

/**
 * {@link AppCompatActivity} that starts New Relic when created and reports its start and stop to
 * the analytics of an application implementing {@link AnalyticsProvider}.
 */
public abstract class AnalyticsActivity extends AppCompatActivity {

    private final String getNewRelicApiKey() {
        return getString(R.string.new_relic_api_key);
    }

    /*
     * Gets the analytics instance for the application, which must implement
     * {@link AnalyticsProvider}.
     */
    private final GoogleAnalytics getAnalyticsTracker() {
        Application application = getApplication();
        if (application instanceof AnalyticsProvider) {
            return GoogleAnalytics.getInstance(application);
        } else {
            // Throws rather than returning null, so the null checks in onStart and onStop never
            // skip a report.
            throw new AssertionError("Release app must implement GoogleAnalyticsApplication.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agent is process-wide, so only the first activity created starts it. An empty key
        // resource leaves New Relic off.
        if (NewRelic.isStarted() || !(getNewRelicApiKey().length() > 0)) {
            return;
        }

        // Default interactions are turned off, so only interactions started explicitly, such as
        // those from InteractionTracker, are recorded.
        NewRelic.withApplicationToken(getNewRelicApiKey())
                .withDefaultInteractions(false)
                .start(getApplication());
    }

    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics tracker = getAnalyticsTracker();
        if (tracker != null) {
            tracker.reportActivityStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics tracker = getAnalyticsTracker();
        if (tracker != null) {
            tracker.reportActivityStop(this);
        }
    }
}
