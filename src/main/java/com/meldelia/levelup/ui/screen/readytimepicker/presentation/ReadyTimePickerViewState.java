/*
 * Immutable view-side holder of the ready-day list, produced by ReadyTimePickerDomainMapper.
 * Equality, hashing and toString depend only on that list, so two states with equal days compare
 * equal.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.presentation;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyDay;

import java.util.List;

/**
 * Ready time picker view state.
 */
public final class ReadyTimePickerViewState {
    public final List<ReadyDay> readyDays;

    public ReadyTimePickerViewState(List<ReadyDay> readyDays) {
        Intrinsics.checkParameterIsNotNull(readyDays, "readyDays");
        // Holds the same list reference as the domain state it came from.
        this.readyDays = readyDays;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyTimePickerViewState)) {
            return false;
        }
        return Intrinsics.areEqual(readyDays, ((ReadyTimePickerViewState) o).readyDays);
    }

    @Override
    public final int hashCode() {
        return readyDays != null ? readyDays.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "ReadyTimePickerViewState(readyDays=" + readyDays + ")";
    }
}
