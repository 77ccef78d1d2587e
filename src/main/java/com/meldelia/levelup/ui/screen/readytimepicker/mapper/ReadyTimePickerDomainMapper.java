/*
 * Converts domain state into view state by carrying the same ready-day list across unchanged; map
 * fulfils the StateMapper contract and delegates to toViewState, which holds the conversion.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.mapper;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyTimePickerDomainState;
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewState;

/**
 * Maps domain state to view state.
 */
public final class ReadyTimePickerDomainMapper implements StateMapper<ReadyTimePickerDomainState, ReadyTimePickerViewState> {
    @Override
    public final ReadyTimePickerViewState map(ReadyTimePickerDomainState obj) {
        return toViewState(obj);
    }

    /**
     * Static, so conversion needs no instance; the view model reaches it through its mapper field.
     * The view state shares the list reference with the domain state.
     */
    public static ReadyTimePickerViewState toViewState(ReadyTimePickerDomainState domainState) {
        Intrinsics.checkParameterIsNotNull(domainState, "domainState");
        return new ReadyTimePickerViewState(domainState.readyDays);
    }
}
