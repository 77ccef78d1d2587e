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
        final List<String> formatArgs = new ArrayList<>();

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
                formatArgs.add(new SimpleDateFormat("MMM dd").format(readyTime));
                break;
        }

        // The time pattern comes from resources so it can differ by locale.
        final String readyTimeFormat = resources.getString(R.string.levelup_ready_time_date_format);
        formatArgs.add(new SimpleDateFormat(readyTimeFormat).format(readyTime));

        String formattedReadyTime = resources.getString(readyAtResId, (Object[]) formatArgs.toArray(new String[formatArgs.size()]));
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
     * @param target the future {@link Date} to compare right now with
     * @return a formatted string of time remaining
     */
    @NonNull
    public static String formatTimeSinceNow(@NonNull final Resources resources, @NonNull final Date target) {
        // Works for past and future targets, because the difference is taken as an absolute value.
        return formatTimeDifference(resources, DateFactory.now(), target);
    }

    /**
     * @param resources the {@link Resources} of the calling {@link android.app.Activity}
     * @param reference the reference {@link Date}
     * @param target the target {@link Date}
     * @return a formatted string of time remaining
     */
    @NonNull
    private static String formatTimeDifference(@NonNull final Resources resources, @NonNull final Date reference, @NonNull final Date target) {
        // A 2-minute window centred on the real difference, 1 minute on each side. Example: 10 min
        // 30 s gives 9 to 11 minutes. Anything within 1 minute gives 0 to 2.
        final long fuzzWindow = TimeUnit.MINUTES.toMillis(2L);
        final long fuzz = fuzzWindow / 2;
        final long difference = Math.abs(target.getTime() - reference.getTime());
        long intervalMinimum = 0, intervalMaximum;

        if (difference > fuzz) {
            intervalMinimum = difference - fuzz;
            intervalMaximum = difference + fuzz;
        } else {
            intervalMaximum = fuzzWindow;
        }

        final long minuteFloor = TimeUnit.MILLISECONDS.toMinutes(intervalMinimum);
        final long minuteCeil = TimeUnit.MILLISECONDS.toMinutes(intervalMaximum);

        if (minuteFloor == minuteCeil) {
            return formatMinutesDifference(resources, reference, target, (int) minuteFloor);
        } else {
            return formatMinutesRange(resources, reference, target, minuteFloor, minuteCeil);
        }
    }

    @NonNull
    private static String formatMinutesDifference(@NonNull final Resources resources, @NonNull final Date reference, @NonNull final Date target, int minutes) {
        final int id;

        // A target in the future uses the "wait until" plural. Equal or past times use "since".
        if (reference.before(target)) {
            id = R.plurals.levelup_order_ahead_review_order_ready_time_wait_until_no_fuzz;
        } else {
            id = R.plurals.levelup_order_ahead_review_order_ready_time_since_no_fuzz;
        }

        return resources.getQuantityString(id, minutes, minutes);
    }

    @NonNull
    private static String formatMinutesRange(@NonNull final Resources resources, @NonNull final Date reference, @NonNull final Date target, long minuteFloor,
            long minuteCeil) {
        final int messageId;

        // Same direction rule as formatMinutesDifference: equal times read as "since".
        if (reference.before(target)) {
            messageId = R.string.levelup_order_ahead_review_order_ready_time_wait_until;
        } else {
            messageId = R.string.levelup_order_ahead_review_order_ready_time_since;
        }

        return resources.getString(messageId, minuteFloor, minuteCeil);
    }
}
