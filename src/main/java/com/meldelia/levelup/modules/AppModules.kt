/*
 * Every definition is a factory, so each injection builds a fresh instance. CartUseCase's get()
 * resolves its argument from the graph at that time.
 */
package com.meldelia.levelup.modules

import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.data.source.GeoLocationDataSource
import com.meldelia.levelup.domain.usecase.CartUseCase
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase
import com.meldelia.levelup.domain.usecase.OrderConfigUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/** The app's order-ahead definitions: the stored order and cart, the order configuration, the device location. */
class AppModules : ModuleProvider {

    /**
     * Built once per AppModules, so getModules hands back the same Module list on every call.
     */
    private val definitions = listOf(module {
        factory { OrderAheadRepository(androidContext()) }
        factory { CartUseCase(get()) }
        factory { OrderConfigUseCase(androidContext()) }
        // Each resolution makes a new GeoLocationDataSource and calls create() on it.
        factory { GeoLocationUseCase(GeoLocationDataSource(androidContext()).create()) }
    })

    override fun getModules(): List<Module> = definitions
}
