package com.meldelia.levelup.core.model.factory.json

import com.meldelia.levelup.core.model.Location
import org.json.JSONObject

/**
 * Reads a location ({"location": {...}}) with its id, names and menu URLs.
 */
class LocationJsonFactory {

    fun from(json: JSONObject): Location {
        val location = json.getJSONObject("location")
        fun text(name: String) = if (location.isNull(name)) null else location.getString(name)
        return Location(
            id = location.getLong("id"),
            merchantId = location.optLong("merchant_id"),
            name = text("name"),
            merchantName = text("merchant_name"),
            pickupMenuUrl = text("pickup_menu_url"),
            deliveryMenuUrl = text("delivery_menu_url")
        )
    }
}
