/*
 * Adapts a lambda to the view model provider's factory.
 */
package com.meldelia.levelup.ui.screen.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes a screen's view model with [create]. */
class ScreenViewModelFactory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    /**
     * The requested class is ignored. Asking for a different class fails with ClassCastException
     * at the point of use.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}
