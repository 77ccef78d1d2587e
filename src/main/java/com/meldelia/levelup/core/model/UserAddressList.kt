/*
 * Wraps a list of addresses so the whole list can travel as one Parcel, writing it with
 * writeTypedList and rebuilding it through UserAddress's companion creator.
 */
package com.meldelia.levelup.core.model

import android.os.Parcel
import android.os.Parcelable

/** The user's saved addresses. */
class UserAddressList(addresses: Collection<UserAddress>) : ArrayList<UserAddress>(addresses), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeTypedList(this)

    companion object CREATOR : Parcelable.Creator<UserAddressList> {
        override fun createFromParcel(source: Parcel) = UserAddressList(source.createTypedArrayList(UserAddress)!!)

        override fun newArray(size: Int): Array<UserAddressList?> = arrayOfNulls(size)
    }
}
