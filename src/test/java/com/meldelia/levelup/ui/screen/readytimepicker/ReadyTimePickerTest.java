/*
 * Shows the ready-time bottom sheet in a bare host activity with three ready times, then checks
 * the day and time wheels and the value handed back. The fragment reads its times from the
 * argument under readyTimesArgKey and groups them by day, with Today first. On confirm it calls
 * the host through OnReadyTimeSelectedListener and closes itself.
 */
package com.meldelia.levelup.ui.screen.readytimepicker;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.readytimepicker.view.ReadyTimePickerBottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReadyTimePickerTest {

    /** Stands for the screen that shows the picker (the timescope landing screen) and takes the chosen time. */
    public static class Host extends AppCompatActivity
            implements ReadyTimePickerBottomSheetDialogFragment.OnReadyTimeSelectedListener {
        /**
         * Boxed, so it stays null until the picker calls back.
         */
        Boolean asap;
        /**
         * Set by the callback; the test polls it to know the sheet has confirmed.
         */
        Date chosen;

        @Override
        public void onReadyTimeSelected(boolean isAsap, Date date) {
            asap = isAsap;
            chosen = date;
        }
    }

    @Test
    public void picksADayAndTimeFromTheReadyTimesAndHandsItBack() throws Exception {
        // The list passed in is not sorted: the day-after time sits between the two tomorrow
        // times. The picker still groups tomorrow's two times and orders them by time.
        final Date tomorrowAt10 = at(1, 10, 0);
        final Date dayAfterAt9 = at(2, 9, 0);
        final Date tomorrowAt1130 = at(1, 11, 30);
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        final ReadyTimePickerBottomSheetDialogFragment picker = new ReadyTimePickerBottomSheetDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ReadyTimePickerBottomSheetDialogFragment.readyTimesArgKey,
                new ArrayList<>(Arrays.asList(tomorrowAt10, dayAfterAt9, tomorrowAt1130)));
        picker.setArguments(arguments);
        picker.show(host.getSupportFragmentManager(), null);
        // show only schedules the fragment transaction, so the test polls until the sheet's view
        // exists before looking up the wheels.
        AppRun.waitFor(() -> picker.getView() != null, 2000);
        final NumberPicker days = picker.getView().findViewById(R.id.levelup_ready_time_picker_day);
        final NumberPicker times = picker.getView().findViewById(R.id.levelup_ready_time_picker_time);
        AppRun.waitFor(() -> days.getDisplayedValues() != null, 2000);

        final SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d", Locale.US);
        // Today comes first even though no ready time falls today, and it offers only ASAP on the
        // time wheel. Each distinct day with times follows in EEE, MMM d form.
        assertArrayEquals(new String[]{"Today", day.format(tomorrowAt10), day.format(dayAfterAt9)},
                days.getDisplayedValues());
        assertArrayEquals(new String[]{"ASAP"}, times.getDisplayedValues());

        days.setValue(1);
        // Setting the value in code fires no listener, so the wheel's change listener is called by
        // hand to refill the time wheel for day index 1.
        shadowOf(days).getOnValueChangeListener().onValueChange(days, 0, 1);
        // Tomorrow's two times in time order, with no ASAP entry for a later day.
        assertArrayEquals(new String[]{"10:00 AM", "11:30 AM"}, times.getDisplayedValues());
        // Index 1 picks 11:30 AM, which must come back as the exact Date passed in.
        times.setValue(1);
        picker.getView().findViewById(R.id.levelup_ready_time_picker_confirm).performClick();
        AppRun.waitFor(() -> host.chosen != null, 2000);

        assertFalse(host.asap);
        assertEquals(tomorrowAt1130, host.chosen);
        // Waits 50 ms for the dismiss to go through before checking the fragment has left the
        // manager.
        AppRun.waitFor(() -> false, 50);
        assertFalse(picker.isAdded());
    }

    /**
     * Builds a Date daysFromNow days ahead at hour:minute, with seconds and milliseconds zeroed so
     * it equals the Date the picker hands back. For example, at(1, 11, 30) is tomorrow at
     * 11:30:00.000.
     */
    private static Date at(int daysFromNow, int hour, int minute) {
        final Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the next month or year as needed.
        calendar.add(Calendar.DAY_OF_YEAR, daysFromNow);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
