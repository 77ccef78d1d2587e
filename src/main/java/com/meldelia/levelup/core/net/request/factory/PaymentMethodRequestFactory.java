/*
 * Builds the two payment method requests for the logged-in user, both on the path
 * v15/payment_method and both signed with the token from the retriever. The GET reads the current
 * method. The PUT sends the chosen preference, taken from the enum constant's name.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Builds the logged-in user's payment method requests: GET v15/payment_method, and PUT
 * v15/payment_method with {@code {"payment_method": {"payment_preference_type": ...}}}.
 */
public final class PaymentMethodRequestFactory {

    private final Context context;

    private final CacheRetriever retriever;

    /**
     * @param context a context.
     * @param retriever gives the access token.
     */
    public PaymentMethodRequestFactory(final Context context, final CacheRetriever retriever) {
        this.context = context.getApplicationContext();
        this.retriever = retriever;
    }

    /**
     * @return the request for the user's payment method.
     */
    public Request newGetPaymentMethodRequest() {
        // No query and no body; the token from the retriever selects whose method is read.
        return new ApiRequest(context, HttpMethod.GET, "v15", "payment_method", null, null, retriever);
    }

    /**
     * @param type the preference to bill the user's payments by.
     * @return the request that sets it.
     */
    public Request newSetPaymentPreferenceRequest(final PaymentPreferenceType type) {
        try {
            // The constant's name is lowercased, so a constant named X_Y is sent as x_y. Locale.US
            // keeps that result the same on devices whose locale lowercases differently, such as
            // Turkish dotted I. A null type throws NullPointerException at type.name().
            return new ApiRequest(context, HttpMethod.PUT, "v15", "payment_method", null,
                    new JsonBody(new JSONObject().put("payment_method", new JSONObject()
                            .put("payment_preference_type", type.name().toLowerCase(Locale.US)))), retriever);
        } catch (final JSONException e) {
            // A checked JSONException from put is rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
