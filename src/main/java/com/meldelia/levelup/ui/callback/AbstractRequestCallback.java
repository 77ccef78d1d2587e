/*
 * Defines the steps a worker fragment drives for one request. onProcessResponse parses and stores
 * the answer on a worker thread. Then, on the main thread, come onRequestStarted,
 * onRequestFinished and finally either onSuccess with the parsed result or onError. Because
 * callbacks are parcelled with their worker, each concrete subclass exposes a CREATOR built by
 * createCreator, which calls its (Parcel) constructor by reflection. That constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * What {@link com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment} does with the answer to its
 * request. Parcelable, so it survives with the worker; subclasses parcel their own state and have a
 * constructor taking a {@link Parcel}.
 */
public abstract class AbstractRequestCallback implements Parcelable {

    /**
     * Makes the {@code CREATOR} of a subclass from its {@code (Parcel)} constructor.
     *
     * @param type the subclass.
     * @param <T> the subclass.
     * @return the creator.
     */
    public static <T> Parcelable.Creator<T> createCreator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(final Parcel source) {
                try {
                    // getDeclaredConstructor finds the (Parcel) constructor whatever its
                    // visibility, and setAccessible lets it be invoked even when it is not public.
                    final Constructor<T> constructor = type.getDeclaredConstructor(Parcel.class);
                    constructor.setAccessible(true);
                    return constructor.newInstance(source);
                } catch (final ReflectiveOperationException e) {
                    throw new IllegalStateException(type + " needs a (Parcel) constructor", e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(final int size) {
                // Array.newInstance builds an array whose runtime component type is the subclass
                // itself, so the unchecked cast to T[] holds.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }

    /**
     * @return the tag of the worker that runs this callback's request; one worker runs per tag.
     */
    public String getTag() {
        // Defaults to the class name, so all requests of one callback class share a tag and
        // therefore one worker. Subclasses that need a worker per request override this.
        return getClass().getName();
    }

    /**
     * Reads (and stores) a successful answer, off the main thread.
     *
     * @param context the application context.
     * @param response the answer.
     * @return the result handed to {@link #onSuccess}, or null.
     * @throws Exception if the answer cannot be read; the request then fails with
     * {@link com.meldelia.levelup.core.net.ApiErrorType#ERROR_PARSING}.
     */
    @WorkerThread
    public abstract Parcelable onProcessResponse(Context context, ApiError response) throws Exception;

    /**
     * Called once the request is under way and an activity is there.
     *
     * @param activity the activity.
     */
    @MainThread
    public void onRequestStarted(final FragmentActivity activity) {
        // No-op by default.
    }

    /**
     * Called when the request has finished, before {@link #onSuccess} or {@link #onError}.
     *
     * @param activity the activity.
     */
    @MainThread
    public void onRequestFinished(final FragmentActivity activity) {
        // No-op by default.
    }

    /**
     * @param activity the activity.
     * @param response the answer.
     * @param result the result of {@link #onProcessResponse}; null when {@code fromCache}.
     * @param fromCache true when the server was not reached and stored data stands in for the
     * answer (the worker was given a URI holding such data).
     */
    @MainThread
    public abstract void onSuccess(FragmentActivity activity, ApiError response, Parcelable result,
            boolean fromCache);

    /**
     * @param activity the activity.
     * @param error the failed answer.
     */
    @MainThread
    public abstract void onError(FragmentActivity activity, ApiError error);

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // No state by default.
    }
}
