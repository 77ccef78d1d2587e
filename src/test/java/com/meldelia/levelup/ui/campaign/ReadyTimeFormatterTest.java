/*
 * Checks the ready-time texts ReadyTimeFormatter builds from the app's resources. These are a day
 * word or date with a clock time, an ASAP suffix, and a span of minutes from now. Expected text is
 * built with SimpleDateFormat in the default locale and zone.
 */
package com.meldelia.levelup.ui.campaign;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Ready times read as today, tomorrow or a later date, and as a fuzzy span of minutes from now. */
@RunWith(RobolectricTestRunner.class)
public class ReadyTimeFormatterTest {
    /**
     * Resources of the Robolectric application, so the wording comes from the app's own strings.
     */
    final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void readyTimesNameTheirDayAndAsapWrapsThem() {
        final Date now = new Date();
        final String time = new SimpleDateFormat("h:mm a").format(now);
        // formatReadyTimeWithAt capitalises Today, while formatReadyTime below writes tomorrow in
        // lower case.
        assertEquals("Today at " + time, ReadyTimeFormatter.formatReadyTimeWithAt(resources, now));
        assertEquals("Today at " + time + " (as soon as possible)", ReadyTimeFormatter.formatAsapReadyTime(resources, now));

        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Noon fixes the hour at 12, so only the minutes come from the current time; adding one
        // day gives the tomorrow wording.
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals("tomorrow at 12:" + new SimpleDateFormat("mm a").format(tomorrow.getTime()),
                ReadyTimeFormatter.formatReadyTime(resources, tomorrow.getTime(), false));

        // Three days ahead is past tomorrow, so the text switches to month and day, e.g. Mar 05 at
        // 2:30 PM.
        final Date later = new Date(now.getTime() + TimeUnit.DAYS.toMillis(3));
        assertEquals(new SimpleDateFormat("MMM dd").format(later) + " at " + new SimpleDateFormat("h:mm a").format(later),
                ReadyTimeFormatter.formatReadyTime(resources, later, false));
    }

    @Test
    public void timeFromNowIsASpanOfAMinuteEachSide() {
        final long now = System.currentTimeMillis();
        // 630 seconds is 10.5 minutes, which reads as 9 to 11, one minute either side of ten; the
        // sign of the offset picks "in" or "ago".
        assertEquals("in 9 to 11 minutes", ReadyTimeFormatter.formatTimeSinceNow(resources,
                new Date(now + TimeUnit.SECONDS.toMillis(630))));
        assertEquals("9 to 11 minutes ago", ReadyTimeFormatter.formatTimeSinceNow(resources,
                new Date(now - TimeUnit.SECONDS.toMillis(630))));
    }
}
