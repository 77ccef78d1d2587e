package com.meldelia.levelup.domain.usecase

/** The details of a placed order (built by OrderDetailsModule). */
class OrderDetailsUseCase
