/*
 * Holds a gift card's id, title and amount in cents. fromJson reads it from API JSON, and it is
 * parcelled as id, title, then the amount's raw long.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A gift card of the rewards store, sent to someone.
 */
class GiftCard(val id: Long, val title: String, val amount: MonetaryValue) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        // Only the long amount is parcelled. createFromParcel wraps it in a new MonetaryValue.
        dest.writeLong(amount.amount)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Reads the API's gift card object (amount in cents).
         */
        @JvmStatic
        fun fromJson(json: JSONObject) =
            GiftCard(json.getLong("id"), json.getString("title"), MonetaryValue(json.getLong("amount")))

        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftCard> {
            override fun createFromParcel(source: Parcel) =
                GiftCard(source.readLong(), source.readString()!!, MonetaryValue(source.readLong()))

            override fun newArray(size: Int) = arrayOfNulls<GiftCard>(size)
        }
    }
}
