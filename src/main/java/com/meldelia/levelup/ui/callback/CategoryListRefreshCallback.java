/*
 * Upserts each category of a categories answer one row at a time, keyed by id, and returns no
 * result. Both outcome hooks do nothing, so this refresh never shows anything. The callback holds
 * no state, which is why its Parcel constructor reads nothing and writeToParcel writes nothing.
 * Its tag is the class name, so one worker serves all category refreshes.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.storage.provider.CategoryUris;
import com.meldelia.levelup.core.storage.provider.ContentHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silent refresh of the location categories: stores each category of the answer
 * ({@code [{"category": {"id": ..., "name": ...}}, ...]}) in the categories table. Errors keep the
 * stored list.
 */
public final class CategoryListRefreshCallback extends AbstractRequestCallback {

    public static final Parcelable.Creator<CategoryListRefreshCallback> CREATOR =
            createCreator(CategoryListRefreshCallback.class);

    public CategoryListRefreshCallback() {
    }

    CategoryListRefreshCallback(final Parcel source) {
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
        // An empty array stores nothing, and categories missing from the answer are never deleted,
        // since rows are only inserted or updated.
        final JSONArray categories = new JSONArray(response.data);
        for (int i = 0; i < categories.length(); i++) {
            // A malformed element throws JSONException partway through, which leaves the earlier
            // elements stored and fails the request.
            final JSONObject category = categories.getJSONObject(i).getJSONObject("category");
            final ContentValues values = new ContentValues();
            values.put("id", category.getInt("id"));
            values.put("name", category.getString("name"));
            ContentHelper.insertOrUpdate(context, CategoryUris.getCategoriesUri(context), values, "id");
        }
        return null;
    }

    @Override
    public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
            final boolean fromCache) {
        // The category picker reads the stored list.
    }

    @Override
    public void onError(final FragmentActivity activity, final ApiError error) {
        // A failed refresh keeps the stored list.
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
