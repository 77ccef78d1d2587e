/*
 * Maps the location object of an answer onto Location and gives every optional field a default
 * instead of failing; only the wrapper and id are required.
 */
package com.meldelia.levelup.core.model.factory.json

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.MonetaryValue
import org.json.JSONObject

/**
 * Reads a location ({"location": {...}}) with its id, names, place, hours, time zone, menu URLs, delivery
 * minimum and ready-time estimate.
 */
class LocationJsonFactory {

    fun from(json: JSONObject): Location {
        val location = json.getJSONObject("location")
        // Text fields become null when absent or JSON null, the same rule
        // UserJsonFactory.nullableString applies for the Java factories.
        fun text(name: String) = if (location.isNull(name)) null else location.getString(name)
        // Missing numbers fall back to false, 0 and 0.0, so a location without coordinates sits at
        // 0.0, 0.0 and one without an estimate shows 0 minutes; deliveryMinimumAmount alone stays
        // null when absent.
        return Location(
            acceptsTipsOnPickup = location.optBoolean("accepts_tips_on_pickup"),
            hours = text("hours"),
            latitude = location.optDouble("latitude", 0.0),
            longitude = location.optDouble("longitude", 0.0),
            streetAddress = text("street_address"),
            timeZone = text("time_zone"),
            id = location.getLong("id"),
            merchantId = location.optLong("merchant_id"),
            name = text("name"),
            merchantName = text("merchant_name"),
            pickupMenuUrl = text("pickup_menu_url"),
            deliveryMenuUrl = text("delivery_menu_url"),
            deliveryMinimumAmount = if (location.isNull("delivery_minimum_amount")) null
                else MonetaryValue(location.getLong("delivery_minimum_amount")),
            readyTimeEstimateInMinutes = location.optInt("ready_time_estimate_in_minutes")
        )
    }
}
