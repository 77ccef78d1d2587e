/*
 * Adapts the generic callback to requests the user started. onProcessResponse delegates to
 * parseResponse on the worker thread. onSuccess hands its result and cache flag to
 * onRequestComplete, and onError shows the error in a dialog unless overridden. Both adapters are
 * final, so subclasses customise behaviour only through parseResponse, onRequestComplete and
 * onError.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;

/**
 * Callback of a request the user submitted: the answer is read by {@link #parseResponse}, the
 * result handed to {@link #onRequestComplete}, and an error shown in a dialog.
 */
public abstract class AbstractSubmitRequestCallback extends AbstractRequestCallback {

    public AbstractSubmitRequestCallback() {
        super();
    }

    /**
     * For the {@code (Parcel)} constructors of subclasses that hold no state.
     *
     * @param source not read.
     */
    protected AbstractSubmitRequestCallback(final Parcel source) {
        // Reads nothing because the base writeToParcel writes nothing; a subclass with fields must
        // both write and read them itself.
        super();
    }

    /**
     * For the {@code (Parcel)} constructors of subclasses that hold no state.
     *
     * @param unused not read.
     */
    protected AbstractSubmitRequestCallback(final byte unused) {
        // Lets a subclass's (Parcel) constructor chain up without passing the Parcel along; it
        // behaves like the no-argument constructor.
        super();
    }

    /**
     * Reads (and stores) a successful answer, off the main thread.
     *
     * @param context the application context.
     * @param response the answer.
     * @return the result, or null.
     * @throws JSONException if the answer is not the expected JSON.
     * @throws LevelUpWorkerFragment.WorkerException if the answer cannot be used.
     */
    public abstract Parcelable parseResponse(Context context, ApiError response)
            throws JSONException, LevelUpWorkerFragment.WorkerException;

    /**
     * Called on the main thread with the result of {@link #parseResponse}.
     *
     * @param activity the activity.
     * @param output the result, null for an offline result.
     * @param isOfflineResult true when the server was not reached and stored data stands in.
     */
    public void onRequestComplete(final FragmentActivity activity, final Parcelable output,
            final boolean isOfflineResult) {
        // No-op by default.
    }

    @Override
    public final Parcelable onProcessResponse(final Context context, final ApiError response)
            throws JSONException, LevelUpWorkerFragment.WorkerException {
        // Narrows the throws clause to JSONException and WorkerException, so parseResponse
        // implementations cannot throw other checked exceptions.
        return parseResponse(context, response);
    }

    @Override
    public final void onSuccess(final FragmentActivity activity, final ApiError response,
            final Parcelable result, final boolean fromCache) {
        // fromCache becomes isOfflineResult; for a cached answer the result is null under the base
        // contract.
        onRequestComplete(activity, result, fromCache);
    }

    @Override
    public void onError(final FragmentActivity activity, final ApiError error) {
        new ErrorDialogPresenter(activity, error).show();
    }
}
