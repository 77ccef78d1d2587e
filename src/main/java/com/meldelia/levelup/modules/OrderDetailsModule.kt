package com.meldelia.levelup.modules

import com.meldelia.levelup.domain.usecase.AddressUseCase
import com.meldelia.levelup.domain.usecase.OrderAheadUseCase
import com.meldelia.levelup.domain.usecase.OrderDetailsUseCase
import com.meldelia.levelup.domain.usecase.RecreateOrderUseCase
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressViewModel
import com.meldelia.levelup.ui.screen.map.viewmodel.MapViewModel
import org.koin.dsl.module

/** Koin module responsible for providing order related dependencies. */
internal val OrderDetailsModule = module {

    factory {
        AddressUseCase(
            appId = getProperty("appId").toLong(),
            mapProvider = get(),
            cart = get(),
            deliveryAddressUtil = get()
        )
    }

    factory {
        OrderAheadUseCase(
            orderAhead = get()
        )
    }

    factory {
        OrderDetailsUseCase(
        )
    }

    // The launch source is looked up among the parameters by its type.
    factory {
        // first() throws NoSuchElementException when no MapLaunchSourceParameter is passed. The
        // cast cannot fail because the same value passed the type check. Among several matches,
        // the first wins.
        MapViewModel(
            appId = getProperty("appId").toLong(),
            launchSource = (it.values.first { value -> value is MapLaunchSourceParameter } as MapLaunchSourceParameter).launchSource,
            cart = get(),
            orderDetailsRepository = get(),
            scheduler = get()
        )
    }

    factory {
        RecreateOrderUseCase(
            orderAhead = get(),
            scheduler = get()
        )
    }

    // The address to edit is looked up among the parameters by its type.
    factory {
        EditDeliveryAddressViewModel(
            deliveryAddressUtil = get(),
            userAddress = (it.values.first { value -> value is UserAddressParameter } as UserAddressParameter).userAddress
        )
    }
}
