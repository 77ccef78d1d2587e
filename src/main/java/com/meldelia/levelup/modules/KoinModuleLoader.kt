/*
 * Resets Koin and starts it again around the given Application. It feeds in every provider's
 * modules and turns the parameters into string properties.
 */
package com.meldelia.levelup.modules

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin with the providers' modules, the parameters becoming Koin properties. */
class KoinModuleLoader : ModuleLoader {

    override fun initialize(application: Application, providers: List<ModuleProvider>, parameters: Map<String, *>) {
        // Android creates the Application once a process; a host that creates it again in the same process
        // (Robolectric, once a test) starts the graph afresh around the new Application.
        stopKoin()
        startKoin {
            androidContext(application)
            // Values become strings through toString, so 5 becomes "5" and a null value becomes
            // "null".
            properties(parameters.mapValues { it.value.toString() })
            // Modules go in provider order, and each provider's list is kept as it is.
            modules(providers.flatMap { it.modules })
        }
    }
}
