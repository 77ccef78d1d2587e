package com.meldelia.levelup.ui.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.TaskStackBuilder;

import com.meldelia.levelup.ui.R;

/** Navigation helpers shared across flows. */
public final class Navigator {

    /**
     * Start an activity with the given intent through a task stack builder. Do not call
     * {@link Activity#finish()} after calling this method.
     * @param requestingActivity the activity requesting to start the Intent
     * @param nextIntent the Intent to start
     */
    public static void startActivityWithBackStack(@NonNull final Activity requestingActivity, @NonNull final Intent nextIntent) {
        TaskStackBuilder.create(requestingActivity).addNextIntentWithParentStack(nextIntent).startActivities(null);
    }

    /**
     * Display logged out message to user and start the logout activity.
     * @param activity the activity requesting the logout
     * @param messageId error message
     */
    public static void showLoggedOutMessage(@NonNull final Activity activity, @StringRes final int messageId) {
        // The toast uses the application context so it is not tied to the activity being left for
        // the logout flow.
        final Context context = activity.getApplicationContext();
        Toast.makeText(context, activity.getString(messageId), Toast.LENGTH_LONG).show();
        // The logout activity is resolved by IntentUtil from a string resource, not from a class
        // reference.
        final Intent intent = IntentUtil.getActivityStartIntent(activity, R.string.levelup_activity_logout);
        activity.startActivity(intent);
    }
}
