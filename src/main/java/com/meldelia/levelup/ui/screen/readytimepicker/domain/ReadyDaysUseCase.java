/*
 * Builds the day-and-time options for the ready time picker from a list of dates. The constructor
 * reads the clock once and puts that moment in front of the given times. createReadyDays then
 * groups the combined list by day of year, giving one ReadyDay per distinct day in first-seen
 * order, each holding every time from the list that falls on that day. The captured moment is
 * compared against each time to flag the ASAP option, and against each day to flag today.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.domain;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyDay;
import com.meldelia.levelup.ui.screen.readytimepicker.model.ReadyTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Generates days and times for the user to select as options to be ready.
 */
public final class ReadyDaysUseCase {

    /**
     * Use case output
     */
    public static final class Result {
        /**
         * Days in the order createReadyDays produced them.
         */
        public final List<ReadyDay> readyDays;

        public Result(List<ReadyDay> readyDays) {
            Intrinsics.checkParameterIsNotNull(readyDays, "readyDays");
            this.readyDays = readyDays;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Result)) {
                return false;
            }
            return Intrinsics.areEqual(readyDays, ((Result) o).readyDays);
        }

        @Override
        public final int hashCode() {
            return readyDays != null ? readyDays.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "Result(readyDays=" + readyDays + ")";
        }
    }

    /**
     * Read once at construction, so the ASAP flag and the today flag reflect construction time,
     * not the time createReadyDays is called.
     */
    private final Date now;
    private final List<Date> upcomingTimes;

    public ReadyDaysUseCase(List<? extends Date> readyTimes) {
        Intrinsics.checkParameterIsNotNull(readyTimes, "readyTimes");

        this.now = DateFactory.now();
        // "now" always comes first, followed by the given ready times.
        this.upcomingTimes = CollectionsKt.plus(CollectionsKt.listOf(this.now), readyTimes);
    }

    public final List<ReadyDay> createReadyDays() {
        // One entry per distinct day of year, keeping the first time seen on that day.
        HashSet<Integer> seenDays = new HashSet<>();
        List<Date> firstTimePerDay = new ArrayList<>();
        for (Date time : upcomingTimes) {
            // HashSet.add returns false for a day already seen, so later times on that day are
            // skipped here; createReadyDay still gathers them. Example: now on day 120 plus times
            // on days 120, 121 and 121 yields two days, keyed by now and by the first day-121
            // time.
            if (seenDays.add(getDayOfYear(time))) {
                firstTimePerDay.add(time);
            }
        }
        List<ReadyDay> result = new ArrayList<>();
        for (Date date : firstTimePerDay) {
            result.add(createReadyDay(date));
        }
        return result;
    }

    /**
     * Scans all of upcomingTimes for times on the same day of year as date, keeping list order, so
     * today's first time is always now. Each call is a full scan, so building every day costs
     * times × days comparisons.
     */
    private ReadyDay createReadyDay(Date date) {
        ArrayList sameDayTimes = new ArrayList();
        for (Object next : this.upcomingTimes) {
            if (isSameDay(date, (Date) next)) {
                sameDayTimes.add(next);
            }
        }
        ArrayList readyTimes = new ArrayList(CollectionsKt.collectionSizeOrDefault(sameDayTimes, 10));
        Iterator it = sameDayTimes.iterator();
        while (it.hasNext()) {
            Date time = (Date) it.next();
            // A time is ASAP when Date.equals matches the captured now, which compares
            // milliseconds, so a given time identical to now is flagged as well.
            readyTimes.add(new ReadyTime(Intrinsics.areEqual(time, this.now), time));
        }
        return new ReadyDay(isSameDay(date, this.now), date, readyTimes);
    }

    private static boolean isSameDay(Date date, Date other) {
        return getDayOfYear(date) == getDayOfYear(other);
    }

    /**
     * The day of the year in the default time zone; the year is not compared.
     */
    private static int getDayOfYear(Date date) {
        // Calendar.getInstance uses the default time zone, so which day a time lands on follows
        // the device's zone setting.
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
