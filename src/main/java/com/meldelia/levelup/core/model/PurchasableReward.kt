/*
 * Models one rewards-store item, built either from the API's JSON through fromJson or from a
 * Parcel through CREATOR. Its price is a MonetaryValue built from cents alone.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A reward of the rewards store, bought for its price.
 */
class PurchasableReward(
    val id: Long,
    val title: String,
    val description: String?,
    val price: MonetaryValue,
    val detailUrl: String?,
    val confirmationUrl: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(description)
        // Only the price's amount is written, and CREATOR rebuilds it with MonetaryValue(amount),
        // so the price arrives with no currency symbol; the two sides must change together.
        dest.writeLong(price.amount)
        dest.writeString(detailUrl)
        dest.writeString(confirmationUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Reads the API's purchasable reward object (price in cents).
         */
        @JvmStatic
        fun fromJson(json: JSONObject) = PurchasableReward(json.getLong("id"), json.getString("title"),
            json.optString("description"), MonetaryValue(json.getLong("price_amount")),
            if (json.isNull("detail_url")) null else json.optString("detail_url"),
            if (json.isNull("confirmation_url")) null else json.optString("confirmation_url"))

        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchasableReward> {
            override fun createFromParcel(source: Parcel) = PurchasableReward(source.readLong(), source.readString()!!,
                source.readString(), MonetaryValue(source.readLong()), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<PurchasableReward>(size)
        }
    }
}
