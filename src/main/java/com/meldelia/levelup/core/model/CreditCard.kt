/*
 * Models one saved card as a data class, built from API JSON by fromJson and parcelled field by
 * field, with booleans as 1 or 0 ints. createFromParcel reads positionally in constructor order,
 * which is also the write order, so writeToParcel and CREATOR must stay in step.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * One of the user's saved cards, as GET v15/credit_cards lists them; the promoted card is the default.
 */
data class CreditCard(
    val bin: String?,
    val isDebit: Boolean,
    val description: String?,
    val expirationMonth: Int,
    val expirationYear: Int,
    val id: Long,
    val last4: String?,
    val nickname: String?,
    val isPromoted: Boolean,
    val type: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bin)
        // Booleans are written as ints, and createFromParcel treats only 1 as true.
        dest.writeInt(if (isDebit) 1 else 0)
        dest.writeString(description)
        dest.writeInt(expirationMonth)
        dest.writeInt(expirationYear)
        dest.writeLong(id)
        dest.writeString(last4)
        dest.writeString(nickname)
        dest.writeInt(if (isPromoted) 1 else 0)
        dest.writeString(type)
    }

    override fun describeContents(): Int = 0

    /**
     * fromJson requires only id, and a missing id throws JSONException. Every other field falls
     * back to the defaults of optString, optInt or optBoolean, and only nickname maps JSON null to
     * Kotlin null.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreditCard> {
            // Each read must match writeToParcel's order and type, since fields are read by
            // position.
            override fun createFromParcel(source: Parcel) = CreditCard(
                source.readString(), source.readInt() == 1, source.readString(), source.readInt(),
                source.readInt(), source.readLong(), source.readString(), source.readString(),
                source.readInt() == 1, source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<CreditCard>(size)
        }

        /**
         * @param json the card as the API gives it.
         */
        @JvmStatic
        fun fromJson(json: JSONObject) = CreditCard(
            bin = json.optString("bin"),
            isDebit = json.optBoolean("debit"),
            description = json.optString("description"),
            expirationMonth = json.optInt("expiration_month"),
            expirationYear = json.optInt("expiration_year"),
            id = json.getLong("id"),
            last4 = json.optString("last_4"),
            nickname = if (json.isNull("nickname")) null else json.optString("nickname"),
            isPromoted = json.optBoolean("promoted"),
            type = json.optString("type")
        )
    }
}
