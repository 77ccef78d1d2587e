/*
 * Holds one payment token as immutable values, with no parsing or parceling of its own; callers
 * build it from the API fields and read them back through the getters.
 */
package com.meldelia.levelup.core.model;

/**
 * The user's payment token (API object {@code payment_token}): the data that the payment code shows, and an
 * optional message for the user with the action it offers (e.g. {@code add_payment_method}).
 */
public final class PaymentToken {

    private final long id;

    private final String data;

    /**
     * Kept as the raw action string and not mapped to any enum.
     */
    private final String action;

    private final String message;

    public PaymentToken(final long id, final String data, final String action, final String message) {
        this.id = id;
        this.data = data;
        this.action = action;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
}
