/*
 * Holds a user's profile as immutable fields, carries it across components as a Parcel, and
 * defines value equality over every field. writeToParcel emits the id, four strings, three flags
 * as ints 1 or 0, and two counts; CREATOR reads them back in that order into the constructor.
 * equals and hashCode both cover all ten fields. As a result, two users with the same id but, for
 * example, a changed phone number are unequal and may hash differently.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A LevelUp user (API object {@code user}).
 */
public final class User implements Parcelable {

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(final Parcel source) {
            // The three 1 == readInt() reads are connectedToFacebook, debitCardOnly and
            // developerModeEnabled in that order, followed by the plain ints merchantsVisitedCount
            // and orderCount. Swapping any two of these still compiles because they share types.
            return new User(source.readLong(), source.readString(), source.readString(),
                    source.readString(), source.readString(), 1 == source.readInt(), 1 == source.readInt(),
                    1 == source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public User[] newArray(final int size) {
            return new User[size];
        }
    };

    private final long id;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String phone;
    private final boolean connectedToFacebook;
    private final boolean debitCardOnly;
    private final boolean developerModeEnabled;
    private final int merchantsVisitedCount;
    private final int orderCount;

    public User(final long id, final String email, final String firstName, final String lastName,
            final String phone, final boolean connectedToFacebook, final boolean debitCardOnly,
            final boolean developerModeEnabled, final int merchantsVisitedCount, final int orderCount) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.connectedToFacebook = connectedToFacebook;
        this.debitCardOnly = debitCardOnly;
        this.developerModeEnabled = developerModeEnabled;
        this.merchantsVisitedCount = merchantsVisitedCount;
        this.orderCount = orderCount;
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isConnectedToFacebook() {
        return connectedToFacebook;
    }

    public boolean isDebitCardOnly() {
        return debitCardOnly;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public int getMerchantsVisitedCount() {
        return merchantsVisitedCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeInt(connectedToFacebook ? 1 : 0);
        dest.writeInt(debitCardOnly ? 1 : 0);
        dest.writeInt(developerModeEnabled ? 1 : 0);
        dest.writeInt(merchantsVisitedCount);
        dest.writeInt(orderCount);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        if (!(o instanceof User)) {
            return false;
        }
        final User other = (User) o;
        // Primitives compare with ==, while the strings go through Objects.equals, which treats
        // two nulls as equal and a null against text as unequal.
        return id == other.id && connectedToFacebook == other.connectedToFacebook
                && debitCardOnly == other.debitCardOnly && developerModeEnabled == other.developerModeEnabled
                && merchantsVisitedCount == other.merchantsVisitedCount && orderCount == other.orderCount
                && Objects.equals(email, other.email) && Objects.equals(firstName, other.firstName)
                && Objects.equals(lastName, other.lastName) && Objects.equals(phone, other.phone);
    }

    @Override
    public int hashCode() {
        // Objects.hash runs over exactly the fields equals compares, so equal users always produce
        // equal hash codes. Adding a field to one method without the other would break that
        // pairing for HashMap and HashSet.
        return Objects.hash(id, email, firstName, lastName, phone, connectedToFacebook, debitCardOnly,
                developerModeEnabled, merchantsVisitedCount, orderCount);
    }
}
