/*
 * Parses a login answer into an AccessToken and stores it, then leaves the next step to subclasses
 * through onLoginComplete.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of a login request: stores the access token of the answer
 * ({@code {"access_token": {"token": ..., "user_id": ...}}}) as the logged-in account's, then calls
 * {@link #onLoginComplete(FragmentActivity)}. A refused login shows the server's error in a dialog.
 */
public abstract class AbstractLoginSubmitCallback extends AbstractSubmitRequestCallback {

    public AbstractLoginSubmitCallback() {
        super();
    }

    /**
     * For the {@code (Parcel)} constructors of subclasses that hold no state.
     */
    protected AbstractLoginSubmitCallback(final byte unused) {
        super(unused);
    }

    @Override
    public final Parcelable parseResponse(final Context context, final ApiError response) throws JSONException {
        final JSONObject json = new JSONObject(response.data).getJSONObject("access_token");
        // A missing or null user_id gives a token without a user id; a missing token or
        // access_token object throws JSONException.
        final AccessToken accessToken = new AccessToken(json.getString("token"),
                json.isNull("user_id") ? null : json.getLong("user_id"));
        // Stored during parsing, so a failed parse stores nothing.
        AccessTokens.setAccessToken(context, accessToken);
        return accessToken;
    }

    @Override
    public final void onRequestComplete(final FragmentActivity activity, final Parcelable output,
            final boolean isOfflineResult) {
        // The token output and the offline flag are not passed on; subclasses only learn that the
        // login finished.
        onLoginComplete(activity);
    }

    /**
     * Called on the main thread once the access token is stored.
     */
    public abstract void onLoginComplete(FragmentActivity activity);
}
