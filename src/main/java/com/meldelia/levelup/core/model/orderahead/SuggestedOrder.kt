/*
 * Past-order value types. SuggestedOrder implements Parcelable by hand and writes its items as two
 * parallel long arrays that createFromParcel zips back together. SuggestedOrderList is a plain
 * ArrayList of orders.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * A past order the user may order again.
 */
data class SuggestedOrder(
    val description: String,
    val totalAmount: MonetaryValue,
    val suggestedOrderItems: List<SuggestedOrderItem>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        dest.writeParcelable(totalAmount, flags)
        // Ids go first, then amounts, one entry per item in the same order; createFromParcel reads
        // in exactly this order, so any change here must be mirrored there.
        dest.writeLongArray(suggestedOrderItems.map { it.id }.toLongArray())
        dest.writeLongArray(suggestedOrderItems.map { it.amount.amount }.toLongArray())
    }

    companion object CREATOR : Parcelable.Creator<SuggestedOrder> {
        /**
         * zip pairs the arrays by index, so ids [4, 7] and amounts [250, 300] give items (4, 250)
         * and (7, 300); each !! throws if its value is missing.
         */
        override fun createFromParcel(source: Parcel) = SuggestedOrder(source.readString()!!,
            source.readParcelable(MonetaryValue::class.java.classLoader)!!,
            source.createLongArray()!!.zip(source.createLongArray()!!) { id, amount -> SuggestedOrderItem(id, MonetaryValue(amount)) })

        override fun newArray(size: Int): Array<SuggestedOrder?> = arrayOfNulls(size)
    }
}

/** One line of a [SuggestedOrder]; [id] is the menu item's id, [amount] what it cost. */
data class SuggestedOrderItem @JvmOverloads constructor(val id: Long, val amount: MonetaryValue = MonetaryValue(0))

/** The user's past orders. */
class SuggestedOrderList(orders: Collection<SuggestedOrder>) : ArrayList<SuggestedOrder>(orders)
