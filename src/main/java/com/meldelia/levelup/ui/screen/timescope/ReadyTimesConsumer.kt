/*
 * Puts loaded ready times into the view state through an event, then resets the selected ready
 * time to null in config and state.
 */
package com.meldelia.levelup.ui.screen.timescope

import com.meldelia.levelup.core.model.orderahead.ReadyTimes
import io.reactivex.functions.Consumer

internal class ReadyTimesConsumer(
    private val viewModel: TimescopeViewModel
) : Consumer<ReadyTimes> {
    override fun accept(readyTimes: ReadyTimes) {
        viewModel.eventSubject.onNext(
            TimescopeViewEvent.ReadyTimesLoadedEvent(
                readyTimes
            )
        )
        viewModel.onReadyTimeSelected(null)
    }
}
