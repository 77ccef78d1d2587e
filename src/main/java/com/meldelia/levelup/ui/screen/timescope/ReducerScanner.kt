/*
 * Scan step that applies the reducer's updater to the previous view state and returns the result
 * as the next one.
 */
package com.meldelia.levelup.ui.screen.timescope

import io.reactivex.functions.BiFunction

internal object ReducerScanner : BiFunction<TimescopeViewState, TimescopeViewModel.Reducer, TimescopeViewState> {
    override fun apply(viewState: TimescopeViewState, result: TimescopeViewModel.Reducer): TimescopeViewState {
        return result.updater(viewState)
    }

}
