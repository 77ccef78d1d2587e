package com.meldelia.levelup.modules

import androidx.appcompat.app.AppCompatActivity
import com.meldelia.levelup.app.navigation.NavigationHelper
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderNavigationRouter
import com.meldelia.levelup.ui.screen.timescope.TimeScopeNavigator
import com.meldelia.levelup.ui.screen.timescope.TimescopeNavigationRouter
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Koin module responsible for providing a [TimeScopeNavigator] and its navigation dependencies. */
internal val TimeScopeModule = module {

    // Needs the activity as a parameter on every request; each request builds a new helper.
    factory { (activity: AppCompatActivity) ->
        NavigationHelper(activity)
    }

    // Hands the received parameters on to both dependencies.
    factory {
        TimeScopeNavigator(
            activityNavigationRouter = get { it },
            orderAheadRepository = get { it }
        )
    }

    // Forwards only the activity to the router; the repository is resolved without parameters. The
    // landing screen asks for it as its TimescopeNavigationRouter.
    factory<TimescopeNavigationRouter>(named(KoinModules.activityNavigationRouterQualifier)) { (activity: AppCompatActivity) ->
        TimeScopeNavigator(
            activityNavigationRouter = get() { parametersOf(activity) },
            orderAheadRepository = get()
        )
    }

    factory {
        // Forwards the caller's parameters to the router lookup.
        ReviewOrderNavigationRouter(
            activityNavigationRouter = get { it }
        )
    }
}
