/*
 * Turns reducers into view states with scan, emitting the empty TimescopeViewState seed first,
 * then one state per reducer, each built from the last.
 */
package com.meldelia.levelup.ui.screen.timescope

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal object ScanTransformer : ObservableTransformer<TimescopeViewModel.Reducer, TimescopeViewState> {
    override fun apply(upstream: Observable<TimescopeViewModel.Reducer>): ObservableSource<TimescopeViewState> {
        return upstream.scan(TimescopeViewState(), ReducerScanner)
    }

}
