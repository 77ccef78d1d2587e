/*
 * Checks only that the permissions requests answer is a JSON array, then discards it. No result is
 * returned, both outcome hooks do nothing, and no state is held, so nothing is parcelled.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Callback of the permissions requests check that the code screen sends when it opens. The app has no
 * screen that shows a permissions request (push messages name one that is not in the app), so the answer
 * is only read, and a failed check says nothing.
 */
public final class PermissionsRequestLaunchCallback extends AbstractRequestCallback {

    public static final Parcelable.Creator<PermissionsRequestLaunchCallback> CREATOR =
            createCreator(PermissionsRequestLaunchCallback.class);

    public PermissionsRequestLaunchCallback() {
    }

    PermissionsRequestLaunchCallback(final Parcel source) {
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
        // The parse is kept for its exception: an answer that is not an array throws
        // JSONException, and the request fails as a parse error, which onError then ignores like
        // any other error.
        new JSONArray(response.data);
        return null;
    }

    @Override
    public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
            final boolean fromCache) {
        // Nothing shows permissions requests.
    }

    @Override
    public void onError(final FragmentActivity activity, final ApiError error) {
        // A failed check is retried the next time the screen opens.
    }
}
