/*
 * Fetches order-ahead data from v15 endpoints: one location, an app's locations near a point, and
 * a location's ready times through the inner Api. All of them go through get. get sends a GET
 * inside a Single subscribed on the io scheduler and fails on a non-OK answer. It parses the body
 * with the given reader on that thread, and the result is then observed on the main thread.
 */
package com.meldelia.levelup.core.data

import android.content.Context
import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.LocationList
import com.meldelia.levelup.core.model.factory.json.LocationJsonFactory
import com.meldelia.levelup.core.model.orderahead.ReadyTimes
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.ApiErrorType
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.HttpMethod
import com.meldelia.levelup.core.net.api.ApiDataSource
import com.meldelia.levelup.core.util.IsoDateUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

/**
 * The order-ahead locations on the server; answers arrive on the main thread.
 */
class LocationRepository(context: Context, private val apiDataSource: ApiDataSource) {

    /**
     * Only the application context is kept for the requests.
     */
    private val context = context.applicationContext

    /** The ready-time requests. */
    val api = Api()

    /** GET v15/locations/{id}. */
    fun loadLocation(locationId: Long): Single<Location> =
        get("locations/$locationId", null) { LocationJsonFactory().from(JSONObject(it)) }

    /** GET v15/apps/{appId}/locations, nearest first from the point. */
    fun locationsNear(appId: Long, near: android.location.Location): Single<LocationList> =
        get("apps/$appId/locations", mapOf("lat" to near.latitude.toString(), "lng" to near.longitude.toString())) {
            // Each array element is parsed by its own LocationJsonFactory, in the order the server
            // sent them.
            val list = JSONArray(it)
            LocationList((0 until list.length()).map { i -> LocationJsonFactory().from(list.getJSONObject(i)) })
        }

    /**
     * An inner class, so its requests use the outer repository's context and data source through
     * get.
     */
    inner class Api {
        /** GET v15/locations/{id}/ready_times for the fulfillment type ("pickup" or "delivery"). */
        fun readyTimes(locationId: Long, fulfillmentType: String): Single<ReadyTimes> =
            get("locations/$locationId/ready_times", mapOf("fulfillment_type" to fulfillmentType)) {
                val times = JSONObject(it).getJSONArray("ready_times")
                // Each array entry is parsed as an ISO datetime string, keeping the server's
                // order.
                ReadyTimes((0 until times.length()).map { i -> IsoDateUtils.parseIsoDatetime(times.getString(i)) })
            }
    }

    private fun <T> get(endpoint: String, query: Map<String, String>?, read: (String) -> T): Single<T> =
        Single.fromCallable {
            val response: ApiError = apiDataSource.send(ApiRequest(context, HttpMethod.GET, "v15", endpoint, query,
                null, apiDataSource.cacheRetriever))
            if (ApiErrorType.OK != response.type) {
                // Failures surface as IllegalStateException, with the fixed text Request failed
                // when the answer lists no errors.
                throw IllegalStateException(response.errors.firstOrNull()?.message ?: "Request failed")
            }
            // Parsing also runs on the io thread, so only the built model crosses to the main
            // thread.
            read(response.data)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
