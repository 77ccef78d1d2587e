package com.meldelia.levelup.core.model.orderahead

import java.util.Date

/** The times a location can have an order ready, soonest first. */
data class ReadyTimes(val readyTimes: List<Date>?)
