/*
 * Checks TimescopeChecker.isWithinTimescopes against moments in December 2026, built in the
 * default time zone. The first argument turns checking on, and a moment passes if any one
 * timescope admits it. Each Timescope here takes a start date, end date, first weekday, last
 * weekday, opening time and closing time, and a null leaves that limit open.
 */
package com.meldelia.levelup.ui.text.timescope;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldelia.levelup.core.model.orderahead.Timescope;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TimescopeCheckerTest {
    // December 2026: the 16th is a Wednesday, the 18th a Friday, the 19th a Saturday, the 20th a Sunday.

    @Test
    public void offOrWithoutTimescopesEverythingIsAvailable() {
        final List<Timescope> lunch = scopes(new Timescope(null, null, null, null, "11:00", "14:00"));
        // With checking off, 20:00 is outside lunch hours and still passes.
        assertTrue(TimescopeChecker.isWithinTimescopes(false, at(16, 20, 0), lunch));
        // An empty list passes even with checking on.
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(16, 20, 0), Collections.emptyList()));
    }

    @Test
    public void datesIncludeTheirFirstAndLastDay() {
        final List<Timescope> december = scopes(new Timescope("2026-12-16", "2026-12-19", null, null, null, null));
        // Both end dates count as whole days: the 16th from 00:00 and the 19th up to 23:30 pass,
        // while the minute before and the midnight after fail.
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(16, 0, 0), december));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(19, 23, 30), december));
        assertFalse(TimescopeChecker.isWithinTimescopes(true, at(15, 23, 59), december));
        assertFalse(TimescopeChecker.isWithinTimescopes(true, at(20, 0, 0), december));
    }

    @Test
    public void dayRangesWrapPastSaturday() {
        final List<Timescope> weekend = scopes(new Timescope(null, null, "friday", "sunday", null, null));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(18, 12, 0), weekend));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(20, 12, 0), weekend));
        assertFalse(TimescopeChecker.isWithinTimescopes(true, at(16, 12, 0), weekend));
        // Friday to Monday runs past the end of the week: Saturday the 19th and Monday the 21st
        // pass, and Thursday the 17th fails.
        final List<Timescope> fridayToMonday = scopes(new Timescope(null, null, "friday", "monday", null, null));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(19, 12, 0), fridayToMonday));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(21, 12, 0), fridayToMonday));
        assertFalse(TimescopeChecker.isWithinTimescopes(true, at(17, 12, 0), fridayToMonday));
    }

    @Test
    public void hoursIncludeOpeningAndClosingAndAnyTimescopeIsEnough() {
        final List<Timescope> meals = scopes(new Timescope(null, null, null, null, "11:00", "14:00"),
                new Timescope(null, null, "friday", "friday", "17:00", null));
        // 11:00 and 14:00 both pass but 14:01 fails. Wednesday 18:00 fails because the evening
        // scope covers Friday only, and Friday 23:59 passes through that scope because it has no
        // closing time.
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(16, 11, 0), meals));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(16, 14, 0), meals));
        assertFalse(TimescopeChecker.isWithinTimescopes(true, at(16, 14, 1), meals));
        assertFalse(TimescopeChecker.isWithinTimescopes(true, at(16, 18, 0), meals));
        assertTrue(TimescopeChecker.isWithinTimescopes(true, at(18, 23, 59), meals));
    }

    private static List<Timescope> scopes(Timescope... timescopes) {
        return Arrays.asList(timescopes);
    }

    private static Long at(int december, int hour, int minute) {
        final Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so 14:00 means exactly 14:00:00.000 and
        // 14:01 is one minute past closing.
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, december, hour, minute);
        return calendar.getTimeInMillis();
    }
}
