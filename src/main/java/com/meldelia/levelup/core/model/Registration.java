/*
 * Carries no state: writeToParcel writes nothing, and CREATOR builds a fresh instance without
 * reading anything. Any field added must be written in writeToParcel and read back in CREATOR in
 * the same order.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the registration step learned about an account before login; handed to the login step in its
 * arguments. The registration step here asks for nothing beyond the e-mail, so it holds no fields yet.
 */
public final class Registration implements Parcelable {

    public static final Creator<Registration> CREATOR = new Creator<Registration>() {
        @Override
        public Registration createFromParcel(final Parcel source) {
            // Reads nothing, matching the empty write.
            return new Registration();
        }

        @Override
        public Registration[] newArray(final int size) {
            return new Registration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
