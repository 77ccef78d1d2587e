package com.meldelia.levelup.domain.usecase

import com.meldelia.levelup.data.repository.OrderAheadRepository
import io.reactivex.Scheduler

/**
 * Orders a past order again (built by OrderDetailsModule; the landing screen keeps it).
 */
class RecreateOrderUseCase(private val orderAhead: OrderAheadRepository, private val scheduler: Scheduler)
