/*
 * Wraps a credit card's payment method JSON. The base class gets the whole object, and the card
 * details are read once, when built, from its nested metadata object.
 */
package com.meldelia.levelup.core.model.paymentmethod;

import org.json.JSONObject;

/**
 * A credit card as the payment method.
 */
public final class CreditCardPaymentMethod extends AbstractPaymentMethod {

    private final Metadata metadata;

    CreditCardPaymentMethod(final JSONObject json) {
        super(json);
        metadata = new Metadata(json.optJSONObject("metadata"));
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * The credit card's issuer, last 4 digits and expiry.
     */
    public static final class Metadata extends CardMetadata {
        Metadata(final JSONObject json) {
            super(json);
        }
    }
}
