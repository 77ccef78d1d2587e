package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import com.meldelia.levelup.domain.usecase.PermissionResult
import rx.functions.Action1

/**
 * On a grant, searches stores near the device location for this user and applies the first. A
 * denial or a failed search sends an error event, and any other result, including null, is ignored.
 */
internal class PermissionResultHandler(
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
            is PermissionResult.Granted -> viewModel.locationRemoteRepository.locationsNear(
                viewModel.appId,
                permissionResult.location
            ).subscribe(LocationListConsumer(this)) {
                viewModel.eventSubject.onNext(TimescopeViewEvent.ErrorEvent(it.message ?: it.toString()))
            }
        }

    }
}
