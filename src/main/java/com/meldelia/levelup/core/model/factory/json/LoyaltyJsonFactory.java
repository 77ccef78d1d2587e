/*
 * Reads loyalty progress into Loyalty and wraps each amount field in a MonetaryValue; every field
 * is required.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the API's loyalty object ({@code {"loyalty": {...}}}, amounts in cents).
 */
public final class LoyaltyJsonFactory {

    /**
     * @param json the answer, or the loyalty object itself.
     * @return the loyalty.
     * @throws JSONException when a field is missing.
     */
    public Loyalty from(final JSONObject json) throws JSONException {
        // Accepts both shapes: {"loyalty": {"merchant_id": 5, ...}} is unwrapped, while
        // {"merchant_id": 5, ...} is read as it stands, and both give the same result.
        final JSONObject loyalty = json.has("loyalty") ? json.getJSONObject("loyalty") : json;
        return new Loyalty(loyalty.getLong("merchant_id"), loyalty.getInt("progress_percentage"),
                amount(loyalty, "potential_credit_amount"), amount(loyalty, "spend_remaining_amount"),
                amount(loyalty, "merchant_spend_amount"), amount(loyalty, "merchant_earn_amount"),
                amount(loyalty, "total_volume_amount"));
    }

    /**
     * getLong throws JSONException when the field is absent, so no amount quietly defaults to
     * zero.
     */
    private static MonetaryValue amount(final JSONObject json, final String name) throws JSONException {
        return new MonetaryValue(json.getLong(name));
    }
}
