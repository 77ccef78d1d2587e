/*
 * Holds a menu banner's state in a Parcelable data class so it can travel in a Bundle. create()
 * swaps only the message, keeping visibility and the warning.
 */
package com.meldelia.levelup.ui.screen.menu.fulfillment

import android.os.Parcel
import android.os.Parcelable

/**
 * The banner above a menu screen: a message (the category's description) and a warning string, shown when
 * [visible].
 */
data class Banner(
    @JvmField val visible: Boolean = false,
    @JvmField val message: String? = null,
    @JvmField val warningsResId: Int? = null
) : Parcelable {

    /** Each set bit of [defaults] gives the matching argument its default: 1 visible, 2 message, 4 warning. */
    constructor(visible: Boolean, message: String?, warningsResId: Int?, defaults: Int) : this(
        defaults and 1 == 0 && visible,
        if (defaults and 2 == 0) message else null,
        if (defaults and 4 == 0) warningsResId else null
    )

    /**
     * The order written here (flag, message, then warning) must match the order createFromParcel
     * reads. writeValue lets a null warning id pass.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (visible) 1 else 0)
        dest.writeString(message)
        dest.writeValue(warningsResId)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives Banner the static CREATOR field that Android looks up to
     * rebuild a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Banner> {
        /** [banner] showing [message] besides its warning. */
        @JvmStatic
        fun create(banner: Banner, message: String?) = banner.copy(message = message)

        override fun createFromParcel(source: Parcel) =
            Banner(source.readInt() == 1, source.readString(), source.readValue(Int::class.java.classLoader) as Int?)

        override fun newArray(size: Int) = arrayOfNulls<Banner>(size)
    }
}
