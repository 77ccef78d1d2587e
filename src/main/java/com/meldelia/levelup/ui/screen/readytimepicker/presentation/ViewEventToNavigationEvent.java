/*
 * Stateless zip combiner that resolves a view event's day and time positions against the domain
 * state and builds a navigation event from the ReadyTime found there.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.presentation;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyTimePickerDomainState;
import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyDay;
import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyTime;

import io.reactivex.functions.BiFunction;

final class ViewEventToNavigationEvent<T1, T2, R> implements BiFunction {
    public static final ViewEventToNavigationEvent INSTANCE = new ViewEventToNavigationEvent();

    @Override
    public final Object apply(Object obj, Object obj2) {
        Intrinsics.checkParameterIsNotNull((ReadyTimePickerViewEvent) obj, "event");
        Intrinsics.checkParameterIsNotNull((ReadyTimePickerDomainState) obj2, "state");
        // Looks up readyDays[dayPosition].readyTimes[timePosition] twice, once for its ASAP flag
        // and once for its date. Example: positions (0, 0) pick the first time of the first day,
        // which ReadyDaysUseCase makes the current moment, so isAsap is true.
        return new ReadyTimePickerNavigationEvent(((ReadyTime) ((ReadyDay) ((ReadyTimePickerDomainState) obj2).readyDays.get(((ReadyTimePickerViewEvent) obj).dayPosition)).readyTimes.get(((ReadyTimePickerViewEvent) obj).timePosition)).isAsap, ((ReadyTime) ((ReadyDay) ((ReadyTimePickerDomainState) obj2).readyDays.get(((ReadyTimePickerViewEvent) obj).dayPosition)).readyTimes.get(((ReadyTimePickerViewEvent) obj).timePosition)).date);
    }
}
