package com.meldelia.levelup.ui.screen.revieworder

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.meldelia.levelup.app.navigation.NavigationHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** Starts Koin with the review order's definitions, as the app's TimeScopeModule holds them. */
object ReviewOrderKoin {
    @JvmStatic
    fun start(context: Context) {
        stopKoin()
        startKoin {
            androidContext(context)
            modules(module {
                factory { (activity: AppCompatActivity) -> NavigationHelper(activity) }
                factory { ReviewOrderNavigationRouter(activityNavigationRouter = get { it }) }
            })
        }
    }
}
