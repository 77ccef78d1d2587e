/*
 * Turns an HTTP status and body into one answer object: typeOf picks the kind from the status, and
 * for a status of 400 or more the body is parsed into an error list. As a Parcelable it carries
 * only status, body and kind. The constructor rebuilds the error list on the way back, so the list
 * always matches the body.
 */
package com.meldelia.levelup.core.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.Error;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's answer to a request, successful or not: status, body and the kind of answer. An
 * error answer's body is a JSON array of {@code {"error": {"code": ..., "message": ...}}}, read
 * into {@link #errors}.
 */
public final class ApiError implements Parcelable {

    public static final Creator<ApiError> CREATOR = new Creator<ApiError>() {
        @Override
        public ApiError createFromParcel(final Parcel source) {
            // Reads in the same order writeToParcel writes: status, body, then the kind's name.
            return new ApiError(source.readInt(), source.readString(), ApiErrorType.valueOf(source.readString()));
        }

        @Override
        public ApiError[] newArray(final int size) {
            return new ApiError[size];
        }
    };

    /**
     * The kind of answer.
     */
    public final ApiErrorType type;

    /**
     * The HTTP status, 0 when the server was not reached.
     */
    public final int statusCode;

    /**
     * The body, null when the server was not reached.
     */
    public final String data;

    /**
     * The errors that an error answer lists (empty for other answers).
     */
    public final List<Error> errors;

    /**
     * @param statusCode the HTTP status, or 0 when the server was not reached.
     * @param data the body.
     */
    public ApiError(final int statusCode, final String data) {
        // The kind is derived from the status; for example, 0 gives ERROR_NETWORK.
        this(statusCode, data, typeOf(statusCode));
    }

    /**
     * @param statusCode the HTTP status.
     * @param data the body.
     * @param type the kind of answer.
     */
    public ApiError(final int statusCode, final String data, final ApiErrorType type) {
        this.statusCode = statusCode;
        this.data = data;
        this.type = type;
        // Only a status of 400 and up is parsed, so a 2xx body is never read as errors, even when
        // it is a JSON array.
        errors = statusCode >= 400 ? parseErrors(data) : Collections.<Error>emptyList();
    }

    /**
     * @return true if the answer lists errors.
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(statusCode);
        dest.writeString(data);
        // The kind is stored by name, so renaming an ApiErrorType constant breaks reading parcels
        // written with the old name.
        dest.writeString(type.name());
    }

    /**
     * The checks run in order. 0 is a network failure, anything below 400 (3xx included) is OK,
     * and 401, 404 and 426 get their own kinds. The rest of 4xx is a platform error and 500 and up
     * is a server error; for example, 422 gives ERROR_LEVELUP_PLATFORM.
     */
    private static ApiErrorType typeOf(final int statusCode) {
        if (0 == statusCode) {
            return ApiErrorType.ERROR_NETWORK;
        } else if (statusCode < 400) {
            return ApiErrorType.OK;
        } else if (401 == statusCode) {
            return ApiErrorType.LOGIN_REQUIRED;
        } else if (404 == statusCode) {
            return ApiErrorType.ERROR_NOT_FOUND;
        } else if (426 == statusCode) {
            return ApiErrorType.UPGRADE;
        } else if (statusCode < 500) {
            return ApiErrorType.ERROR_LEVELUP_PLATFORM;
        }
        return ApiErrorType.ERROR_SERVER;
    }

    private static List<Error> parseErrors(final String data) {
        final List<Error> errors = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Each entry must be an object with an error object inside; a missing code or
                // message becomes null.
                final JSONObject error = array.getJSONObject(i).getJSONObject("error");
                errors.add(new Error(error.optString("code", null), error.optString("message", null)));
            }
        } catch (final JSONException e) {
            // A body that is not an error list (e.g. a proxy's HTML page) lists no errors.
            errors.clear();
        }
        // One malformed entry clears the whole list, so the result holds every entry or none, and
        // it is read-only.
        return Collections.unmodifiableList(errors);
    }
}
