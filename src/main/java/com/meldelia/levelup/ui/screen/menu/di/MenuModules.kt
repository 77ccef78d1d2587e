/*
 * Registers the order-ahead menu with Koin and exposes the qualifier names its views use to fetch
 * named definitions. The activity, pager and screen view models each get a state mapper built
 * here, and every view binding gets an EmbeddedMessageViewBinding over its message views.
 * Navigation goes through one named ActionHandler, a MenuNavigator made per activity. Both the
 * activity binding and the menu-item action router fetch it through router().
 */
package com.meldelia.levelup.ui.screen.menu.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.meldelia.levelup.app.navigation.NavigationHelper
import com.meldelia.levelup.base.state.StateMapper
import com.meldelia.levelup.base.state.StateTransformer
import com.meldelia.levelup.domain.usecase.HiddenCategoriesUseCase
import com.meldelia.levelup.domain.usecase.LocationDetailsUseCase
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase
import com.meldelia.levelup.modules.ModuleProvider
import com.meldelia.levelup.recycler.adapter.MenuItemAdapter
import com.meldelia.levelup.ui.arch.navigation.ActionHandler
import com.meldelia.levelup.ui.arch.view.ViewBinding
import com.meldelia.levelup.ui.campaign.CartValidator
import com.meldelia.levelup.ui.image.ImageFetcher
import com.meldelia.levelup.ui.message.EmbeddedMessageViewBinding
import com.meldelia.levelup.rxjava.SchedulerProviders
import com.meldelia.levelup.ui.screen.menu.action.MenuItemActionRouter
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewModel
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewState
import com.meldelia.levelup.ui.screen.menu.location.LocationState
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewState
import com.meldelia.levelup.ui.screen.menu.results.MenuResultState
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewState
import com.meldelia.levelup.ui.screen.menu.state.result.MenuResult
import com.meldelia.levelup.ui.screen.menu.config.MenuConfiguration
import com.meldelia.levelup.ui.screen.menu.entry.ActivityFragmentNavigation
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry
import com.meldelia.levelup.ui.screen.menu.entry.MenuNavigator
import com.meldelia.levelup.ui.screen.menu.entry.MenuScreenFactory
import com.meldelia.levelup.ui.screen.menu.entry.RootFragmentFactoryImpl
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent
import com.meldelia.levelup.ui.screen.menu.entry.ScreenFragmentFactoryImpl
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance
import com.meldelia.levelup.ui.screen.menu.listing.MenuListStateMapper
import com.meldelia.levelup.ui.screen.menu.mapping.MenuViewStateMapper
import com.meldelia.levelup.ui.screen.menu.mapping.RootMenuScreenMapper
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewModel
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewModel
import com.meldelia.levelup.ui.screen.menu.state.mapping.DomainStateMapper
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuActivityViewBinding
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuActivityViews
import com.meldelia.levelup.ui.screen.menu.view.pager.MenuPagerViewBinding
import com.meldelia.levelup.ui.screen.menu.view.pager.MenuPagerViews
import com.meldelia.levelup.ui.screen.menu.view.screen.MenuScreenViewBinding
import com.meldelia.levelup.ui.screen.menu.view.screen.MenuScreenViewSetup
import com.meldelia.levelup.ui.screen.menu.view.screen.MenuScreenViews
import com.meldelia.levelup.ui.screen.menuitem.di.menuItemModule
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin definitions of the order-ahead menu (its use cases, view models, view bindings and navigator) and of its
 * menu-item screen. The configuration storage, API data source, schedulers, order-ahead repository and cart come
 * from the core and app modules, the use case that orders a past order again from OrderDetailsModule.
 */
class MenuModules : ModuleProvider {

    /**
     * Both modules are returned together, so loading this provider brings the menu and its
     * menu-item screen at once.
     */
    override fun getModules(): List<Module> = listOf(menuModule, menuItemModule)

    companion object {
        // Each qualifier is the class name plus a suffix, e.g.
        // "com.meldelia.levelup.ui.screen.menu.di.MenuModules_activityNavigationRouter". The same
        // string is used where a definition is declared and where it is fetched.
        @JvmStatic
        fun getActivityNavigationRouterKey() = "${MenuModules::class.java.name}_activityNavigationRouter"

        @JvmStatic
        fun screenViewBindingName() = "${MenuModules::class.java.name}_screenViewBinding"

        @JvmStatic
        fun getPagerViewBindingName() = "${MenuModules::class.java.name}_pagerViewBinding"
    }
}

