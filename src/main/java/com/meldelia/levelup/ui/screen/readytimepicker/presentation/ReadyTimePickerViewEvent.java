/*
 * A selection made in the picker, given as positions rather than values so the view model can
 * resolve it against its current list of days.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.presentation;

/**
 * ReadyTimePickerScreen view events
 */
public final class ReadyTimePickerViewEvent {
    /**
     * Index into the domain state's readyDays; package-private so ViewEventToNavigationEvent in
     * this package can read it.
     */
    final int dayPosition;
    /**
     * Index into that day's readyTimes. Neither index is range-checked here; an out-of-range value
     * makes List.get throw when the event is resolved.
     */
    final int timePosition;

    public ReadyTimePickerViewEvent(int dayPosition, int timePosition) {
        this.dayPosition = dayPosition;
        this.timePosition = timePosition;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyTimePickerViewEvent)) {
            return false;
        }
        ReadyTimePickerViewEvent other = (ReadyTimePickerViewEvent) o;
        return dayPosition == other.dayPosition && timePosition == other.timePosition;
    }

    @Override
    public final int hashCode() {
        return dayPosition * 31 + timePosition;
    }

    @Override
    public final String toString() {
        return "ReadyTimePickerViewEvent(dayPosition=" + dayPosition + ", timePosition=" + timePosition + ")";
    }
}
