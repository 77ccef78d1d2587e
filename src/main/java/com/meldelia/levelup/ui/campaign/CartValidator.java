/*
 * Static predicates over an order-ahead configuration and a location, used to decide whether a
 * stored cart can continue. Whether the cart is bound to a location is read from getCartLocationId
 * being null or not. Fulfilment checks use the configuration's delivery and pickup flags. The
 * location checks look only at whether the location has a delivery or pickup menu URL.
 */
package com.meldelia.levelup.ui.campaign;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

/**
 * Rules that tell whether a stored cart may go on at a location with a way of ordering.
 */
public final class CartValidator {

    /**
     * @return true when the cart belongs to no location yet, so nothing binds it.
     */
    public static boolean isUnavailable(final OrderAheadConfiguration configuration) {
        return null == configuration.getCartLocationId();
    }

    /**
     * Only PICKUP and DELIVERY need a location; any other type, and null, gives false.
     */
    public static boolean requiresLocation(final OrderConveyance.FulfillmentType fulfillmentType) {
        return OrderConveyance.FulfillmentType.PICKUP == fulfillmentType
                || OrderConveyance.FulfillmentType.DELIVERY == fulfillmentType;
    }

    /**
     * @return true when the cart is bound to a location.
     */
    public static boolean hasLocationSupport(final OrderAheadConfiguration configuration) {
        return null != configuration.getCartLocationId();
    }

    public static boolean supportsFulfillment(final OrderAheadConfiguration configuration,
            final OrderConveyance.FulfillmentType fulfillmentType) {
        // Every type other than DELIVERY, null included, is checked against the pickup flag.
        return OrderConveyance.FulfillmentType.DELIVERY == fulfillmentType ? configuration.isDeliveryOrder()
                : configuration.isPickupOrder();
    }

    public static boolean isLocationCompatible(final OrderAheadConfiguration configuration, final Location location) {
        return configuration.getCartLocationId() == location.getId();
    }

    public static boolean isDeliveryAllowed(final OrderAheadConfiguration configuration, final Location location) {
        return null != location.getDeliveryMenuUrl();
    }

    public static boolean isPickupAllowed(final OrderAheadConfiguration configuration, final Location location) {
        return null != location.getPickupMenuUrl();
    }
}
