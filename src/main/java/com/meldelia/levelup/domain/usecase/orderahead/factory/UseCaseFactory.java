/*
 * Builds order-ahead use cases over the OrderAheadRepository it was given.
 */
package com.meldelia.levelup.domain.usecase.orderahead.factory;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.data.repository.LocationRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.domain.usecase.CartItemsUseCase;

import java.util.List;

/**
 * Builds the order-ahead use cases over the repositories.
 */
public final class UseCaseFactory {

    private final OrderAheadRepository orderAheadRepository;

    public UseCaseFactory(final OrderAheadRepository orderAheadRepository, final LocationRepository locationRepository) {
        this.orderAheadRepository = orderAheadRepository;
    }

    /**
     * Each call makes a new CartItemsUseCase around whatever orderAheadRepository.items() returns
     * at that moment, so no two callers share one instance.
     */
    public CartItemsUseCase<List<OrderAheadCartItem>> cartItems() {
        return new CartItemsUseCase<>(orderAheadRepository.items());
    }
}
