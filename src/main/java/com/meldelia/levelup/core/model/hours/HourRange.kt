package com.meldelia.levelup.core.model.hours

/**
 * Opening hours from [opensAt] to [closesAt]; [closed] for a day without hours.
 */
data class HourRange(val opensAt: TimeOfDay, val closesAt: TimeOfDay, val closed: Boolean = false)
