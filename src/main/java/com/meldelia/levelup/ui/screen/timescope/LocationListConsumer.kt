package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.LocationList
import io.reactivex.functions.Consumer

/**
 * Applies the first nearby store with the fulfillment type captured by the handler.
 */
internal class LocationListConsumer(private val handler: PermissionResultHandler) : Consumer<LocationList> {
    override fun accept(locationList: LocationList) {
        handler.viewModel.applyLocation(locationList.first(), handler.fulfillmentType)
    }
}
