/*
 * Syncs the user's delivery addresses with the v15 user_addresses API and mirrors them into a
 * local content-provider table. Every public request goes through call, which sends an ApiRequest
 * inside a Single. call turns a non-OK answer into AddressException and hands the response body to
 * a reader. Listing and saving parse with fromJson and store each address; delete removes the
 * local row. No scheduler is set here, so the Singles run on whatever thread subscribes.
 */
package com.meldelia.levelup.core.data

import android.content.ContentValues
import android.content.Context
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.net.ApiErrorType
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.HttpMethod
import com.meldelia.levelup.core.net.JsonBody
import com.meldelia.levelup.core.net.api.ApiDataSource
import com.meldelia.levelup.core.storage.provider.ContentHelper
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's delivery addresses on the server (v15/user_addresses), kept in the user_addresses table.
 */
class DeliveryAddressUtil(context: Context, private val apiDataSource: ApiDataSource) {

    /**
     * Only the application context is kept, so an instance holds no activity-scoped context.
     */
    private val context = context.applicationContext

    /** Lists the saved addresses, storing each. */
    fun addresses(): Single<List<UserAddress>> = call(HttpMethod.GET, "user_addresses", null) { data ->
        val list = JSONArray(data)
        (0 until list.length()).map { store(fromJson(list.getJSONObject(it))) }
    }

    /** Creates the address (id 0) or updates it; gives the saved address. */
    fun save(address: UserAddress): Single<UserAddress> = call(
        if (0L == address.id) HttpMethod.POST else HttpMethod.PUT,
        if (0L == address.id) "user_addresses" else "user_addresses/${address.id}",
        JSONObject().put("user_address", toJson(address))
    ) { data -> store(fromJson(JSONObject(data))) }

    /** Deletes the address; gives it back. */
    fun delete(address: UserAddress): Single<UserAddress> =
        call(HttpMethod.DELETE, "user_addresses/${address.id}", null) {
            // The local row is removed only after the server accepted the delete. A refused
            // request throws before this point and leaves the row in place.
            context.contentResolver.delete(uri(), "id = ?", arrayOf(address.id.toString()))
            // Gives back the address as it was passed in, not a server copy.
            address
        }

    /**
     * Nothing is sent until subscription. Every error, including a JSONException thrown inside
     * read, reaches the subscriber as onError.
     */
    private fun <T> call(method: HttpMethod, endpoint: String, body: JSONObject?, read: (String) -> T): Single<T> =
        Single.fromCallable {
            // body?.let wraps only a non-null body, so GET and DELETE send no JsonBody.
            val response = apiDataSource.send(ApiRequest(context, method, "v15", endpoint, null,
                body?.let { JsonBody(it) }, apiDataSource.cacheRetriever))
            // Any type but OK fails the Single. The message is the first error's message, or null
            // when the error list is empty.
            if (ApiErrorType.OK != response.type) {
                throw AddressException(response.errors.firstOrNull()?.message)
            }
            // Only an OK answer's data reaches the reader.
            read(response.data)
        }

    /** Stores the address in the user_addresses table. */
    fun store(address: UserAddress): UserAddress {
        // Column names follow the user_addresses table. addressType is stored as its enum name,
        // which fromJson shows is uppercase, while toJson sends it lowercased.
        val values = ContentValues().apply {
            put("id", address.id)
            put("address_type", address.addressType.name)
            put("latitude", address.latitude)
            put("longitude", address.longitude)
            put("nickname", address.nickname)
            put("business_information", address.businessInformation)
            put("delivery_instructions", address.deliveryInstructions)
            put("street_address", address.streetAddress)
            put("extended_address", address.extendedAddress)
            put("locality", address.locality)
            put("region", address.region)
            put("postal_code", address.postalCode)
        }
        // Rows are keyed on the id column, so the server's id is what identifies an address
        // locally.
        ContentHelper.insertOrUpdate(context, uri(), values, "id")
        // Returns its input, so callers can map a parsed address through store in one step.
        return address
    }

    /**
     * Resolves the content URI of the user_addresses table through the app's provider.
     */
    private fun uri() = LevelUpContentProvider.getContentUri(context, "user_addresses")

    /** A refused request, with the server's message. */
    class AddressException(message: String?) : Exception(message)

    companion object {
        // Sends neither the id nor the coordinates; on an update the id travels in the URL. The
        // type goes out lowercased, and fromJson uppercases it back before valueOf.
        private fun toJson(address: UserAddress) = JSONObject()
            .put("address_type", address.addressType.name.lowercase())
            .put("nickname", address.nickname)
            .put("business_information", address.businessInformation)
            .put("delivery_instructions", address.deliveryInstructions)
            .put("street_address", address.streetAddress)
            .put("extended_address", address.extendedAddress)
            .put("locality", address.locality)
            .put("region", address.region)
            .put("postal_code", address.postalCode)

        /** Reads {"user_address": {...}}. */
        fun fromJson(json: JSONObject): UserAddress {
            // Throws JSONException when the user_address wrapper, id, address_type,
            // street_address, locality, region or postal_code is missing.
            val address = json.getJSONObject("user_address")
            // JSON null and an absent key both give Kotlin null, since isNull is true for names
            // that are not present.
            fun text(name: String) = if (address.isNull(name)) null else address.getString(name)
            // Coordinates default to 0.0 when absent or not numeric. An address_type that matches
            // no constant makes valueOf throw IllegalArgumentException.
            return UserAddress(
                id = address.getLong("id"),
                addressType = UserAddress.AddressType.valueOf(address.getString("address_type").uppercase()),
                latitude = address.optDouble("latitude", 0.0),
                longitude = address.optDouble("longitude", 0.0),
                nickname = text("nickname"),
                businessInformation = text("business_information"),
                deliveryInstructions = text("delivery_instructions"),
                streetAddress = address.getString("street_address"),
                extendedAddress = text("extended_address"),
                locality = address.getString("locality"),
                region = address.getString("region"),
                postalCode = address.getString("postal_code")
            )
        }
    }
}
