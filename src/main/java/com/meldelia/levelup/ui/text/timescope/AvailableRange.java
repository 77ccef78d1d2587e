/*
 * Bundles one date range, one day-of-week range and one hour range into the value that
 * TimescopeChecker builds for each timescope and then tests a date against. Instances sort in
 * ascending order by date-range start, then by the start day's week number, then by opening time.
 * End values play no part in that order, while equality and hashing cover all three ranges.
 */
package com.meldelia.levelup.ui.text.timescope;

import android.support.annotation.NonNull;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.hours.Day;
import com.meldelia.levelup.core.model.hours.HourRange;
import com.meldelia.levelup.core.model.hours.TimeOfDay;

import java.util.Date;

/**
 * Sorted by start date, then start day, then opening time.
 */
public final class AvailableRange implements Comparable<AvailableRange> {

    @Override
    public final int compareTo(AvailableRange availableRange) {
        Intrinsics.checkParameterIsNotNull(availableRange, "other");
        // A later start date in the other range puts this one first, so the result is -1. An
        // earlier one gives 1. The day and then the opening time decide only when both start dates
        // are equal.
        if (availableRange.dateRange.start.compareTo(dateRange.start) <= 0) {
            if (availableRange.dateRange.start.compareTo(dateRange.start) >= 0) {
                // Day-of-week numbers follow the same pattern: the smaller start day sorts first,
                // and equal days fall through to comparing opening times.
                if (availableRange.dayRange.start.getDayOfWeek() <= dayRange.start.getDayOfWeek()) {
                    if (availableRange.dayRange.start.getDayOfWeek() >= dayRange.start
                            .getDayOfWeek()) {
                        return timeRange.getOpensAt().compareTo(availableRange.timeRange.getOpensAt());
                    } else {
                        return 1;
                    }
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    final TimescopeRange<Date> dateRange;

    final TimescopeRange<Day> dayRange;

    final HourRange timeRange;

    /**
     * Builds the widest range: from the epoch to the largest Date, from the first to the last
     * entry of Day.week(), and from midnight to TimescopeParser.endOfDay.
     */
    private AvailableRange() {
        this(new TimescopeRange(new Date(0L), new Date(Long.MAX_VALUE)), new TimescopeRange(
                CollectionsKt.first(Day.Companion.week()), CollectionsKt.last(Day.Companion.week())),
                new HourRange(TimeOfDay.Companion.midnight(),
                TimescopeParser.endOfDay, false));
    }

    public AvailableRange(@NonNull TimescopeRange<Date> dateRange,
            @NonNull TimescopeRange<Day> dayRange,
            @NonNull HourRange timeRange) {
        Intrinsics.checkParameterIsNotNull(dateRange, "dateRange");
        Intrinsics.checkParameterIsNotNull(dayRange, "dayRange");
        Intrinsics.checkParameterIsNotNull(timeRange, "timeRange");
        this.dateRange = dateRange;
        this.dayRange = dayRange;
        this.timeRange = timeRange;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AvailableRange) {
                AvailableRange availableRange = (AvailableRange) other;
                if (Intrinsics.areEqual(dateRange, availableRange.dateRange) && Intrinsics.areEqual(dayRange,
                        availableRange.dayRange) && Intrinsics.areEqual(timeRange, availableRange.timeRange)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the hashes as (dateHash * 31 + dayHash) * 31 + timeHash. With hashes 1, 2 and 3
     * that gives (31 + 2) * 31 + 3 = 1026. The constructor rejects null, so the zero branches do
     * not fire for instances built through it.
     */
    public final int hashCode() {
        TimescopeRange timescopeRange = dateRange;
        int rangeHash = (timescopeRange != null ? timescopeRange.hashCode() : 0) * 31;
        TimescopeRange dayTimescopeRange = dayRange;
        int dayHash = (dayTimescopeRange != null ? dayTimescopeRange.hashCode() : 0) + rangeHash;
        HourRange hourRange = timeRange;
        return dayHash * 31 + (hourRange != null ? hourRange.hashCode() : 0);
    }

    public final String toString() {
        return "AvailableRange(dateRange=" + dateRange + ", dayRange=" + dayRange + ", timeRange=" + timeRange + ")";
    }
}
