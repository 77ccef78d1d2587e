package com.meldelia.levelup.core.model.orderahead

/**
 * When a menu part is available: dates ("yyyy-MM-dd"), days of the week (keys such as "monday") and
 * times ("HH:mm"); a missing bound places no limit.
 */
data class Timescope(
    val startDate: String? = null,
    val endDate: String? = null,
    val startDay: String? = null,
    val endDay: String? = null,
    val startTime: String? = null,
    val endTime: String? = null
)
