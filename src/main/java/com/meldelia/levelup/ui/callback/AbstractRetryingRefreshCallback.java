/*
 * Keeps its own request so that a failed refresh can be sent again. onError asks shouldRetry and,
 * if allowed, adds a new LevelUpWorkerFragment carrying the same request and this callback under
 * the same tag. The retry count is parcelled with the callback, so it survives into the new
 * worker. Successes only store data through parseResult, and errors that are not retried show
 * nothing.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Callback of a request that refreshes stored data and that is sent again when it fails and
 * {@link #shouldRetry} says so (by default once, after a network error).
 *
 * @param <T> the result type.
 */
public abstract class AbstractRetryingRefreshCallback<T extends Parcelable> extends AbstractRequestCallback {

    /**
     * With 1, a first network error (retries 0, and 0 < 1) is sent again, and a second one
     * (retries 1, and 1 < 1 fails) is dropped, so at most two sends happen per callback.
     */
    private static final int MAX_RETRIES = 1;

    private final Request request;

    private final String tag;

    private int retries;

    /**
     * @param request the request, kept to send again.
     * @param tag the tag of the worker that runs it.
     */
    protected AbstractRetryingRefreshCallback(final Request request, final String tag) {
        this.request = request;
        this.tag = tag;
    }

    protected AbstractRetryingRefreshCallback(final Parcel source) {
        // Fields are read in the order writeToParcel writes them: request, tag, retries.
        request = source.readParcelable(Request.class.getClassLoader());
        tag = source.readString();
        retries = source.readInt();
    }

    @Override
    public final String getTag() {
        return tag;
    }

    /**
     * Reads (and stores) a successful answer, off the main thread.
     *
     * @param context the application context.
     * @param response the answer.
     * @return the result.
     * @throws Exception if the answer cannot be read.
     */
    public abstract Parcelable parseResult(Context context, ApiError response) throws Exception;

    @Override
    public final Parcelable onProcessResponse(final Context context, final ApiError response) throws Exception {
        return parseResult(context, response);
    }

    /**
     * @param activity the activity.
     * @param error the failed answer.
     * @param isNetworkError true when the server was not reached.
     * @return true to send the request again.
     */
    public boolean shouldRetry(final FragmentActivity activity, final ApiError error, final boolean isNetworkError) {
        // Any error that is not a network error returns false at once, whatever the count.
        return isNetworkError && retries < MAX_RETRIES;
    }

    @Override
    public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
            final boolean fromCache) {
        // The data is stored; the screens read it through loaders.
    }

    @Override
    public final void onError(final FragmentActivity activity, final ApiError error) {
        if (shouldRetry(activity, error, ApiErrorType.ERROR_NETWORK == error.type)) {
            // Raised before the worker is built, so the count is already up to date when this
            // callback is handed to the new worker.
            retries++;
            // commitAllowingStateLoss lets the retry be added even after the activity has saved
            // its state, where commit would throw.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(LevelUpWorkerFragment.newInstance(request, this), tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(request, flags);
        dest.writeString(tag);
        dest.writeInt(retries);
    }
}
