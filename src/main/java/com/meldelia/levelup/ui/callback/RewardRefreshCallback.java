/*
 * Replaces the stored rewards with the list a rewards request returns. onProcessResponse parses
 * the JSON array body and converts each element through RewardJsonFactory and RewardProviderHelper
 * into content-provider rows. It then clears the rewards table and inserts the new rows in one
 * bulk call.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.RewardProviderHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the rewards list a rewards request answers with, in place of the stored one.
 */
public final class RewardRefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<RewardRefreshCallback> CREATOR =
            createCreator(RewardRefreshCallback.class);

    public RewardRefreshCallback(final Request request, final String tag) {
        super(request, tag);
    }

    RewardRefreshCallback(final Parcel source) {
        super(source);
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
        // Every row is converted before anything is deleted, so a JSONException on any element
        // leaves the stored rewards untouched.
        final JSONArray list = new JSONArray(response.data);
        final ContentValues[] rows = new ContentValues[list.length()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = RewardProviderHelper.toContentValues(new RewardJsonFactory().from(list.getString(i)));
        }
        // An empty array still clears the table: zero rows are built, everything is deleted and
        // nothing is inserted.
        context.getContentResolver().delete(RewardProviderHelper.getContentUri(context), null, null);
        context.getContentResolver().bulkInsert(RewardProviderHelper.getContentUri(context), rows);
        // Returns null, so the rewards reach the rest of the app only through the provider.
        return null;
    }
}
