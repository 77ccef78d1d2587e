/*
 * Takes the campaign object out of a v15 campaign answer and upserts its API columns into the
 * campaigns table, keyed by id. Errors go to the parent's suppressError.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.storage.provider.CampaignColumns;
import com.meldelia.levelup.core.storage.provider.ContentHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the campaign a v15 campaign request answers with (see {@link CampaignColumns}), keyed by id.
 */
public final class CampaignV15RefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<CampaignV15RefreshCallback> CREATOR =
            createCreator(CampaignV15RefreshCallback.class);

    public CampaignV15RefreshCallback(final ApiRequest request, final String tag) {
        super(request, tag);
    }

    CampaignV15RefreshCallback(final Parcel source) {
        super(source);
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
        // getJSONObject throws JSONException when the answer has no campaign object, which fails
        // the request with nothing stored. ContentHelper.fromJson is given
        // CampaignColumns.API_COLUMNS to map the object to values.
        ContentHelper.insertOrUpdate(context, CampaignColumns.getContentUri(context), ContentHelper.fromJson(
                new JSONObject(response.data).getJSONObject("campaign"), CampaignColumns.API_COLUMNS), "id");
        return null;
    }
}
