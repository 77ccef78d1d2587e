package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import io.reactivex.functions.Consumer

/**
 * Applies a store loaded by its id, using the fulfillment type chosen when the load started.
 */
internal class LoadedLocationConsumer(
    private val viewModel: TimescopeViewModel,
    private val fulfillmentType: OrderConveyance.FulfillmentType
) : Consumer<Location> {
    override fun accept(location: Location) {
        viewModel.applyLocation(location, fulfillmentType)
    }
}
