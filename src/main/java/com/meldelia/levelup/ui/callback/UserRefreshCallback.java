/*
 * Parses the user a user request returns, stores it through the user provider, and returns that
 * same user object as the request's result. The store goes through ContentHelper.insertOrUpdate
 * with "id" passed as the key column.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.UserProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the user that a user request answers with (see {@link UserProvider}).
 */
public class UserRefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<UserRefreshCallback> CREATOR =
            createCreator(UserRefreshCallback.class);

    public UserRefreshCallback(final Request request, final String tag) {
        super(request, tag);
    }

    public UserRefreshCallback(final Parcel source) {
        super(source);
    }

    @Override
    public final Parcelable onProcessResponse(final Context context, final ApiError response)
            throws JSONException {
        // onProcessResponse is final, so subclasses cannot change how the user is stored. A body
        // that is not a JSON object throws JSONException before anything is written.
        final User user = new UserJsonFactory().from(new JSONObject(response.data));
        ContentHelper.insertOrUpdate(context, UserProvider.getContentUri(context),
                UserProvider.toContentValues(user), "id");
        return user;
    }
}
