/*
 * Parses the app constants JSON object into an AppConstants model on the worker thread and upserts
 * it into the app constants table, keyed by id. Everything else comes from
 * AbstractRefreshCallback, so errors go to suppressError.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.factory.json.AppConstantsJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;
import com.meldelia.levelup.core.storage.provider.ContentHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the app constants that an app request answers with (see {@link AppConstantsColumns}).
 */
public class AppConstantsRefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<AppConstantsRefreshCallback> CREATOR =
            createCreator(AppConstantsRefreshCallback.class);

    public AppConstantsRefreshCallback(final Request request, final String tag) {
        super(request, tag);
    }

    public AppConstantsRefreshCallback(final Parcel source) {
        super(source);
    }

    @Override
    public final Parcelable onProcessResponse(final Context context, final ApiError response)
            throws JSONException {
        // new JSONObject throws JSONException when the answer is not an object, which fails the
        // request before anything is stored.
        final AppConstants appConstants = new AppConstantsJsonFactory().from(new JSONObject(response.data));
        ContentHelper.insertOrUpdate(context, AppConstantsColumns.getContentUri(context),
                AppConstantsColumns.toContentValues(appConstants), "id");
        // The model is returned as the result, but the parent's final onSuccess ignores it.
        return appConstants;
    }
}
