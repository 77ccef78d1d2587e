/*
 * Holds one API error's code and message and parcels them as two strings, code first. CREATOR
 * reads them back in that same order.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One error of an API error answer, e.g. {@code {"error": {"code": "invalid", "message": "..."}}}.
 */
public final class Error implements Parcelable {

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(final Parcel source) {
            // The first string read is the code and the second the message, matching
            // writeToParcel.
            return new Error(source.readString(), source.readString());
        }

        @Override
        public Error[] newArray(final int size) {
            return new Error[size];
        }
    };

    private final String code;

    private final String message;

    public Error(final String code, final String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(code);
        dest.writeString(message);
    }
}
