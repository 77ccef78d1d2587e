/*
 * Maps each view event to a one-reducer Observable via TimescopeViewModel.reducerFor, for the
 * flatMap in AddressesMapper.
 */
package com.meldelia.levelup.ui.screen.timescope

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ViewEventMapper(
    private val addressesMapper: AddressesMapper
) : Function<TimescopeViewEvent, Observable<TimescopeViewModel.Reducer>> {

    override fun apply(event: TimescopeViewEvent): Observable<TimescopeViewModel.Reducer> {
        return TimescopeViewModel.reducerFor(event)
    }
}
