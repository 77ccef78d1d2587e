/*
 * Keeps the stored payment token and the payment eligibility flag in step with the server's
 * payment token answer, and sends the request again on failure. onProcessResponse stores a fresh
 * token. On failure, onSuccess and onError both end in handleError, which first calls
 * onRefreshError and then, if shouldRetry agrees, posts a delayed restart of the same request with
 * this same callback. The request and the worker tag travel with the callback through its Parcel,
 * so a retry still works after the callback is rebuilt.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.loader.BooleanLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of the payment token request: stores the token in place of the stored one (and the user's
 * {@link BooleanLoader} flag as true); a 404, the server's answer for a user who cannot pay, deletes it and
 * stores the flag as false. Every error goes to {@link #onRefreshError}, then the request is sent again
 * after {@link #RETRY_DELAY_MILLIS} while {@link #shouldRetry} says so. Stored data standing in for an
 * unreachable server counts as a network error.
 */
public abstract class AbstractPaymentTokenRefreshCallback extends AbstractRequestCallback {

    /**
     * The wait before the request is sent again.
     */
    public static final long RETRY_DELAY_MILLIS = 5000L;

    /**
     * Kept and written to the Parcel so that a retry sends the very same request.
     */
    private final Request request;

    private final String tag;

    /**
     * @param request the payment token request, kept to be sent again.
     * @param callbackTag the tag of the worker that runs it.
     */
    protected AbstractPaymentTokenRefreshCallback(final Request request, final String callbackTag) {
        this.request = request;
        tag = callbackTag;
    }

    protected AbstractPaymentTokenRefreshCallback(final Parcel in) {
        // Read in the order writeToParcel writes them: the request first, then the tag.
        request = in.readParcelable(Request.class.getClassLoader());
        tag = in.readString();
    }

    @Override
    public final String getTag() {
        return tag;
    }

    @Override
    public final Parcelable onProcessResponse(final Context context, final ApiError response)
            throws JSONException {
        // A missing payment_token, id or data throws JSONException; action and message are null
        // when absent or null.
        final JSONObject json = new JSONObject(response.data).getJSONObject("payment_token");
        final PaymentToken token = new PaymentToken(json.getLong("id"), json.getString("data"),
                json.isNull("action") ? null : json.getString("action"),
                json.isNull("message") ? null : json.getString("message"));
        // Deletes every stored token except the new one, so no other token remains after the
        // insert or update keyed on id.
        context.getContentResolver().delete(PaymentTokenContract.getContentUri(context), "id != ?",
                new String[] {Long.toString(token.getId())});
        ContentHelper.insertOrUpdate(context, PaymentTokenContract.getContentUri(context),
                PaymentTokenContract.toContentValues(token), "id");
        // The flag is stored as the string true, matching the string false stored for a 404.
        PreferenceStorage.putString(context, BooleanLoader.PAYMENT_ELIGIBLE_KEY, Boolean.TRUE.toString());
        // onSuccess does not read the result, so nothing is returned.
        return null;
    }

    @Override
    public final void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
            final boolean fromCache) {
        if (fromCache) {
            // A cached answer means the server was not reached, so it takes the network error
            // path: no dialog by default, and a retry.
            handleError(activity, response, true);
        } else {
            onLoadCompleted(activity);
        }
    }

    @Override
    public final void onError(final FragmentActivity activity, final ApiError error) {
        if (ApiErrorType.ERROR_NOT_FOUND == error.type) {
            // A 404 deletes every stored token and stores the flag as false. The error then goes
            // on as a server error: a dialog by default and no retry.
            activity.getContentResolver().delete(PaymentTokenContract.getContentUri(activity), null, null);
            PreferenceStorage.putString(activity, BooleanLoader.PAYMENT_ELIGIBLE_KEY, Boolean.FALSE.toString());
        }
        handleError(activity, error, ApiErrorType.ERROR_NETWORK == error.type);
    }

    private void handleError(final FragmentActivity activity, final ApiError error, final boolean isNetworkError) {
        onRefreshError(activity, error, isNetworkError);
        if (shouldRetry(activity, error, isNetworkError)) {
            // Runs on the main thread after 5000 ms; the activity check skips the retry when the
            // screen was closed during the wait.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // This same callback is passed again, so each failed retry can schedule the
                    // next one for as long as shouldRetry returns true.
                    LevelUpWorkerFragment.startWorkerIfAbsent(activity.getSupportFragmentManager(), request, this,
                            PaymentTokenContract.getContentUri(activity), null, null);
                }
            }, RETRY_DELAY_MILLIS);
        }
    }

    /**
     * @param activity the activity.
     * @param apiError the error.
     * @param isNetworkError true when the server was not reached.
     * @return true to send the request again. By default only when the server was not reached.
     */
    public boolean shouldRetry(final FragmentActivity activity, final ApiError apiError,
            final boolean isNetworkError) {
        return isNetworkError;
    }

    /**
     * Handles an error of the refresh. By default an error of the server is shown in a dialog; while the
     * server is not reached the stored code stays shown and nothing is said.
     *
     * @param activity the activity.
     * @param apiError the error.
     * @param isNetworkError true when the server was not reached.
     */
    public void onRefreshError(final FragmentActivity activity, final ApiError apiError,
            final boolean isNetworkError) {
        if (!isNetworkError) {
            new ErrorDialogPresenter(activity, apiError).show();
        }
    }

    /**
     * Called when the token was loaded and stored.
     *
     * @param activity the activity.
     */
    public void onLoadCompleted(final FragmentActivity activity) {
        // No-op by default.
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written in the order the Parcel constructor reads them.
        dest.writeParcelable(request, flags);
        dest.writeString(tag);
    }
}
