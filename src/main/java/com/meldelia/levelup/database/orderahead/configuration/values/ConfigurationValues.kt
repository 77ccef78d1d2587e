/*
 * Each class wraps one changed value of the order-ahead configuration and turns it into
 * ContentValues holding just that column. The first two go through
 * OrderAheadConfigurationContract.Builder, while the upsell ids are written directly as text.
 */
package com.meldelia.levelup.database.orderahead.configuration.values

import android.content.ContentValues
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract
import java.util.Date

/** The change of the order-ahead configuration's special instructions. */
class InstructionsContract(private val instructions: String?) {
    fun build(): ContentValues = OrderAheadConfigurationContract.Builder().specialInstructions(instructions).build()
}

/** The change of the order-ahead configuration's ready time (null for as soon as possible). */
class ReadyTimeContract(private val readyTime: Date?) {
    fun build(): ContentValues = OrderAheadConfigurationContract.Builder().readyTime(readyTime).build()
}

/** The change of the ids of the upsells shown for the order. */
class DisplayedUpsellIdsContract(private val displayedUpsellIds: List<Long>) {
    fun build(): ContentValues = ContentValues().apply {
        // Stored as one comma-joined string, so ids [3, 8] become "3,8".
        put("displayed_upsell_ids", displayedUpsellIds.joinToString(","))
    }
}
