/*
 * Reads the first stored payment method row, takes the JSON the contract reads from it and builds
 * the payment method model from that JSON.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;

import org.json.JSONException;

/**
 * Loads the stored payment method (see {@link PaymentMethodContract}), or null.
 */
public final class PaymentMethodLoader extends ProviderLoader<AbstractPaymentMethod> {

    public PaymentMethodLoader(final Context context) {
        super(context, PaymentMethodContract.getContentUri(context), null, null);
    }

    @Override
    protected AbstractPaymentMethod fromCursor(final Cursor cursor) {
        try {
            return AbstractPaymentMethod.fromJson(PaymentMethodContract.fromCursor(cursor));
        } catch (final JSONException e) {
            // JSON that cannot be parsed gives the same null as an empty table, so the screen sees
            // no payment method.
            return null;
        }
    }
}
