package com.meldelia.levelup.instrumentation.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.newrelic.agent.android.NewRelic;

/**
 * {@code InteractionTracker} creates and sends New Relic interactions for each activity and fragment in
 * the application.
 */
public final class InteractionTracker {

    public static final Companion Companion = new Companion();

    /**
     * Starts a New Relic interaction named after the class of the given object, if New Relic is
     * running.
     *
     * @param entity the entity interacted with
     */
    public static void startInteraction(Object entity) {
        // Does nothing until New Relic has been started, so callers need no check of their own.
        if (NewRelic.isStarted()) {
            // The interaction is named by the simple class name only, so same-named classes in
            // different packages share one interaction name.
            NewRelic.startInteraction(entity.getClass().getSimpleName());
        }
    }

    /**
     * Each activity gets its own FragmentCallbacks, bound to that activity's support fragment
     * manager.
     */
    public static void registerFragmentCallbacks(InteractionTracker tracker, FragmentActivity activity) {
        FragmentCallbacks fragmentCallbacks = new FragmentCallbacks(tracker);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
    }

    /**
     * Installs the {@link InteractionTracker} on the supplied {@link Application}.
     *
     * @param application the target application
     * @return the installed {@link InteractionTracker}
     */
    public static InteractionTracker install(Application application) {
        InteractionTracker tracker = new InteractionTracker();
        // Activity callbacks only report activities created after registration, so this must run
        // before the first activity is created.
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks(tracker));
        return tracker;
    }

    /**
     * {@code InteractionTracker} companion
     */
    public static final class Companion {

        private Companion() {
        }
    }

    /**
     * {@code ActivityCallbacks} registers fragment callbacks on each created activity and starts an
     * interaction when an activity starts.
     */
    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        final InteractionTracker tracker;

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            // Only a FragmentActivity has a support fragment manager. Other activities still get
            // activity interactions but none for their fragments.
            if (activity instanceof FragmentActivity) {
                registerFragmentCallbacks(tracker, (FragmentActivity) activity);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Runs on every start, so returning to an activity starts a new interaction.
            startInteraction(activity);
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        ActivityCallbacks(InteractionTracker tracker) {
            this.tracker = tracker;
        }
    }

    /**
     * {@code FragmentCallbacks} starts a New Relic interaction for the fragments of an activity.
     */
    public static final class FragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

        final InteractionTracker tracker;

        @Override
        public final void onFragmentStarted(FragmentManager manager, Fragment fragment) {
            startInteraction(fragment);
        }

        FragmentCallbacks(InteractionTracker tracker) {
            this.tracker = tracker;
        }
    }
}
