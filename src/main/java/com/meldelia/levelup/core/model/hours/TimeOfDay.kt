/*
 * Value type for a time within a day, compared field by field; fromDate cuts a Date down to its
 * hour, minute and second.
 */
package com.meldelia.levelup.core.model.hours

import java.util.Calendar
import java.util.Date

/**
 * A time of day, to the second.
 */
data class TimeOfDay(val hour: Int, val minute: Int, val second: Int = 0) : Comparable<TimeOfDay> {

    /**
     * Orders by hour, then minute, then second: 9:30:00 < 9:30:05 < 10:00:00.
     */
    override fun compareTo(other: TimeOfDay): Int = compareValuesBy(this, other, { it.hour }, { it.minute }, { it.second })

    companion object {
        fun midnight() = TimeOfDay(0, 0)

        /** The last second of the day. */
        fun close() = TimeOfDay(23, 59, 59)

        /** @return the time of the date in the default time zone. */
        fun fromDate(date: Date): TimeOfDay {
            // HOUR_OF_DAY is the 24-hour field, so 3 pm gives hour 15; milliseconds are dropped.
            val calendar = Calendar.getInstance().apply { time = date }
            return TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND))
        }
    }
}
