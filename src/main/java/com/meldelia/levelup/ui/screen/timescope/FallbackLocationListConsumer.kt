package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.LocationList
import io.reactivex.functions.Consumer

/**
 * Applies the first store found near the device location.
 */
internal class FallbackLocationListConsumer(private val handler: FallbackPermissionHandler) : Consumer<LocationList> {
    override fun accept(locationList: LocationList) {
        handler.viewModel.applyLocation(locationList.first(), handler.fulfillmentType)
    }
}
