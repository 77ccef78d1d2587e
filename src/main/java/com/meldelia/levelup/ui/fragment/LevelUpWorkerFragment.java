/*
 * Runs one request on a shared thread pool and delivers its outcome to a parcelable callback kept
 * in the fragment's arguments. The static starters add a worker under the callback's tag, either
 * skipping when one is present or replacing it. onCreate starts the work once. The background run
 * sends the request, lets the callback parse it or falls back to cached rows on a network error,
 * then posts an Outcome to the main thread. deliverIfResumed hands it over only while resumed, so
 * an outcome that arrives while paused waits in the outcome field until onResume.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.ui.callback.AbstractRequestCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Headless fragment that sends one request off the main thread and hands the answer to its
 * callback: the callback reads it off the main thread, then gets the result on the main thread
 * once the fragment is resumed. The fragment is retained across configuration changes and removes
 * itself when done.
 *
 * @param <T> the callback type.
 */
public final class LevelUpWorkerFragment<T extends AbstractRequestCallback> extends Fragment {

    private static final String ARG_REQUEST = LevelUpWorkerFragment.class.getName() + ".request";
    private static final String ARG_CALLBACK = LevelUpWorkerFragment.class.getName() + ".callback";
    private static final String ARG_CACHE_URI = LevelUpWorkerFragment.class.getName() + ".cache_uri";
    private static final String ARG_SELECTION = LevelUpWorkerFragment.class.getName() + ".selection";
    private static final String ARG_SELECTION_ARGS = LevelUpWorkerFragment.class.getName() + ".selection_args";

    /**
     * Shared by all workers; a cached pool gives each concurrent request a thread and reuses idle
     * ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Posting through the main looper moves the finished outcome onto the UI thread, where the
     * outcome field and the lifecycle checks are read.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps one instance from sending its request more than once.
     */
    private boolean started;

    /**
     * onRequestStarted is reported on the first resume only; later resumes only retry delivery.
     */
    private boolean startReported;

    /**
     * Written only on the main thread when the background run ends, and cleared when handed over,
     * so each outcome is delivered at most once.
     */
    private Outcome outcome;

    /**
     * @param request the request.
     * @param callback what to do with the answer.
     * @param <T> the callback type.
     * @return a worker to add to a fragment manager.
     */
    public static <T extends AbstractRequestCallback> LevelUpWorkerFragment<T> newInstance(
            final Request request, final T callback) {
        // Without a cache URI, a network error always reaches the callback as an error.
        return newInstance(request, callback, null, null, null);
    }

    /**
     * Adds a worker for the request unless one with the callback's tag is already there.
     *
     * @param fragmentManager the fragment manager.
     * @param request the request.
     * @param callback what to do with the answer.
     */
    public static void startWorkerIfAbsent(final FragmentManager fragmentManager, final Request request,
            final AbstractRequestCallback callback) {
        startWorkerIfAbsent(fragmentManager, request, callback, null, null, null);
    }

