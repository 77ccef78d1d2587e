/*
 * Result of a picker selection, built by ViewEventToNavigationEvent from the chosen ReadyTime and
 * delivered through the view model's navigationEvents. It copies that time's ASAP flag and
 * instant, and equality compares both.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.presentation;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

/**
 * ReadyTimePickerScreen navigation events
 */
public final class ReadyTimePickerNavigationEvent {
    public final boolean isAsap;
    /**
     * The instant of the selected ReadyTime, so a consumer receives the date itself rather than
     * positions it would have to resolve again.
     */
    public final Date selectedReadyTime;

    /**
     * Throws on a null date, so every event carries a usable instant.
     */
    public ReadyTimePickerNavigationEvent(boolean isAsap, Date selectedReadyTime) {
        Intrinsics.checkParameterIsNotNull(selectedReadyTime, "selectedReadyTime");
        this.isAsap = isAsap;
        this.selectedReadyTime = selectedReadyTime;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyTimePickerNavigationEvent)) {
            return false;
        }
        ReadyTimePickerNavigationEvent other = (ReadyTimePickerNavigationEvent) o;
        return isAsap == other.isAsap && Intrinsics.areEqual(selectedReadyTime, other.selectedReadyTime);
    }

    @Override
    public final int hashCode() {
        return (isAsap ? 1 : 0) * 31 + (selectedReadyTime != null ? selectedReadyTime.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ReadyTimePickerNavigationEvent(isAsap=" + isAsap + ", selectedReadyTime=" + selectedReadyTime + ")";
    }
}
