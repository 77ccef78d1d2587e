/*
 * Holds a user's access token string and optional user id. Both cross a Parcel in a fixed order:
 * the token first, then the id as a boxed value.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The token that authorizes API requests for a user (API object {@code access_token}).
 */
public final class AccessToken implements Parcelable {

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(final Parcel source) {
            // Reads in the order writeToParcel writes. readValue gives back a null user id as
            // null, which readLong could not.
            return new AccessToken(source.readString(), (Long) source.readValue(Long.class.getClassLoader()));
        }

        @Override
        public AccessToken[] newArray(final int size) {
            return new AccessToken[size];
        }
    };

    private final String accessToken;

    private final Long userId;

    /**
     * @param accessToken the token.
     * @param userId the id of the user the token belongs to, if known.
     */
    public AccessToken(final String accessToken, final Long userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(accessToken);
        // writeValue, unlike writeLong, can write the null that the boxed Long field may hold.
        dest.writeValue(userId);
    }
}