    /**
     * Adds a worker for the request unless one with the callback's tag is already there. When the
     * server cannot be reached and the URI holds rows matching the selection, the callback gets a
     * success from the cache instead of an error.
     *
     * @param fragmentManager the fragment manager.
     * @param request the request.
     * @param callback what to do with the answer.
     * @param cacheUri where the data the request refreshes is stored, or null.
     * @param selection the rows of that data, or null for all.
     * @param selectionArgs the selection's arguments.
     */
    public static void startWorkerIfAbsent(final FragmentManager fragmentManager, final Request request,
            final AbstractRequestCallback callback, final Uri cacheUri, final String selection,
            final String[] selectionArgs) {
        final String tag = callback.getTag();
        // The add is committed allowing state loss, so it can run after the activity saved its
        // state, at the risk of the worker being dropped if the activity is then restored.
        if (null == fragmentManager.findFragmentByTag(tag)) {
            fragmentManager.beginTransaction()
                    .add(newInstance(request, callback, cacheUri, selection, selectionArgs), tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Adds a worker for the request in place of the one with the callback's tag, if any.
     *
     * @see #startWorkerIfAbsent(FragmentManager, Request, AbstractRequestCallback, Uri, String, String[])
     */
    public static void restartWorker(final FragmentManager fragmentManager, final Request request,
            final AbstractRequestCallback callback, final Uri cacheUri, final String selection,
            final String[] selectionArgs) {
        final String tag = callback.getTag();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removal and add share one transaction, so the new worker takes the tag in the same step.
        // The old worker's background run still finishes, but its posted outcome finds a removed
        // fragment that is not resumed, so it is never delivered.
        final Fragment existing = fragmentManager.findFragmentByTag(tag);
        if (null != existing) {
            transaction.remove(existing);
        }
        transaction.add(newInstance(request, callback, cacheUri, selection, selectionArgs), tag)
                .commitAllowingStateLoss();
    }

    private static <T extends AbstractRequestCallback> LevelUpWorkerFragment<T> newInstance(
            final Request request, final T callback, final Uri cacheUri, final String selection,
            final String[] selectionArgs) {
        final Bundle args = new Bundle();
        // Request and callback are stored as parcelables, so they are saved and restored with the
        // fragment; getCallback reads the callback back from the arguments each time instead of
        // keeping a field.
        args.putParcelable(ARG_REQUEST, request);
        args.putParcelable(ARG_CALLBACK, callback);
        args.putParcelable(ARG_CACHE_URI, cacheUri);
        args.putString(ARG_SELECTION, selection);
        args.putStringArray(ARG_SELECTION_ARGS, selectionArgs);
        final LevelUpWorkerFragment<T> fragment = new LevelUpWorkerFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return the callback.
     */
    public T getCallback() {
        return requireArguments().getParcelable(ARG_CALLBACK);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the running request and any pending outcome survive configuration changes
        // instead of starting over.
        setRetainInstance(true);
        if (!started) {
            started = true;
            // The application context is used because the background run may outlive the activity.
            final Context context = requireContext().getApplicationContext();
            final Bundle args = requireArguments();
            final Request request = args.getParcelable(ARG_REQUEST);
            final T callback = getCallback();
            final Uri cacheUri = args.getParcelable(ARG_CACHE_URI);
            final String selection = args.getString(ARG_SELECTION);
            final String[] selectionArgs = args.getStringArray(ARG_SELECTION_ARGS);
            // All arguments are read on the main thread before the task is handed off, so the
            // background run touches no fragment state; it returns its Outcome, and only the
            // posted runnable writes the field.
            EXECUTOR.execute(() -> {
                final Outcome result = run(context, request, callback, cacheUri, selection, selectionArgs);
                mainHandler.post(() -> {
                    // If the fragment is not resumed now, the outcome stays stored and onResume
                    // delivers it.
                    outcome = result;
                    deliverIfResumed();
                });
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!startReported) {
            startReported = true;
            // Reported from onResume so the callback gets an activity that is in the foreground.
            getCallback().onRequestStarted(requireActivity());
        }
        deliverIfResumed();
    }

    private void deliverIfResumed() {
        if (null == outcome || !isResumed()) {
            return;
        }
        final FragmentActivity activity = requireActivity();
        final T callback = getCallback();
        // The outcome is taken and the field cleared before any callback runs, and the worker
        // removes itself in the same step, so a re-entrant delivery can't hand it over twice.
        final Outcome delivered = outcome;
        outcome = null;
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // onRequestFinished always comes before onSuccess or onError.
        callback.onRequestFinished(activity);
        if (delivered.success) {
            callback.onSuccess(activity, delivered.response, delivered.result, delivered.fromCache);
        } else {
            callback.onError(activity, delivered.response);
        }
    }

    private static Outcome run(final Context context, final Request request,
            final AbstractRequestCallback callback, final Uri cacheUri, final String selection,
            final String[] selectionArgs) {
        // Runs on an executor thread; send blocks until the answer or failure comes.
        final ApiError response = LevelUpConnection.newInstance(context).send(request);
        if (ApiErrorType.OK == response.type) {
            try {
                // The callback parses on this background thread, and its return value becomes the
                // result given to onSuccess. Any exception, not only JSONException, turns the
                // answer into an ERROR_PARSING error that keeps the status code and body.
                return new Outcome(true, response, callback.onProcessResponse(context, response), false);
            } catch (final Exception e) {
                return new Outcome(false,
                        new ApiError(response.statusCode, response.data, ApiErrorType.ERROR_PARSING), null,
                        false);
            }
        }
        // Only network errors with a cache URI fall back; a server error, for example, always goes
        // to onError.
        if (ApiErrorType.ERROR_NETWORK == response.type && null != cacheUri) {
            try (Cursor cursor = context.getContentResolver()
                    .query(cacheUri, null, selection, selectionArgs, null)) {
                if (cursor.getCount() > 0) {
                    // With at least one matching row the callback gets a success marked fromCache,
                    // with null result and the network error as response; zero rows falls through
                    // to the error.
                    return new Outcome(true, response, null, true);
                }
            }
        }
        return new Outcome(false, response, null, false);
    }

    /**
     * The answer as the callback gets it.
     */
    private static final class Outcome {
        final boolean success;
        final ApiError response;
        final Parcelable result;
        final boolean fromCache;

        Outcome(final boolean success, final ApiError response, final Parcelable result,
                final boolean fromCache) {
            this.success = success;
            this.response = response;
            this.result = result;
            this.fromCache = fromCache;
        }
    }

    /**
     * An answer that a callback cannot use.
     */
    public static class WorkerException extends Exception {

        private static final long serialVersionUID = 1L;
    }
}
