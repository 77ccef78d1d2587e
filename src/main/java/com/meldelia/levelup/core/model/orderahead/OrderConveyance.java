/*
 * Namespace only: FulfillmentType names pickup or delivery, and no instance can be made.
 */
package com.meldelia.levelup.core.model.orderahead;

/**
 * How an order reaches the user.
 */
public final class OrderConveyance {

    private OrderConveyance() {
    }

    public enum FulfillmentType {
        PICKUP,
        DELIVERY
    }
}
