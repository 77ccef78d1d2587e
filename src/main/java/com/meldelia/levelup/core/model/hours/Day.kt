/*
 * Maps days of the week to and from Calendar numbers, names and dates; the declaration order,
 * Sunday to Saturday, fixes each constant's ordinal and the order that week() returns.
 */
package com.meldelia.levelup.core.model.hours

import java.util.Calendar
import java.util.Date

/**
 * A day of the week, with its [Calendar] day-of-week number (Sunday 1 to Saturday 7).
 */
enum class Day(val dayOfWeek: Int) {
    SUNDAY(Calendar.SUNDAY),
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY);

    companion object {
        /** @return the day of a key such as "monday" (any case), or null. */
        fun fromKey(key: String): Day? = values().firstOrNull { it.name.equals(key, ignoreCase = true) }

        /** @return the day of the date in the default time zone. */
        fun fromDate(date: Date): Day {
            // The Calendar uses the default locale as well, so the same instant near midnight can
            // fall on a different day on another device. first always finds a match because
            // DAY_OF_WEEK runs from 1 to 7.
            val calendar = Calendar.getInstance().apply { time = date }
            return values().first { it.dayOfWeek == calendar.get(Calendar.DAY_OF_WEEK) }
        }

        /** @return the week, Sunday first. */
        fun week(): List<Day> = values().toList()
    }
}
