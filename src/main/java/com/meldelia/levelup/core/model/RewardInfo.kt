/*
 * Describes a store request as a data class whose defaults stand for a plain purchase of item 0
 * with no recipient details. It is carried across components as a Parcel.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the user asks for a store item: which item, and for a gift card its recipient and message.
 */
data class RewardInfo(
    val type: Type = Type.PURCHASE,
    val itemId: Long = 0,
    val recipientName: String? = null,
    val recipientEmail: String? = null,
    val message: String? = null
) : Parcelable {

    /**
     * A reward bought for oneself, or a gift card sent to someone.
     */
    enum class Type { PURCHASE, GIFTCARD }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The type travels as its constant name, and CREATOR turns it back with valueOf, so
        // renaming a constant makes valueOf throw IllegalArgumentException on parcels written with
        // the old name.
        dest.writeString(type.name)
        dest.writeLong(itemId)
        dest.writeString(recipientName)
        dest.writeString(recipientEmail)
        dest.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RewardInfo> {
            override fun createFromParcel(source: Parcel) = RewardInfo(Type.valueOf(source.readString()!!),
                source.readLong(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<RewardInfo>(size)
        }
    }
}
