/*
 * Handles the answer to a sign-up request and chains the login after it. parseResponse turns the
 * answer's JSON body into a user model. Once the request completes, onRequestComplete hands the
 * stored login request and its callback to LevelUpWorkerFragment, so the user is logged in right
 * after the account exists. Both login objects travel with the callback through a Parcel, so the
 * chain survives the callback being written out and read back.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of the sign-up request: once the server has made the user, sends the login request with the
 * login callback. A refused sign-up (e.g. an e-mail already taken) shows the server's error in a dialog.
 */
public final class RegisterUserCallback extends AbstractSubmitRequestCallback {

    public static final Parcelable.Creator<RegisterUserCallback> CREATOR = createCreator(RegisterUserCallback.class);

    private final Request loginRequest;

    private final AbstractLoginSubmitCallback loginCallback;

    /**
     * @param loginRequest the login with the e-mail and password just signed up with.
     * @param loginCallback the callback of that login.
     */
    public RegisterUserCallback(final Request loginRequest, final AbstractLoginSubmitCallback loginCallback) {
        this.loginRequest = loginRequest;
        this.loginCallback = loginCallback;
    }

    RegisterUserCallback(final Parcel source) {
        // Reads the two login objects in the order writeToParcel writes them, request first and
        // then callback; changing one order without the other would swap the fields.
        loginRequest = source.readParcelable(Request.class.getClassLoader());
        loginCallback = source.readParcelable(AbstractLoginSubmitCallback.class.getClassLoader());
    }

    @Override
    public Parcelable parseResponse(final Context context, final ApiError response) throws JSONException {
        // The body must be a JSON object; a malformed body or an array throws JSONException to the
        // caller.
        return new UserJsonFactory().from(new JSONObject(response.data));
    }

    @Override
    public void onRequestComplete(final FragmentActivity activity, final Parcelable output,
            final boolean isOfflineResult) {
        // The parsed user and the offline flag are not used here; completion of the sign-up alone
        // starts the login.
        LevelUpWorkerFragment.startWorkerIfAbsent(activity.getSupportFragmentManager(), loginRequest, loginCallback);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(loginRequest, flags);
        dest.writeParcelable(loginCallback, flags);
    }
}
