/*
 * Value type for one selectable time, carrying the instant and whether it stands for the ASAP
 * choice; equality requires both to match.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

/**
 * A time a user can be considered ready at.
 */
public final class ReadyTime {
    /**
     * Set by ReadyDaysUseCase only for a time equal to its captured current moment.
     */
    public final boolean isAsap;
    public final Date date;

    public ReadyTime(boolean isAsap, Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.isAsap = isAsap;
        this.date = date;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyTime)) {
            return false;
        }
        ReadyTime other = (ReadyTime) o;
        return isAsap == other.isAsap && Intrinsics.areEqual(date, other.date);
    }

    @Override
    public final int hashCode() {
        // Example: isAsap true with a date hash of 5 gives 1 * 31 + 5 = 36.
        return (isAsap ? 1 : 0) * 31 + (date != null ? date.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ReadyTime(isAsap=" + isAsap + ", date=" + date + ")";
    }
}
