package com.meldelia.levelup.ui.screen.menu.view

import android.content.Context
import com.meldelia.levelup.config.CompositeConfigurationStorage
import com.meldelia.levelup.config.ConfigurationStorage
import com.meldelia.levelup.config.PreferencesConfigurationStorage
import com.meldelia.levelup.config.ResourcesConfigurationStorage
import com.meldelia.levelup.core.net.CachingApiDataSource
import com.meldelia.levelup.core.net.DefaultCacheRetriever
import com.meldelia.levelup.core.net.api.ApiDataSource
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.rxinterop.Rx2SchedulerProvider
import com.meldelia.levelup.rxinterop.Rx2SchedulerProviderImpl
import com.meldelia.levelup.ui.screen.menu.di.MenuModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** Starts Koin with the menu's modules and the core definitions they use, which the app's core modules hold. */
object MenuKoin {
    @JvmStatic
    fun start(context: Context) {
        stopKoin()
        startKoin {
            androidContext(context)
            modules(MenuModules().getModules() + module {
                factory<ConfigurationStorage> {
                    CompositeConfigurationStorage(PreferencesConfigurationStorage(context), ResourcesConfigurationStorage(context))
                }
                factory<ApiDataSource> { CachingApiDataSource(context, DefaultCacheRetriever()) }
                factory<Rx2SchedulerProvider> { Rx2SchedulerProviderImpl() }
                factory { OrderAheadRepository(context) }
            })
        }
    }
}
