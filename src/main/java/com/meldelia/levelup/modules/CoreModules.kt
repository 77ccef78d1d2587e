/*
 * Every entry is a factory, so each injection builds a new object. The entries with a type
 * argument bind an interface, so a request for that interface gets the implementation named here.
 */
package com.meldelia.levelup.modules

import com.meldelia.levelup.config.CompositeConfigurationStorage
import com.meldelia.levelup.config.ConfigurationStorage
import com.meldelia.levelup.config.PreferencesConfigurationStorage
import com.meldelia.levelup.config.ResourcesConfigurationStorage
import com.meldelia.levelup.core.data.DeliveryAddressUtil
import com.meldelia.levelup.core.data.LocationRepository
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.api.ApiDataSource
import com.meldelia.levelup.rxinterop.Rx2SchedulerProvider
import com.meldelia.levelup.rxinterop.Rx2SchedulerProviderImpl
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/** The core definitions: configuration, the API data source and what reads through it, schedulers. */
class CoreModules : ModuleProvider {

    private val definitions = listOf(module {
        // A new composite of a preferences-backed storage and a resources-backed storage is built
        // for each injection.
        factory<ConfigurationStorage> {
            CompositeConfigurationStorage(PreferencesConfigurationStorage(androidContext()),
                ResourcesConfigurationStorage(androidContext()))
        }
        // Each resolution gets its own CachingApiDataSource with its own DefaultCacheRetriever.
        factory<ApiDataSource> { CachingApiDataSource(androidContext(), DefaultCacheRetriever()) }
        // get() is resolved from this graph at injection time, by the type of the constructor's
        // parameter.
        factory { DeliveryAddressUtil(androidContext(), get()) }
        factory { LocationRepository(androidContext(), get()) }
        factory<Rx2SchedulerProvider> { Rx2SchedulerProviderImpl() }
        // This is the only Scheduler definition here, so an unqualified get<Scheduler>() yields
        // Schedulers.io().
        factory<Scheduler> { Schedulers.io() }
    })

    override fun getModules(): List<Module> = definitions
}
