/*
 * Wraps one activity so screens can build start intents from an action string resource through
 * IntentUtil. Those intents are then started from that same activity.
 */
package com.meldelia.levelup.app.navigation;

import android.content.Intent;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.ui.campaign.IntentUtil;

/**
 * Starts the app's screens from an activity, by the actions their strings name.
 */
public final class NavigationHelper {

    public final AppCompatActivity activity;

    public NavigationHelper(final AppCompatActivity activity) {
        this.activity = activity;
    }

    public Intent intentFor(@StringRes final int actionRes) {
        return IntentUtil.getActivityStartIntent(activity, actionRes);
    }

    public void startActivity(final Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Static form for callers that hold only a helper reference. It passes the intent to that
     * helper's activity.
     */
    public static void startActivity(final NavigationHelper helper, final Intent intent) {
        helper.startActivity(intent);
    }
}
