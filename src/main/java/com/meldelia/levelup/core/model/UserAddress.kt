/*
 * Describes a saved address as a data class with defaults for everything except the street,
 * locality, region and postal code, and carries it across components as a Parcel. Its companion
 * object is itself the Parcelable creator, so UserAddress can be passed wherever a creator is
 * expected.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A saved address of the user; [id] 0 for one the server has not saved yet.
 */
data class UserAddress(
    val id: Long = 0,
    val addressType: AddressType = AddressType.DELIVERY,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val nickname: String? = null,
    val businessInformation: String? = null,
    val deliveryInstructions: String? = null,
    val streetAddress: String,
    val extendedAddress: String? = null,
    val locality: String,
    val region: String,
    val postalCode: String
) : Parcelable {

    enum class AddressType { DELIVERY }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // The type travels by constant name and is restored with valueOf, which throws for a name
        // no longer in the enum.
        dest.writeString(addressType.name)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(nickname)
        dest.writeString(businessInformation)
        dest.writeString(deliveryInstructions)
        dest.writeString(streetAddress)
        dest.writeString(extendedAddress)
        dest.writeString(locality)
        dest.writeString(region)
        dest.writeString(postalCode)
    }

    companion object CREATOR : Parcelable.Creator<UserAddress> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so this list sets the
         * read order and must follow writeToParcel, even though the names alone would bind to the
         * right parameters. The four required strings use !! and throw if their value was null.
         */
        override fun createFromParcel(source: Parcel) = UserAddress(
            id = source.readLong(),
            addressType = AddressType.valueOf(source.readString()!!),
            latitude = source.readDouble(),
            longitude = source.readDouble(),
            nickname = source.readString(),
            businessInformation = source.readString(),
            deliveryInstructions = source.readString(),
            streetAddress = source.readString()!!,
            extendedAddress = source.readString(),
            locality = source.readString()!!,
            region = source.readString()!!,
            postalCode = source.readString()!!
        )

        override fun newArray(size: Int): Array<UserAddress?> = arrayOfNulls(size)
    }
}
