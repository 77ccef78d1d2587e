package com.meldelia.levelup.modules

import android.app.Application
import com.meldelia.levelup.core.data.DeliveryAddressUtil
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Starts Koin for the order-ahead screens' tests with the definitions of this area, and the shared ones that
 * the app's start supplies once it starts Koin itself.
 */
object OrderAheadTestKoin {
    @JvmStatic
    fun start(application: Application) {
        stopKoin()
        startKoin {
            androidContext(application)
            modules(module {
                factory { DeliveryAddressUtil(androidContext(), CachingApiDataSource(androidContext(), DefaultCacheRetriever())) }
                // As OrderDetailsModule defines it.
                viewModel {
                    EditDeliveryAddressViewModel(
                        deliveryAddressUtil = get(),
                        userAddress = (it.values.first { value -> value is UserAddressParameter } as UserAddressParameter).userAddress
                    )
                }
            })
        }
    }
}
