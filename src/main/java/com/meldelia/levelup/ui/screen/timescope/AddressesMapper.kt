/*
 * Turns one saved-address list into view states: its address event first, then later eventSubject
 * events, all reduced.
 */
package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.UserAddress
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class AddressesMapper(private val viewModel: TimescopeViewModel) :
    Function<List<UserAddress>, Observable<TimescopeViewState>> {

    override fun apply(addresses: List<UserAddress>): Observable<TimescopeViewState> {
        // listening completes once eventSubject gains this subscriber, which happens after the
        // address event.
        return viewModel.eventSubject.doOnSubscribe { viewModel.listening.onComplete() }
            .startWith(viewModel.addressesEvent(addresses))
            .flatMap(ViewEventMapper(this))
            .compose(TimescopeViewModel.reduce())
    }
}
