package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.LocationList
import io.reactivex.functions.Consumer

/**
 * Applies the first nearby store with the fulfillment type captured by the handler; with none, sends an error event.
 */
internal class LocationListConsumer(private val handler: PermissionResultHandler) : Consumer<LocationList> {
    override fun accept(locationList: LocationList) {
        locationList.firstOrNull()?.let { handler.viewModel.applyLocation(it, handler.fulfillmentType) }
            ?: handler.viewModel.eventSubject.onNext(TimescopeViewEvent.ErrorEvent("No locations found"))
    }
}
