/*
 * Registers the menu-item screen with Koin: a formatter and a view model built from an item id
 * passed as a parameter.
 */
package com.meldelia.levelup.ui.screen.menuitem.di

import com.meldelia.levelup.domain.usecase.MenuCacheUseCase
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.screen.menu.config.MenuConfiguration
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter
import com.meldelia.levelup.ui.screen.menuitem.MenuItemViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the menu-item screen, which MenuModules hands on with the menu's. The item comes from the
 * menus the menu's MenuCacheUseCase loaded; the order-ahead repository from the app modules.
 */
val menuItemModule = module {
    factory { MenuItemFormatter(androidContext()) }

    viewModel { (menuItemId: Long) ->
        val note = if (get<MenuConfiguration>().showCalories) androidContext().getString(R.string.levelup_fda_calorie_notice) else null
        // The calorie notice is passed only when the menu configuration shows calories. An id not
        // found in the cached menus gives the view model a null item.
        MenuItemViewModel(get<MenuCacheUseCase>().findItem(menuItemId), note, get(), get())
    }
}
