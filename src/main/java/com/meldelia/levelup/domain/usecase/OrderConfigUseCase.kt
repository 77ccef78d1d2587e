/*
 * Builds ContentValues holding only the arguments that were given and sends them to the
 * order-ahead configuration provider in one update. A null argument leaves its column unchanged,
 * except for readyTime, where null is a real value and the sentinel UNCHANGED_READY_TIME marks no
 * change.
 */
package com.meldelia.levelup.domain.usecase

import android.content.ContentValues
import android.content.Context
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract

/**
 * Writes the choices of the order-ahead landing screen into the stored order configuration; only the
 * values given change.
 */
class OrderConfigUseCase(context: Context) {

    private val context = context.applicationContext

    fun updateConfig(
        readyTime: Long? = UNCHANGED_READY_TIME,
        fulfillmentType: OrderConveyance.FulfillmentType? = null,
        locationId: Long? = null,
        menuUrl: String? = null,
        timeZone: String? = null,
        acceptsTipsOnPickup: Boolean? = null,
        addressId: Long? = null
    ) {
        val values = ContentValues()
        // Passing null here stores null, so updateConfig(readyTime = null) clears the time, while
        // updateConfig(menuUrl = "x") writes only menu_url.
        if (UNCHANGED_READY_TIME != readyTime) values.put("ready_time", readyTime)
        fulfillmentType?.let { values.put("fulfillment_type", it.name) }
        locationId?.let { values.put("cart_location_id", it) }
        menuUrl?.let { values.put("menu_url", it) }
        timeZone?.let { values.put("time_zone", it) }
        acceptsTipsOnPickup?.let { values.put("tip_accepted", it) }
        addressId?.let { values.put("delivery_address_id", it) }
        // With every argument left at its default the values are empty and no update is sent.
        if (values.size() > 0) {
            context.contentResolver.update(OrderAheadConfigurationContract.getContentUri(context), values, null, null)
        }
    }

    private companion object {
        /** Leaves the ready time as it is; null clears it (as soon as possible). */
        const val UNCHANGED_READY_TIME = Long.MIN_VALUE
    }
}
