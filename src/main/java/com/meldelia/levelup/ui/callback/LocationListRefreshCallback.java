/*
 * Turns a location list answer into upserted rows of the locations table. It then records in
 * last_updates, keyed by the locations URI, the time the refresh was asked for. The start time is
 * the only state; it is parcelled as epoch milliseconds, so it must be non-null when the callback
 * is written. Neither outcome hook does anything visible, and locations absent from the answer are
 * left in place.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.LocationColumns;
import com.meldelia.levelup.core.util.IsoDateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Silent refresh of the location list: stores each location of the answer
 * ({@code [{"location": {...}}, ...]}) in the locations table and notes the refresh's start in
 * last_updates. Errors are not shown; the stored list stays as it was.
 */
public final class LocationListRefreshCallback extends AbstractRequestCallback {

    public static final Parcelable.Creator<LocationListRefreshCallback> CREATOR =
            createCreator(LocationListRefreshCallback.class);

    private final Date refreshStartedAt;

    /**
     * @param refreshStartedAt when the refresh was asked for.
     */
    public LocationListRefreshCallback(final Date refreshStartedAt) {
        this.refreshStartedAt = refreshStartedAt;
    }

    LocationListRefreshCallback(final Parcel source) {
        // Rebuilds the Date from the milliseconds written by writeToParcel.
        refreshStartedAt = new Date(source.readLong());
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
        final JSONArray locations = new JSONArray(response.data);
        for (int i = 0; i < locations.length(); i++) {
            final JSONObject location = locations.getJSONObject(i).getJSONObject("location");
            final ContentValues values = new ContentValues();
            // getLong makes id required: an element without it throws JSONException, and the
            // elements already handled stay stored.
            values.put("id", location.getLong("id"));
            for (final String column : new String[] {"name", "merchant_name", "street_address", "locality",
                    "region", "postal_code", "phone"}) {
                // isNull is true both for a missing key and for JSON null, so both store SQL NULL
                // rather than a string.
                values.put(column, location.isNull(column) ? null : location.optString(column));
            }
            // Missing numeric fields fall back to 0 and missing booleans to false. The exception
            // is shown, which defaults to true, so a location without that field is stored as
            // shown.
            values.put("merchant_id", location.optLong("merchant_id"));
            values.put("latitude", location.optDouble("latitude", 0));
            values.put("longitude", location.optDouble("longitude", 0));
            values.put("accepts_tips_on_pickup", location.optBoolean("accepts_tips_on_pickup"));
            values.put("nearby_location_count", location.optInt("nearby_location_count"));
            values.put("open_state", location.optInt("open_state"));
            values.put("ready_time_minutes_average", location.optInt("ready_time_minutes_average"));
            values.put("shown", location.optBoolean("shown", true));
            // Stored as ",1,3," so that a category's rows match "categories LIKE '%,1,%'".
            final JSONArray categories = location.optJSONArray("categories");
            // join writes each element's JSON text, so categories [1, 3] become "1,3" and then
            // ",1,3,". A missing field, or one that is not an array, stores NULL.
            values.put("categories", null == categories ? null : "," + categories.join(",") + ",");
            ContentHelper.insertOrUpdate(context, LocationColumns.getContentUri(context), values, "id");
        }
        // Written only after every location is stored, so a parse failure leaves the previous last
        // update time unchanged.
        final ContentValues lastUpdate = new ContentValues();
        lastUpdate.put("content_id", LocationColumns.getContentUri(context).toString());
        lastUpdate.put("updated_at", IsoDateUtils.formatIsoDatetime(refreshStartedAt));
        ContentHelper.insertOrUpdate(context, LevelUpContentProvider.getContentUri(context, "last_updates"),
                lastUpdate, "content_id");
        return null;
    }

    @Override
    public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
            final boolean fromCache) {
        // The screens read the stored list.
    }

    @Override
    public void onError(final FragmentActivity activity, final ApiError error) {
        // A failed refresh keeps the stored list.
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(refreshStartedAt.getTime());
    }
}
