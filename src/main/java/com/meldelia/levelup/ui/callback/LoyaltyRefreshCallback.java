/*
 * Parses a loyalty answer into a Loyalty model and upserts it keyed by merchant_id, so each
 * merchant keeps one row. Sending, the single retry on a network error and the silent handling of
 * other errors all come from AbstractRetryingRefreshCallback.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.factory.json.LoyaltyJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the loyalty a loyalty request answers with, keyed by merchant_id.
 */
public class LoyaltyRefreshCallback extends AbstractRetryingRefreshCallback<Loyalty> {

    public static final Parcelable.Creator<LoyaltyRefreshCallback> CREATOR =
            createCreator(LoyaltyRefreshCallback.class);

    public LoyaltyRefreshCallback(final Request request, final String tag) {
        super(request, tag);
    }

    public LoyaltyRefreshCallback(final Parcel source) {
        super(source);
    }

    @Override
    public Parcelable parseResult(final Context context, final ApiError response) throws JSONException {
        // A body that is not a JSON object throws JSONException. That is not a network error, so
        // the request is not sent again.
        final Loyalty loyalty = new LoyaltyJsonFactory().from(new JSONObject(response.data));
        ContentHelper.insertOrUpdate(context, LoyaltyColumns.getContentUri(context),
                LoyaltyColumns.toContentValues(loyalty), "merchant_id");
        return loyalty;
    }
}