/**
 * Factories build a new instance on every get. The two singles are shared, so every consumer of
 * MenuCacheUseCase, the menu-item module included, sees one cache.
 */
private val menuModule = module {
    factory { MenuConfiguration(get()) }
    factory { MenuScreenFactory(androidContext(), get()) }
    single { MenuCacheUseCase(androidContext(), get()) }
    factory { PastOrdersUseCase(androidContext(), get()) }
    factory { HiddenCategoriesUseCase() }
    factory { LocationDetailsUseCase(androidContext(), get()) }
    single { ImageFetcher() }

    // Takes the Conveyance as a Koin parameter. Because a view model is kept per owner, the
    // parameter only counts when the view model is first created.
    viewModel { (conveyance: Conveyance) ->
        MenuActivityViewModel(CartValidator(), conveyance, get(), get(), RootMenuScreenMapper(get()) as StateTransformer<LocationState, ScreenEvent>,
            MenuViewStateMapper() as StateMapper<LocationState, MenuActivityViewState>, get())
    }
    // Registered under a name so it is reached through router(); each lookup builds a new
    // MenuNavigator around the given activity.
    factory<ActionHandler<ScreenEvent>>(named(MenuModules.getActivityNavigationRouterKey())) {
        (activity: AppCompatActivity) ->
        MenuNavigator(ScreenFragmentFactoryImpl(), RootFragmentFactoryImpl(), ActivityFragmentNavigation(activity),
            NavigationHelper(activity), get())
    }
    // The activity is passed for the navigator, and the views for the binding and its message
    // views.
    factory { (activity: AppCompatActivity, views: MenuActivityViews) ->
        MenuActivityViewBinding(EmbeddedMessageViewBinding(views.messageViews), router(activity), views)
    }

    // The ready time may be null; the location id and menu URL go both to the view model and to
    // its list mapper.
    viewModel { (locationId: Long, menuUrl: String, readyTime: Long?) ->
        PagerViewModel(locationId, menuUrl, get(), get(), get(), MenuListStateMapper(locationId, menuUrl, readyTime, get())
            as StateMapper<MenuResultState, PagerViewState>, get())
    }
    // Registered under the pager name with a star-projected type, so it is fetched by that name
    // rather than by its class.
    factory<ViewBinding<*, *>>(named(MenuModules.getPagerViewBindingName())) { (views: MenuPagerViews) ->
        MenuPagerViewBinding(EmbeddedMessageViewBinding(views.messageViews), views)
    }

    // The entry the screen shows is passed in and handed to the view model unchanged.
    viewModel { (entry: MenuEntry) -> ScreenViewModel(get(), get(), entry, get(),
        DomainStateMapper(get()) as StateMapper<MenuResult, ScreenViewState>, get()) }
    // The activity must be an AppCompatActivity and the resolved router a MenuNavigator, or the
    // casts throw. The action router also takes the entry's menu URL and selected ready time, and
    // a scheduler provider taken from SchedulerProviders rather than Koin.
    factory<ViewBinding<*, *>>(named(MenuModules.screenViewBindingName())) {
        (activity: FragmentActivity, entry: MenuEntry, views: MenuScreenViews) ->
        val actionRouter = MenuItemActionRouter(activity, router(activity as AppCompatActivity) as MenuNavigator, get(),
            entry.menuUrl, get(), SchedulerProviders.getProvider(), entry.selectedReadyTime)
        // Each action the adapter reports is passed to the action router's handle.
        MenuScreenViewBinding(MenuItemAdapter(get()) { action -> actionRouter.handle(action) },
            EmbeddedMessageViewBinding(views.messageViews), MenuScreenViewSetup(activity, entry, get()), views)
    }
}

/**
 * Looks up the named navigator factory, supplying the activity as its parameter; since the
 * definition is a factory, separate calls get separate navigators.
 */
private fun org.koin.core.scope.Scope.router(activity: AppCompatActivity): ActionHandler<ScreenEvent> =
    get(named(MenuModules.getActivityNavigationRouterKey())) { parametersOf(activity) }
