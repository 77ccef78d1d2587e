package com.meldelia.levelup.modules

import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressPresenter
import com.meldelia.levelup.ui.screen.timescope.TimescopeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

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

    viewModel {
        // Needs the "appId" Koin property set before this is resolved; the nearby stores are the app's.
        TimescopeViewModel(
            addressUseCase = get(),
            appId = getProperty("appId").toLong(),
            cartUseCase = get(),
            orderConfigUseCase = get(),
            geoLocationUseCase = get(),
            locationRemoteRepository = get(),
            recreateOrderUseCase = get()
        )
    }
}
