package com.meldelia.levelup.ui.text.timescope;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.hours.Day;
import com.meldelia.levelup.core.model.hours.HourRange;
import com.meldelia.levelup.core.model.hours.TimeOfDay;
import com.meldelia.levelup.core.model.orderahead.Timescope;
import com.meldelia.levelup.core.util.DateFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Checks whether a date falls within the date, day and time ranges of a list of timescopes.
 */
@SuppressWarnings({"TypeMayBeWeakened", "AccessStaticViaInstance"})
public final class TimescopeChecker {

    public static final TimescopeChecker INSTANCE = new TimescopeChecker();

    private static final TimescopeParser parser = new TimescopeParser();

    /**
     * @param isDateEntered if false it will return true regardless.
     * @param millisToCheck provided date millis to check opening timescopes of store. If null, it will use
     *            current time to check.
     * @param timescopes opening timescopes.
     * @return true if it is contained within timescopes. more specifically whether date, day and time
     *         are contained within any of the provided timescopes (or the list is empty).
     */
    public static boolean isWithinTimescopes(boolean isDateEntered, @Nullable Long millisToCheck,
            @NonNull List<Timescope> timescopes) {
        Intrinsics.checkParameterIsNotNull(timescopes, "timeScopes");

        // When no date is entered, the timescopes are not consulted and the result is true.
        if (isDateEntered) {
            final Date dateToCheck;
            if (millisToCheck != null) {
                dateToCheck = new Date(millisToCheck);
            } else {

                // Use current date if millisToCheck is null.
                dateToCheck = DateFactory.now();
                Intrinsics.checkExpressionValueIsNotNull(dateToCheck, "DateFactory.now()");
            }
            if (!matchesAnyRange(timescopes, dateToCheck)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesAnyRange(List<Timescope> timescopes, Date dateToCheck) {
        boolean matchesAnyRange;
        Intrinsics.checkParameterIsNotNull(timescopes, "timescopes");
        Intrinsics.checkParameterIsNotNull(dateToCheck, "dateToCheck");
        // An empty list places no restriction, so any time matches.
        if (timescopes.isEmpty()) {
            matchesAnyRange = true;
        } else {
            List<AvailableRange> ranges = new ArrayList<>(timescopes.size());
            for (Timescope timescope : timescopes) {
                Intrinsics.checkParameterIsNotNull(timescope, "timescope");
                String startDate = timescope.getStartDate();
                // A missing start date means from the epoch, and a missing end date means
                // Long.MAX_VALUE, i.e. no end.
                long startDateMillis = startDate != null ? parser.parseDateMillis(startDate) : 0L;
                Date date = new Date(startDateMillis);
                String endDate = timescope.getEndDate();
                // The end date counts whole: the range runs to its last millisecond.
                long endDateMillis = endDate != null
                        ? parser.parseDateMillis(endDate) + TimeUnit.DAYS.toMillis(1) - 1 : Long.MAX_VALUE;
                TimescopeRange<Date> dateRange = new TimescopeRange<>(date, new Date(endDateMillis));

                String startDay = timescope.getStartDay();
                Day startDayValue;
                // A missing or unrecognised day key falls back to the full week, Sunday through
                // Saturday.
                if (startDay == null || (startDayValue = Day.Companion.fromKey(startDay)) == null) {
                    startDayValue = Day.SUNDAY;
                }
                String endDay = timescope.getEndDay();
                Day endDayValue;
                if (endDay == null || (endDayValue = Day.Companion.fromKey(endDay)) == null) {
                    endDayValue = Day.SATURDAY;
                }
                TimescopeRange<Day> dayRange = new TimescopeRange<>(startDayValue, endDayValue);

                String startTime = timescope.getStartTime();
                TimeOfDay opensAt;
                // A missing start time opens at midnight.
                if (startTime == null || (opensAt = parser.parseTimeOfDay(startTime)) == null) {
                    opensAt = TimeOfDay.Companion.midnight();
                }
                String endTime = timescope.getEndTime();
                TimeOfDay closesAt;
                // A missing or unparseable end time uses TimeOfDay.close().
                if (endTime == null || (closesAt = parser.parseTimeOfDay(endTime)) == null) {
                    closesAt = TimeOfDay.Companion.close();
                    // A range opening at midnight with no end runs to the end of the day.
                    if (Intrinsics.areEqual(opensAt, TimeOfDay.Companion.midnight())) {
                        closesAt = null;
                    }
                }
                // This is only null in the midnight case above, which then closes at 23:59.
                if (closesAt == null) {
                    closesAt = TimescopeParser.endOfDay;
                }
                HourRange timeRange = new HourRange(opensAt, closesAt, false);
                ranges.add(new AvailableRange(dateRange, dayRange, timeRange));
            }

            // The first range containing the time wins. The list is not sorted, so order only
            // affects how soon the loop stops.
            matchesAnyRange = false;
            for (AvailableRange range : ranges) {
                long rangeStart = range.dateRange.start.getTime();
                long rangeEnd = range.dateRange.end.getTime();
                long time = dateToCheck.getTime();
                // Both date bounds are inclusive.
                if (rangeStart > time || rangeEnd < time) {
                    continue;
                }

                int dayOfWeek = Day.Companion.fromDate(dateToCheck).getDayOfWeek();
                int firstDay = range.dayRange.start.getDayOfWeek();
                int lastDay = range.dayRange.end.getDayOfWeek();
                boolean withinDays;
                if (firstDay <= lastDay) {
                    withinDays = firstDay <= dayOfWeek && lastDay >= dayOfWeek;
                } else {
                    // The day range wraps around the end of the week.
                    int saturday = Day.SATURDAY.getDayOfWeek();
                    // For example, Friday to Monday matches Friday through Saturday or Sunday
                    // through Monday.
                    withinDays = firstDay <= dayOfWeek && saturday >= dayOfWeek
                            || Day.SUNDAY.getDayOfWeek() <= dayOfWeek && lastDay >= dayOfWeek;
                }
                if (!withinDays) {
                    continue;
                }

                TimeOfDay opensAt = range.timeRange.getOpensAt();
                TimeOfDay closesAt = range.timeRange.getClosesAt();
                TimeOfDay timeOfDay = TimeOfDay.Companion.fromDate(dateToCheck);
                // Opening and closing times are both inclusive.
                if (timeOfDay.compareTo(opensAt) >= 0 && timeOfDay.compareTo(closesAt) <= 0) {
                    matchesAnyRange = true;
                    break;
                }
            }
        }
        return matchesAnyRange;
    }

    private TimescopeChecker() {
    }
}
