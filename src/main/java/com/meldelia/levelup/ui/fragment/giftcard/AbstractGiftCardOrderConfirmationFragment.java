/*
 * Shows a summary of a gift card order taken from the arguments. When the user confirms, it turns
 * the order into a JSON body and starts a POST through LevelUpWorkerFragment. The result goes to
 * the static, parcelable OrderCallback rather than to this instance. The callback finds whichever
 * confirmation fragment is attached under the class-name tag and calls showOrderSuccess or
 * showOrderError on it. initArguments must run before the fragment is added, because onCreateView
 * reads both arguments with requireArguments.
 */
package com.meldelia.levelup.ui.fragment.giftcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the gift card order for confirmation; confirming places it on the server (POST
 * v15/gift_card_value_orders, charged to the user's default card). Added under the tag of this
 * class's name.
 */
public abstract class AbstractGiftCardOrderConfirmationFragment extends Fragment {

    /**
     * Key under which initArguments stores the order and onCreateView reads it back.
     */
    private static final String ARG_ORDER = Key.extra(AbstractGiftCardOrderConfirmationFragment.class, "order");

    private static final String ARG_MERCHANT_NAME =
            Key.extra(AbstractGiftCardOrderConfirmationFragment.class, "merchantName");

    /**
     * Adds to the given bundle, so entries already in it are kept, and makes it the arguments. It
     * must be called before the fragment is attached.
     */
    public final void initArguments(final Bundle args, final GiftCardValueOrder order, final String merchantName) {
        args.putParcelable(ARG_ORDER, order);
        args.putString(ARG_MERCHANT_NAME, merchantName);
        setArguments(args);
    }

    /**
     * Called when the server refuses the order.
     */
    public abstract void showOrderError(@NonNull ApiError error);

    /**
     * Called once the order is placed.
     */
    public abstract void showOrderSuccess(@NonNull GiftCardValueOrder order, @NonNull String toolbarTitle);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.levelup_fragment_gift_card_order_confirmation, container, false);
        // Requires that initArguments put an order here; a null order fails on getValue below.
        final GiftCardValueOrder order = requireArguments().getParcelable(ARG_ORDER);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getString(
                R.string.levelup_gift_card_order_confirmation_format,
                order.getValue().getFormattedCentStrippedAmountWithCurrencySymbol(inflater.getContext()),
                order.getRecipientFirstName(), order.getRecipientLastName(),
                requireArguments().getString(ARG_MERCHANT_NAME)));
        // The click handler captures the order read from the arguments, so the request sends
        // exactly the order that is shown.
        view.findViewById(android.R.id.button1).setOnClickListener(v -> placeOrder(order));
        return view;
    }

    private void placeOrder(final GiftCardValueOrder order) {
        final JSONObject json = new JSONObject();
        try {
            // The fields are nested under gift_card_value_order. value_amount is MonetaryValue's
            // amount, which the order form builds in cents: an order of 25 dollars sends 2500.
            json.put("gift_card_value_order", new JSONObject().put("merchant_id", order.getMerchantId())
                    .put("value_amount", order.getValue().getAmount()).put("currency_code", order.getCurrencyCode())
                    .put("recipient_first_name", order.getRecipientFirstName())
                    .put("recipient_last_name", order.getRecipientLastName())
                    .put("recipient_email", order.getRecipientEmail()).put("message", order.getMessage()));
        } catch (final JSONException e) {
            // A JSONException is rethrown unchecked, so no request goes out with a partly built
            // body.
            throw new IllegalStateException(e);
        }
        // Posts to v15/gift_card_value_orders with no query. The callback carries the order
        // itself, so success needs nothing parsed from the response.
        LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(), new ApiRequest(requireContext(),
                HttpMethod.POST, "v15", "gift_card_value_orders", null, new JsonBody(json),
                new DefaultCacheRetriever()), new OrderCallback(order));
    }

    /**
     * Hands the placed order or the error to the confirmation fragment.
     */
    static final class OrderCallback extends AbstractRequestCallback {

        /**
         * Creator the worker uses to rebuild this callback from a parcel; it uses the Parcel
         * constructor below.
         */
        public static final Parcelable.Creator<OrderCallback> CREATOR = createCreator(OrderCallback.class);

        /**
         * The order as it was sent; this is what showOrderSuccess reports.
         */
        private final GiftCardValueOrder order;

        OrderCallback(final GiftCardValueOrder order) {
            this.order = order;
        }

        OrderCallback(final Parcel source) {
            // Reads back the one field that writeToParcel writes, using GiftCardValueOrder's class
            // loader.
            order = source.readParcelable(GiftCardValueOrder.class.getClassLoader());
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeParcelable(order, flags);
        }

        @Override
        public Parcelable onProcessResponse(final Context context, final ApiError response) {
            // The response body is ignored and no result is produced; onSuccess works only from
            // the stored order.
            return null;
        }

        @Override
        public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
                final boolean fromCache) {
            // Looks the fragment up at delivery time instead of keeping a reference, because the
            // instance may have been recreated since the request started. If no matching fragment
            // is attached, the success is dropped without notice.
            final Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag(AbstractGiftCardOrderConfirmationFragment.class.getName());
            if (fragment instanceof AbstractGiftCardOrderConfirmationFragment) {
                ((AbstractGiftCardOrderConfirmationFragment) fragment).showOrderSuccess(order,
                        activity.getString(R.string.levelup_title_gift_card_order_success));
            }
        }

        @Override
        public void onError(final FragmentActivity activity, final ApiError error) {
            // Same lookup as onSuccess; an error that arrives while no confirmation fragment is
            // attached is dropped.
            final Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag(AbstractGiftCardOrderConfirmationFragment.class.getName());
            if (fragment instanceof AbstractGiftCardOrderConfirmationFragment) {
                ((AbstractGiftCardOrderConfirmationFragment) fragment).showOrderError(error);
            }
        }
    }
}
