/*
 * Wraps a debit card's payment method JSON. The whole object goes to the base class, and the card
 * details are read once, when built, from its nested metadata object.
 */
package com.meldelia.levelup.core.model.paymentmethod;

import org.json.JSONObject;

/**
 * A debit card as the payment method.
 */
public final class DebitCardPaymentMethod extends AbstractPaymentMethod {

    private final Metadata metadata;

    DebitCardPaymentMethod(final JSONObject json) {
        super(json);
        metadata = new Metadata(json.optJSONObject("metadata"));
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * The debit card's issuer, last 4 digits and expiry.
     */
    public static final class Metadata extends CardMetadata {
        Metadata(final JSONObject json) {
            super(json);
        }
    }
}
