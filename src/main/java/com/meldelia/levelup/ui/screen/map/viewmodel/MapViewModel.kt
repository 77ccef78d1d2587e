package com.meldelia.levelup.ui.screen.map.viewmodel

import androidx.lifecycle.ViewModel
import com.meldelia.levelup.data.repository.OrderAheadRepository
import com.meldelia.levelup.domain.usecase.CartUseCase
import com.meldelia.levelup.ui.map.launch.MapLaunchSource
import io.reactivex.Scheduler

/** The view model of the map of stores (built by OrderDetailsModule). */
class MapViewModel(
    private val appId: Long,
    private val launchSource: MapLaunchSource?,
    private val cart: CartUseCase,
    private val orderDetailsRepository: OrderAheadRepository,
    private val scheduler: Scheduler
) : ViewModel()
