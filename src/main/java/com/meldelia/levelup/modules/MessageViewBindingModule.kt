/*
 * Provides two message view bindings, embedded and snackbar, each built from a views object passed
 * at resolution and registered under its own qualifier from KoinModules as well as the
 * MessageViewBinding type.
 */
package com.meldelia.levelup.modules

import com.meldelia.levelup.ui.message.EmbeddedMessageViewBinding
import com.meldelia.levelup.ui.message.EmbeddedMessageViews
import com.meldelia.levelup.ui.message.MessageViewBinding
import com.meldelia.levelup.ui.message.SnackbarMessageViewBinding
import com.meldelia.levelup.ui.message.SnackbarMessageViews
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/** Koin module responsible for providing a general [MessageViewBinding]. */
internal val MessageViewBindingModule = module {
    // The caller must pass EmbeddedMessageViews as the first parameter, since the destructuring
    // casts it to that type.
    factory(named(KoinModules.embeddedMessageViewBindingQualifier)) { (views: EmbeddedMessageViews) ->
        EmbeddedMessageViewBinding(views)
    } bind MessageViewBinding::class
    // Resolving with this qualifier and SnackbarMessageViews yields the snackbar binding instead
    // of the embedded one.
    factory(named(KoinModules.snackbarMessageViewBindingQualifier)) { (views: SnackbarMessageViews) ->
        SnackbarMessageViewBinding(views)
    } bind MessageViewBinding::class
}
