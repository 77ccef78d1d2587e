/*
 * Immutable value that holds the order-ahead choices: each field is set once in a constructor and
 * read through getters. Pickup or delivery is not stored as such; it follows from whether
 * deliveryAddressId is null. equals, hashCode and toString all cover the same eight fields.
 */
package com.meldelia.levelup.core.model.orderahead;

import com.meldelia.levelup.core.model.MonetaryValue;

import java.util.Objects;

/**
 * The user's order-ahead choices: the cart's location, pickup or delivery (to an address), the
 * tip (dollars or percent), the URL of an order being completed, the chosen ready time and the
 * order's special instructions.
 */
public final class OrderAheadConfiguration {

    private final Long cartLocationId;
    /**
     * The only source of the fulfillment type: null means pickup, and any id means delivery.
     */
    private final Long deliveryAddressId;
    private final String orderCompletionUrl;
    private final boolean tipAccepted;
    private final MonetaryValue tipDollars;
    private final Long readyTime;
    /**
     * Primitive, so it cannot be null, and 0 stands for no percent tip.
     */
    private final int tipPercent;
    private final String specialInstructions;

    /**
     * Shorter form that sets tipPercent to 0 and specialInstructions to null, for example for a
     * dollar tip without instructions.
     */
    public OrderAheadConfiguration(final Long cartLocationId, final Long deliveryAddressId,
            final String orderCompletionUrl, final boolean tipAccepted, final MonetaryValue tipDollars,
            final Long readyTime) {
        this(cartLocationId, deliveryAddressId, orderCompletionUrl, tipAccepted, tipDollars, readyTime, 0, null);
    }

    /**
     * Stores the arguments as given, with no checks, so nothing stops a configuration from holding
     * both a dollar tip and a percent tip.
     */
    public OrderAheadConfiguration(final Long cartLocationId, final Long deliveryAddressId,
            final String orderCompletionUrl, final boolean tipAccepted, final MonetaryValue tipDollars,
            final Long readyTime, final int tipPercent, final String specialInstructions) {
        this.tipPercent = tipPercent;
        this.specialInstructions = specialInstructions;
        this.cartLocationId = cartLocationId;
        this.deliveryAddressId = deliveryAddressId;
        this.orderCompletionUrl = orderCompletionUrl;
        this.tipAccepted = tipAccepted;
        this.tipDollars = tipDollars;
        this.readyTime = readyTime;
    }

    public Long getCartLocationId() {
        return cartLocationId;
    }

    public Long getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public String getOrderCompletionUrl() {
        return orderCompletionUrl;
    }

    public boolean getTipAccepted() {
        return tipAccepted;
    }

    public MonetaryValue getTipDollars() {
        return tipDollars;
    }

    /**
     * @return the ready time chosen for the order, in milliseconds, or null for as soon as possible.
     */
    public Long getReadyTime() {
        return readyTime;
    }

    /**
     * @return the tip in percent of the order (0 with a dollar tip).
     */
    public int getTipPercent() {
        return tipPercent;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    /**
     * @return true when the order is delivered, i.e. a delivery address is chosen.
     */
    public boolean isDeliveryOrder() {
        return null != deliveryAddressId;
    }

    /**
     * @return true when the order is picked up, i.e. no delivery address is chosen.
     */
    public boolean isPickupOrder() {
        // Exact complement of isDeliveryOrder, so every configuration is either pickup or delivery
        // and never both.
        return !isDeliveryOrder();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so instanceof cannot admit a subclass with other equality rules.
        if (!(o instanceof OrderAheadConfiguration)) {
            return false;
        }
        final OrderAheadConfiguration other = (OrderAheadConfiguration) o;
        // Objects.equals lets null match null, but a null readyTime and a readyTime of 0 are not
        // equal.
        return tipAccepted == other.tipAccepted && Objects.equals(cartLocationId, other.cartLocationId)
                && Objects.equals(deliveryAddressId, other.deliveryAddressId)
                && Objects.equals(orderCompletionUrl, other.orderCompletionUrl)
                && Objects.equals(tipDollars, other.tipDollars) && Objects.equals(readyTime, other.readyTime)
                && tipPercent == other.tipPercent && Objects.equals(specialInstructions, other.specialInstructions);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares; a field added to one must be added to
        // the other, or equal objects could hash differently.
        return Objects.hash(cartLocationId, deliveryAddressId, orderCompletionUrl, tipAccepted, tipDollars, readyTime, tipPercent,
                specialInstructions);
    }

    @Override
    public String toString() {
        return "OrderAheadConfiguration(cartLocationId=" + cartLocationId + ", deliveryAddressId="
                + deliveryAddressId + ", orderCompletionUrl=" + orderCompletionUrl + ", tipAccepted="
                + tipAccepted + ", tipDollars=" + tipDollars + ", readyTime=" + readyTime + ", tipPercent=" + tipPercent
                + ", specialInstructions=" + specialInstructions + ")";
    }
}
