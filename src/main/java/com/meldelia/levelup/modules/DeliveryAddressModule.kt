package com.meldelia.levelup.modules

import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressPresenter
import com.meldelia.levelup.ui.screen.timescope.TimeScopeViewModel
import org.koin.dsl.module.module

/** Koin module responsible for providing delivery address and time scope dependencies. */
internal val DeliveryAddressModule = module {

    // The user address is looked up among the parameters by its type.
    factory {
        // Throws NoSuchElementException when no UserAddressParameter is passed. Among several
        // matches, the first one is used.
        EditDeliveryAddressPresenter(
            userAddress = (it.values.first { value -> value is UserAddressParameter } as UserAddressParameter).userAddress,
            viewModel = get()
        )
    }

    factory {
        // Needs the "appId" Koin property set before this is resolved.
        TimeScopeViewModel(
            addressUseCase = get(),
            appId = getProperty("appId"),
            cart = get(),
            orderConfig = get(),
            geoLocationManager = get(),
            locationRepository = get(),
            recreateOrder = get()
        )
    }
}
