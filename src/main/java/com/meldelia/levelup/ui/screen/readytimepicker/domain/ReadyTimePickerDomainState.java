/*
 * Immutable holder for the ready-day list that the view model feeds into its event and view-state
 * streams; equality, hashing and toString all come from that list alone.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.domain;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyDay;

import java.util.List;

/**
 * Domain state
 */
public final class ReadyTimePickerDomainState {
    public final List<ReadyDay> readyDays;

    public ReadyTimePickerDomainState(List<ReadyDay> readyDays) {
        Intrinsics.checkParameterIsNotNull(readyDays, "readyDays");
        // The reference is stored as passed, so equality follows the current contents of the
        // caller's list.
        this.readyDays = readyDays;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyTimePickerDomainState)) {
            return false;
        }
        // Two states are equal when their lists match element by element through ReadyDay.equals.
        return Intrinsics.areEqual(readyDays, ((ReadyTimePickerDomainState) o).readyDays);
    }

    @Override
    public final int hashCode() {
        return readyDays != null ? readyDays.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "ReadyTimePickerDomainState(readyDays=" + readyDays + ")";
    }
}
