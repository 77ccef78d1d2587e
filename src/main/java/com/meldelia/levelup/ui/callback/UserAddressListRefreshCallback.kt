/*
 * Refreshes the user's saved addresses. Each element of the response's JSON array is parsed and
 * stored through DeliveryAddressUtil, and the stored results are returned together as a
 * UserAddressList. onSuccess then passes that list to onUserAddressesLoaded, the hook subclasses
 * override, with a flag that is true only when the answer did not come from the cache. Only the
 * tag is written to a Parcel, so a callback read back from one has a null request.
 */
package com.meldelia.levelup.ui.callback

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.meldelia.levelup.core.data.DeliveryAddressUtil
import com.meldelia.levelup.core.model.UserAddressList
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.Request
import org.json.JSONArray

/**
 * Refresh of the user's saved addresses: stores the answer's addresses ([DeliveryAddressUtil]) and hands
 * them on as a [UserAddressList]; the screens read the stored list. One worker runs per [tag].
 */
open class UserAddressListRefreshCallback(private val request: Request?, private val tag: String) :
    AbstractRequestCallback() {

    constructor(parcel: Parcel) : this(null, parcel.readString()!!)

    override fun getTag(): String = tag

    override fun onProcessResponse(context: Context, response: ApiError): Parcelable? {
        val list = JSONArray(response.data)
        val store = DeliveryAddressUtil(context, CachingApiDataSource(context, DefaultCacheRetriever()))
        // Addresses are stored one by one in array order, so a JSONException on a later element
        // leaves the earlier ones already stored.
        return UserAddressList((0 until list.length()).map { store.store(DeliveryAddressUtil.fromJson(list.getJSONObject(it))) })
    }

    override fun onSuccess(activity: FragmentActivity, response: ApiError, result: Parcelable?, fromCache: Boolean) =
        onUserAddressesLoaded(activity, result, !fromCache)

    override fun onError(activity: FragmentActivity, error: ApiError) {
        // A failed refresh keeps the stored list.
    }

    /** Called once the addresses are stored ([performedLoad]: fresh from the server). */
    open fun onUserAddressesLoaded(activity: FragmentActivity, output: Parcelable?, performedLoad: Boolean) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAddressListRefreshCallback> =
            createCreator(UserAddressListRefreshCallback::class.java)

        /**
         * Exposes createCreator as a static Java method, so a subclass can declare a CREATOR of
         * its own type.
         */
        @JvmStatic
        fun <T> getCreator(type: Class<T>): Parcelable.Creator<T> = createCreator(type)
    }
}
