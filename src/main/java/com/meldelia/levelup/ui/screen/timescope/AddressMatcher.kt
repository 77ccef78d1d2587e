package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.OrderConveyance
import io.reactivex.functions.Consumer

/**
 * Re-selects the saved address whose id matches the state's chosenAddress (stored in the order config, where
 * the menu reads the delivery address), switches to delivery and picks a store near it. Without a match nothing
 * changes.
 */
internal class AddressMatcher(
    private val viewModel: TimescopeViewModel,
    private val viewState: TimescopeViewState
) : Consumer<List<UserAddress>> {
    override fun accept(addresses: List<UserAddress>) {
        addresses.firstOrNull { it.id == viewState.chosenAddress.id }?.let { address ->
            viewModel.orderConfigUseCase.updateConfig(addressId = address.id)
            viewModel.eventSubject.onNext(TimescopeViewEvent.UserAddressSelectedEvent(address))
            viewModel.onFulfillmentSelected(OrderConveyance.FulfillmentType.DELIVERY)
            viewModel.chooseLocation(
                fulfillmentType = OrderConveyance.FulfillmentType.DELIVERY,
                location = viewModel.locationOf(address.latitude, address.longitude)
            )
        }
    }
}
