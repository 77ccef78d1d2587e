/*
 * Parses a payment method JSON object into shared fields in the constructor, while fromJson picks
 * the concrete subclass from the type field. Every field is read leniently through opt methods or
 * isNull, so a missing amount becomes null rather than an error. The exception is the preference
 * type, which must name a PaymentPreferenceType constant. CardMetadata keeps its metadata object
 * and reads from it on each getter call.
 */
package com.meldelia.levelup.core.model.paymentmethod;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;

import org.json.JSONObject;

/**
 * The user's current payment method, as GET v15/payment_method gives it: its type, description,
 * metadata and payment preference (preload amounts or monthly billing day and limit).
 */
public abstract class AbstractPaymentMethod {

    private final String description;

    private final PaymentPreferenceType paymentPreferenceType;

    private final MonetaryValue preloadValueAmount;

    private final MonetaryValue preloadReloadThresholdAmount;

    private final Integer monthlyBillingDay;

    private final MonetaryValue monthlyTransactionLimitAmount;

    protected AbstractPaymentMethod(final JSONObject json) {
        description = json.optString("description");
        // Defaults to instant_billing when absent. The name is upper-cased with Locale.US so the
        // result does not depend on the device locale, which means "instant_billing" is looked up
        // as INSTANT_BILLING. An unknown name makes valueOf throw IllegalArgumentException.
        paymentPreferenceType = PaymentPreferenceType.valueOf(
                json.optString("payment_preference_type", "instant_billing").toUpperCase(java.util.Locale.US));
        preloadValueAmount = amount(json, "preload_value_amount");
        preloadReloadThresholdAmount = amount(json, "preload_reload_threshold_amount");
        // Boxed so that an absent or JSON null day stays null instead of becoming 0.
        monthlyBillingDay = json.isNull("monthly_billing_day") ? null : json.optInt("monthly_billing_day");
        monthlyTransactionLimitAmount = amount(json, "monthly_transaction_limit_amount");
    }

    /**
     * @param json the payment method as the API gives it, or null.
     * @return the credit or debit card method, or null for none or another type.
     */
    public static AbstractPaymentMethod fromJson(final JSONObject json) {
        // A null object is never parsed and ends in null, as does any type other than credit_card
        // and debit_card.
        final String type = null == json ? "" : json.optString("type");
        if ("credit_card".equals(type)) {
            return new CreditCardPaymentMethod(json);
        }
        return "debit_card".equals(type) ? new DebitCardPaymentMethod(json) : null;
    }

    private static MonetaryValue amount(final JSONObject json, final String name) {
        // Null when absent or JSON null, so a missing limit can be told apart from a zero limit.
        return json.isNull(name) ? null : new MonetaryValue(json.optLong(name));
    }

    public String getDescription() {
        return description;
    }

    public PaymentPreferenceType getPaymentPreferenceType() {
        return paymentPreferenceType;
    }

    public MonetaryValue getPreloadValueAmount() {
        return preloadValueAmount;
    }

    public MonetaryValue getPreloadReloadThresholdAmount() {
        return preloadReloadThresholdAmount;
    }

    public Integer getMonthlyBillingDay() {
        return monthlyBillingDay;
    }

    public MonetaryValue getMonthlyTransactionLimitAmount() {
        return monthlyTransactionLimitAmount;
    }

    /**
     * The card's metadata: issuer, last 4 digits and expiry.
     */
    public static class CardMetadata {
        private final JSONObject json;

        CardMetadata(final JSONObject json) {
            // A null metadata object is replaced by an empty one, so every getter returns its
            // empty default instead of throwing.
            this.json = null == json ? new JSONObject() : json;
        }

        public String getIssuer() {
            return json.optString("issuer");
        }

        public String getLast4() {
            return json.optString("last_4");
        }

        public int getExpirationMonth() {
            return json.optInt("expiration_month");
        }

        public int getExpirationYear() {
            return json.optInt("expiration_year");
        }
    }
}
