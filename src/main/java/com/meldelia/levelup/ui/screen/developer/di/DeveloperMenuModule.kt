/*
 * Registers how the menu's domain state factory and mapper are made, so the menu screen can inject
 * them.
 */
package com.meldelia.levelup.ui.screen.developer.di

import com.meldelia.levelup.config.ApiKeyResource
import com.meldelia.levelup.modules.ModuleProvider
import com.meldelia.levelup.ui.screen.developer.domain.DeveloperMenuDomainStateFactory
import com.meldelia.levelup.ui.screen.developer.mapping.DeveloperMenuMapper
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/** The developer menu's definitions: its domain state factory and its mapper. */
class DeveloperMenuModule : ModuleProvider {

    private val definitions = listOf(module {
        // A factory definition builds a new instance on each injection; androidContext is the
        // context given when Koin is started.
        factory { DeveloperMenuDomainStateFactory(ApiKeyResource(), androidContext()) }
        factory { DeveloperMenuMapper() }
    })

    override fun getModules(): List<Module> = definitions
}
