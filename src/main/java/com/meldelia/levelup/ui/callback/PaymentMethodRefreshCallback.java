/*
 * Stores the payment_method object of an answer through PaymentMethodContract on the worker
 * thread, and returns no result. Errors go to the parent's suppressError. The static store method
 * lets other code apply an answer of the same shape without going through this callback.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the payment method that a payment method request (or a change of it) answers with; an
 * answer without one clears the stored method (see {@link PaymentMethodContract}).
 */
public class PaymentMethodRefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<PaymentMethodRefreshCallback> CREATOR =
            createCreator(PaymentMethodRefreshCallback.class);

    public PaymentMethodRefreshCallback(final Request request) {
        // The tag is always the class name, so every payment method refresh shares one worker.
        super(request, PaymentMethodRefreshCallback.class.getName());
    }

    protected PaymentMethodRefreshCallback(final Parcel source) {
        super(source);
    }

    @Override
    public final Parcelable onProcessResponse(final Context context, final ApiError response)
            throws JSONException {
        store(context, response);
        return null;
    }

    /**
     * Stores the payment method of an answer.
     *
     * @param context a context.
     * @param response an answer holding {@code {"payment_method": ...}}.
     * @throws JSONException if the answer is no JSON object.
     */
    public static void store(final Context context, final ApiError response) throws JSONException {
        // optJSONObject returns null when the key is missing or holds something other than an
        // object, and that null is what clears the stored method.
        PaymentMethodContract.store(context, new JSONObject(response.data).optJSONObject("payment_method"));
    }
}
