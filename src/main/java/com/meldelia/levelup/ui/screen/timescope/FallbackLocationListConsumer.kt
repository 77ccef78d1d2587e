package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.LocationList
import io.reactivex.functions.Consumer

/**
 * Applies the first store found near the device location; with none, sends an error event.
 */
internal class FallbackLocationListConsumer(private val handler: FallbackPermissionHandler) : Consumer<LocationList> {
    override fun accept(locationList: LocationList) {
        locationList.firstOrNull()?.let { handler.viewModel.applyLocation(it, handler.fulfillmentType) }
            ?: handler.viewModel.eventSubject.onNext(TimescopeViewEvent.ErrorEvent("No locations found"))
    }
}
