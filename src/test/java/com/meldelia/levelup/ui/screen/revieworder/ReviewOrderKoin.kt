package com.meldelia.levelup.ui.screen.revieworder

import android.content.Context
import com.meldelia.levelup.modules.KoinModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin with the app's shared modules, where TimeScopeModule defines the review order's router. */
object ReviewOrderKoin {
    @JvmStatic
    fun start(context: Context) {
        stopKoin()
        startKoin {
            androidContext(context)
            modules(KoinModules().getModules())
        }
    }
}
