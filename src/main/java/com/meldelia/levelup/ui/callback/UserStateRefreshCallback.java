/*
 * Stores the user's state in one campaign, taken from the user_state object of the response. The
 * campaign id given at construction is added to the row and passed as the key column of an
 * insert-or-update. campaignId is written after the superclass state in writeToParcel and read
 * after it in the Parcel constructor, so the two orders must stay matched.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.UserStateColumns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the user's state in a campaign (see {@link UserStateColumns}), keyed by campaign_id.
 */
public final class UserStateRefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<UserStateRefreshCallback> CREATOR =
            createCreator(UserStateRefreshCallback.class);

    private final long campaignId;

    public UserStateRefreshCallback(final ApiRequest request, final String tag, final long campaignId) {
        super(request, tag);
        this.campaignId = campaignId;
    }

    UserStateRefreshCallback(final Parcel source) {
        super(source);
        campaignId = source.readLong();
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
        // Only the columns listed in UserStateColumns.API_COLUMNS are copied from the JSON. A body
        // without a user_state object throws JSONException, and nothing is written.
        final ContentValues values = ContentHelper.fromJson(new JSONObject(response.data).getJSONObject("user_state"),
                UserStateColumns.API_COLUMNS);
        // Put after the JSON copy, so this id replaces any campaign_id value the server sent.
        values.put("campaign_id", campaignId);
        ContentHelper.insertOrUpdate(context, UserStateColumns.getContentUri(context), values, "campaign_id");
        return null;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(campaignId);
    }
}
