package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.domain.usecase.PermissionResult
import rx.functions.Action1

/**
 * Used when chooseLocation gets neither location id nor location. Unlike PermissionResultHandler, it
 * publishes the device location to the view state before searching nearby stores. A failed search
 * sends an error event.
 */
internal class FallbackPermissionHandler(
    internal val viewModel: TimescopeViewModel,
    internal val fulfillmentType: OrderConveyance.FulfillmentType
) : Action1<PermissionResult> {

    override fun call(permissionResult: PermissionResult) {
        when (permissionResult) {
            is PermissionResult.Denied -> viewModel.eventSubject.onNext(
                TimescopeViewEvent.ErrorEvent(
                    "Permission Denied"
                )
            )
            is PermissionResult.Granted -> {
                viewModel.eventSubject.onNext(
                    TimescopeViewEvent.UserLocationLoadedEvent(
                        permissionResult.location
                    )
                )
                viewModel.locationRemoteRepository.locationsNear(viewModel.appId, permissionResult.location)
                    .subscribe(FallbackLocationListConsumer(this)) {
                        viewModel.eventSubject.onNext(TimescopeViewEvent.ErrorEvent(it.message ?: it.toString()))
                    }
            }
        }
    }
}
