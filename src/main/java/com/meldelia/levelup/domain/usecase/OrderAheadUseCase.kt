package com.meldelia.levelup.domain.usecase

import com.meldelia.levelup.data.repository.OrderAheadRepository

/** Order-ahead actions on the stored order (built by OrderDetailsModule). */
class OrderAheadUseCase(private val orderAhead: OrderAheadRepository)
