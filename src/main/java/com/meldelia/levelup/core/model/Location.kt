/*
 * Holds one merchant location: its address, coordinates, menu links, hours, open state and
 * merchant details, filled from JSON by Gson and passed between Android components as a
 * Parcelable. Three properties take their JSON keys from SerializedName rather than from their own
 * names. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order
 * with matching types, because a Parcel stores values by position with no field names. When a
 * property is added or moved, both methods have to change together.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.annotation.model.TimescopeViewModel
import java.util.ArrayList
import java.util.HashMap

/**
 * A core data model representing a merchant location.
 */
@TimescopeViewModel
data class Location(
        val acceptsTipsOnPickup: Boolean = false,
        val categories: Set<Int> = setOf(),
        val deliveryMenuUrl: String? = null,
        val deliveryMinimumAmount: MonetaryValue? = null,
        val extendedAddress: String? = null,
        val hours: String? = null,
        val id: Long = 0,
        @SerializedName("instore_menu_url")
        val inStoreMenuUrl: String? = null,
        val latitude: Double = 0.0,
        val locality: String? = null,
        val locationAttributes: Map<String, String>? = null,
        val longitude: Double = 0.0,
        val merchantDescription: String? = null,
        val merchantId: Long = 0,
        val merchantName: String? = null,
        val name: String? = null,
        val nearbyLocationCount: Int = 0,
        @SerializedName("open_hours")
        val rawOpenHours: Map<String, List<Map<String, String>>>? = null,
        val openState: OpenState = OpenState.OPEN,
        val phone: String? = null,
        val pickupMenuUrl: String? = null,
        val postalCode: String? = null,
        val readyTimeEstimateInMinutes: Int = 0,
        val region: String? = null,
        @SerializedName(value = "shown")
        val isShown: Boolean = false,
        val streetAddress: String? = null,
        val timeZone: String? = null
) : Parcelable {
    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Each write here has a matching read at the same position in createFromParcel; the sequence
     * is the only thing tying values to properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans travel as ints, 1 for true and 0 for false, and are read back by comparing with
        // 1.
        dest.writeInt(if (this.acceptsTipsOnPickup) 1 else 0)
        // The set is copied into an ArrayList for writeList and rebuilt as a HashSet on reading,
        // so iteration order may differ after a round trip.
        dest.writeList(ArrayList(this.categories))
        dest.writeString(this.deliveryMenuUrl)
        dest.writeParcelable(this.deliveryMinimumAmount, flags)
        dest.writeString(this.extendedAddress)
        dest.writeString(this.hours)
        dest.writeLong(this.id)
        dest.writeString(this.inStoreMenuUrl)
        dest.writeDouble(this.latitude)
        dest.writeString(this.locality)
        // A null attribute map stays null; a non-null one is copied into a HashMap so that a
        // Serializable type is written.
        dest.writeSerializable(locationAttributes?.let { HashMap(it) })
        dest.writeDouble(this.longitude)
        dest.writeString(this.merchantDescription)
        dest.writeLong(this.merchantId)
        dest.writeString(this.merchantName)
        dest.writeString(this.name)
        dest.writeInt(this.nearbyLocationCount)
        dest.writeMap(this.rawOpenHours)
        // The enum travels by its constant name, so renaming a constant changes what
        // createFromParcel must parse with valueOf.
        dest.writeString(this.openState.name)
        dest.writeString(this.phone)
        dest.writeString(this.pickupMenuUrl)
        dest.writeString(this.postalCode)
        dest.writeInt(this.readyTimeEstimateInMinutes)
        dest.writeString(this.region)
        dest.writeInt(if (this.isShown) 1 else 0)
        dest.writeString(this.streetAddress)
        dest.writeString(this.timeZone)
    }

    /**
     * Used by openState, which defaults to OPEN both in the constructor and when no name is read
     * from a parcel.
     */
    enum class OpenState {
        OPEN, CLOSING_SOON, OPENING_SOON, CLOSED
    }

    /**
     * Android looks up this object through the static CREATOR field to rebuild Location instances
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Location> {
        /**
         * Named arguments are listed in the same order as the writes, so each read consumes
         * exactly the value written for that property.
         */
        override fun createFromParcel(source: Parcel): Location {
            return Location(
                    acceptsTipsOnPickup = source.readInt() == 1,
                    categories = HashSet(source.readArrayList(Int::class.java.classLoader) as ArrayList<Int>),
                    deliveryMenuUrl = source.readString(),
                    deliveryMinimumAmount = source.readParcelable(MonetaryValue::class.java.classLoader),
                    extendedAddress = source.readString(),
                    hours = source.readString(),
                    id = source.readLong(),
                    inStoreMenuUrl = source.readString(),
                    latitude = source.readDouble(),
                    locality = source.readString(),
                    locationAttributes = source.readSerializable() as Map<String, String>?,
                    longitude = source.readDouble(),
                    merchantDescription = source.readString(),
                    merchantId = source.readLong(),
                    merchantName = source.readString(),
                    name = source.readString(),
                    nearbyLocationCount = source.readInt(),
                    rawOpenHours = source.readHashMap(HashMap::class.java.classLoader) as Map<String, List<Map<String, String>>>?,
                    openState =  source.readString()?.let { OpenState.valueOf(it) } ?: OpenState.OPEN,
                    phone = source.readString(),
                    pickupMenuUrl = source.readString(),
                    postalCode = source.readString(),
                    readyTimeEstimateInMinutes = source.readInt(),
                    region = source.readString(),
                    isShown = source.readInt() == 1,
                    streetAddress = source.readString(),
                    timeZone = source.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, which the Parcelable framework fills
         * when unparceling arrays.
         */
        override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
    }
}
