package com.meldelia.levelup.ui.screen.readytimepicker.mapper;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.common.mapper.StateMapper;
import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyTimePickerDomainState;
import com.meldelia.levelup.ui.screen.readytimepicker.presentation.ReadyTimePickerViewState;

/**
 * Maps domain state to view state.
 */
public final class ReadyTimePickerDomainMapper implements StateMapper {
    @Override
    public final Object reduce(Object obj) {
        // Casts without checking; any other input type throws ClassCastException.
        return toViewState((ReadyTimePickerDomainState) obj);
    }

    public static ReadyTimePickerViewState toViewState(ReadyTimePickerDomainState domainState) {
        Intrinsics.checkParameterIsNotNull(domainState, "domainState");
        // Passes the day list through unchanged; the view state shares the domain state's list.
        return new ReadyTimePickerViewState(domainState.readyDays);
    }
}
