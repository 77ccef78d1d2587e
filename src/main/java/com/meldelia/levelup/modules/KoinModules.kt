package com.meldelia.levelup.modules

import org.koin.core.module.Module

/** Main container for all Koin related modules. */
class KoinModules : ModuleProvider {

    /**
     * Built once per instance, so each getModules() call returns the same list.
     */
    private val moduleList: List<Module> = listOf(
        MessageViewBindingModule,
        TimeScopeModule,
        MapModule,
        OrderDetailsModule,
        DeliveryAddressModule
    )

    override fun getModules(): List<Module> {
        return moduleList
    }

    /**
     * Each name is prefixed with the fully qualified class name so it cannot clash with definition
     * names chosen elsewhere.
     */
    companion object {
        /** Definition name for the embedded message view binding. */
        internal val embeddedMessageViewBindingQualifier = "${KoinModules::class.java.name}_embeddedMessageViewBinding"

        /** Definition name for the snackbar message view binding. */
        internal val snackbarMessageViewBindingQualifier = "${KoinModules::class.java.name}_snackbarMessageViewBinding"

        /** Definition name for the time scope navigator created from an activity. */
        internal val activityNavigationRouterQualifier = "${KoinModules::class.java.name}_activityNavigationRouter"
    }
}
