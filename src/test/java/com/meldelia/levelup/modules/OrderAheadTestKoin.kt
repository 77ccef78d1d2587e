package com.meldelia.levelup.modules

import android.app.Application
import com.meldelia.levelup.core.data.DeliveryAddressUtil
import com.meldelia.levelup.core.data.LocationRepository
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.api.ApiDataSource
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.data.source.GeoLocationDataSource
import com.meldelia.levelup.domain.usecase.CartUseCase
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase
import com.meldelia.levelup.domain.usecase.OrderConfigUseCase
import com.meldelia.levelup.ui.campaign.AppIdentifier
import com.meldelia.levelup.ui.screen.readytimepicker.di.ReadyTimePickerModule
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Starts Koin for the order-ahead screens' tests with this area's modules (KoinModules), the ready-time
 * picker's, and the shared definitions and properties that the app's start supplies once it starts Koin.
 */
object OrderAheadTestKoin {
    @JvmStatic
    fun start(application: Application) {
        stopKoin()
        startKoin {
            androidContext(application)
            properties(mapOf("appId" to AppIdentifier.getAppId(application).toString()))
            modules(KoinModules().getModules() + ReadyTimePickerModule().getModules() + module {
                factory<ApiDataSource> { CachingApiDataSource(androidContext(), DefaultCacheRetriever()) }
                factory { DeliveryAddressUtil(androidContext(), get()) }
                factory { LocationRepository(androidContext(), get()) }
                factory { OrderAheadRepository(androidContext()) }
                factory { CartUseCase(get()) }
                factory { OrderConfigUseCase(androidContext()) }
                factory { GeoLocationUseCase(GeoLocationDataSource(androidContext()).create()) }
                factory<Scheduler> { Schedulers.io() }
            })
        }
    }
}
