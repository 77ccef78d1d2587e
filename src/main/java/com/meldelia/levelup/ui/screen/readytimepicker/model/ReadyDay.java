/*
 * Value type for one selectable day: a representative date, whether it is today, and the times
 * offered on it. Equality and hashing combine all three fields.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;

/**
 * A day the user can be considered ready on.
 */
public final class ReadyDay {
    /**
     * True when date has the same day of year as the moment captured by ReadyDaysUseCase.
     */
    public final boolean isToday;
    /**
     * The first time seen for this day; when built by ReadyDaysUseCase it is also the first entry
     * of readyTimes.
     */
    public final Date date;
    public final List<ReadyTime> readyTimes;

    public ReadyDay(boolean isToday, Date date, List<ReadyTime> readyTimes) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        Intrinsics.checkParameterIsNotNull(readyTimes, "readyTimes");
        this.isToday = isToday;
        this.date = date;
        this.readyTimes = readyTimes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadyDay)) {
            return false;
        }
        ReadyDay other = (ReadyDay) o;
        return isToday == other.isToday
                && Intrinsics.areEqual(date, other.date)
                && Intrinsics.areEqual(readyTimes, other.readyTimes);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as ((isToday ? 1 : 0) * 31 + dateHash) * 31 + timesHash, covering
        // the same three fields that equals compares.
        int result = (isToday ? 1 : 0) * 31;
        result = (result + (date != null ? date.hashCode() : 0)) * 31;
        return result + (readyTimes != null ? readyTimes.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ReadyDay(isToday=" + isToday + ", date=" + date + ", readyTimes=" + readyTimes + ")";
    }
}
