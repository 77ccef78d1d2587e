package com.meldelia.levelup.ui.campaign;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.core.util.StringUtils;
import com.meldelia.levelup.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ReadyTimeFormatter {

    /**
     * @param resources the parent activities {@link Resources}
     * @param readyTime the estimated ready time {@link Date}
     * @return the formatted ready-asap time
     */
    @NonNull
    public static String formatAsapReadyTime(@NonNull final Resources resources, @NonNull final Date readyTime) {
        // Uses the capitalized form (connectWithAt true) before wrapping it in the ASAP string.
        final String formattedTime = formatReadyTime(resources, readyTime, true);
        return resources.getString(R.string.levelup_order_ahead_review_order_ready_time_asap_wrapper, formattedTime);
    }

    /**
     * @param resources the parent activities {@link Resources}
     * @param readyTime the estimated ready time {@link Date}
     * @return the formatted ready time for today, tomorrow or a later date
     */
    @NonNull
    public static String formatReadyTime(@NonNull final Resources resources, @NonNull final Date readyTime, final boolean connectWithAt) {
        final List<String> stringList = new ArrayList<>();

        // Calendars use the device's default time zone, so "today" and "tomorrow" follow local
        // midnight.
        final Calendar readyCalendar = Calendar.getInstance();
        readyCalendar.setTime(readyTime);
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(DateFactory.now());

        // Calculates tomorrow by graduating today to midnight and adding one day
        final Calendar startOfTomorrow = Calendar.getInstance();
        startOfTomorrow.setTime(DateFactory.now());
        startOfTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        startOfTomorrow.set(Calendar.MINUTE, 0);
        startOfTomorrow.set(Calendar.SECOND, 0);
        startOfTomorrow.set(Calendar.MILLISECOND, 0);
        startOfTomorrow.add(Calendar.DATE, 1);

        // Calculates one day after tomorrow by adding one day to the start of tomorrow
        final Calendar startOfDayAfterTomorrow = Calendar.getInstance();
        startOfDayAfterTomorrow.setTime(startOfTomorrow.getTime());
        startOfDayAfterTomorrow.add(Calendar.DATE, 1);

        // 0 = readyTime is today ; 1 = readyTime is tomorrow ; 2 = readyTime is later
        int readyDay = 2;
        // "Today" means the same calendar year and day of year, not a 24-hour window.
        if(currentCalendar.get(Calendar.YEAR) == readyCalendar.get(Calendar.YEAR)
                && currentCalendar.get(Calendar.DAY_OF_YEAR) == readyCalendar.get(Calendar.DAY_OF_YEAR)) {
            readyDay = 0;
        } else if(readyTime.after(startOfTomorrow.getTime())
                && readyTime.before(startOfDayAfterTomorrow.getTime())) {
            readyDay = 1;
        }

        int readyAtResId;
        switch (readyDay) {
            case 0:
                readyAtResId = R.string.levelup_order_ahead_review_order_ready_time_today;
                break;
            case 1:
                readyAtResId = R.string.levelup_order_ahead_review_order_ready_time_tomorrow;
                break;
            default:
                readyAtResId = R.string.levelup_order_ahead_review_order_ready_time_after_tomorrow;
                // Only the later-date string gets the date. It is added before the time, so that
                // resource takes the date first and the time second.
                stringList.add(new SimpleDateFormat("MMM dd").format(readyTime));
                break;
        }

        // The time pattern comes from resources so it can differ by locale.
        final String readyTimeFormat = resources.getString(R.string.levelup_ready_time_date_format);
        stringList.add(new SimpleDateFormat(readyTimeFormat).format(readyTime));

        String formattedReadyTime = resources.getString(readyAtResId, (Object[]) stringList.toArray(new String[stringList.size()]));
        // connectWithAt only controls capitalization of the first letter here.
        return connectWithAt ? StringUtils.capitalize(formattedReadyTime) : formattedReadyTime;
    }

    /**
     * @param resources the parent activities {@link Resources}
     * @param readyTime the estimated ready time {@link Date}
     * @return the formatted ready time, with <code>connectWithAt</code> set
     */
    @NonNull
    public static String formatReadyTimeWithAt(@NonNull final Resources resources, @NonNull final Date readyTime) {
        return formatReadyTime(resources, readyTime, true);
    }

    /**
     * Return a human-readable ETA in minutes (including how late), based on the current time, and
     * the future time.
     * @param resources the {@link Resources} of the calling {@link android.app.Activity}
     * @param inThe future {@link Date} from which to compare right now
     * @return a formatted string of time remaining
     */
    @NonNull
    public static String formatTimeSinceNow(@NonNull final Resources resources, @NonNull final Date inThe) {
        // Works for past and future targets, because the difference is taken as an absolute value.
        final Date right = DateFactory.now();
        return formatTimeDifference(resources, right, inThe);
    }

    /**
     * @param resources the {@link Resources} of the calling {@link android.app.Activity}
     * @param right the reference {@link Date}
     * @param left the target {@link Date}
     * @return a formatted string of time remaining
     */
    @NonNull
    private static String formatTimeDifference(@NonNull final Resources resources, @NonNull final Date right, @NonNull final Date left) {
        // A 2-minute window centred on the real difference, 1 minute on each side. Example: 10 min
        // 30 s gives 9 to 11 minutes. Anything within 1 minute gives 0 to 2.
        final long fuzzWindow = TimeUnit.MINUTES.toMillis(2L);
        final long fuzz = fuzzWindow / 2;
        final long first = Math.abs(left.getTime() - right.getTime());
        long intervalMinimum = 0, intervalMaximum;

        if (first > fuzz) {
            intervalMinimum = first - fuzz;
            intervalMaximum = first + fuzz;
        } else {
            intervalMaximum = fuzzWindow;
        }

        final long minuteFloor = TimeUnit.MILLISECONDS.toMinutes(intervalMinimum);
        final long minuteCeil = TimeUnit.MILLISECONDS.toMinutes(intervalMaximum);

        if (minuteFloor == minuteCeil) {
            return formatMinutesDifference(resources, right, left, (int) minuteFloor);
        } else {
            return formatMinutesRange(resources, right, left, minuteFloor, minuteCeil);
        }
    }

    @NonNull
    private static String formatMinutesDifference(@NonNull final Resources resources, @NonNull final Date first, @NonNull final Date second, int minutes) {
        final int id;

        // A target in the future uses the "wait until" plural. Equal or past times use "since".
        if (first.before(second)) {
            id = R.plurals.levelup_order_ahead_review_order_ready_time_wait_until_no_fuzz;
        } else {
            id = R.plurals.levelup_order_ahead_review_order_ready_time_since_no_fuzz;
        }

        return resources.getQuantityString(id, minutes, minutes);
    }

    @NonNull
    private static String formatMinutesRange(@NonNull final Resources resources, @NonNull final Date first, @NonNull final Date second, long minuteFloor,
            long minuteCeil) {
        final int formattedMessage;

        // Same direction rule as formatMinutesDifference: equal times read as "since".
        if (first.before(second)) {
            formattedMessage = R.string.levelup_order_ahead_review_order_ready_time_wait_until;
        } else {
            formattedMessage = R.string.levelup_order_ahead_review_order_ready_time_since;
        }

        return resources.getString(formattedMessage, minuteFloor, minuteCeil);
    }
}
