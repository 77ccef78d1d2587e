/*
 * Runs the gift card order form. It shows the merchant name, downloads the merchant image on a
 * background thread and, on first creation only, requests the user's payment method.
 * EligibilityCallback stores that payment method and tells the fragment, found by its class-name
 * tag, to show or dismiss the not-eligible dialog. The submit button checks the amount and both
 * names. Only when all pass does it pass a cent-based MonetaryValue, USD and the trimmed names to
 * showOrderConfirmation. initArguments must run before the fragment is added.
 */
package com.meldelia.levelup.ui.fragment.giftcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestFactory;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractRequestCallback;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;
import com.meldelia.levelup.ui.campaign.FieldValidator;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * The gift card order form: the merchant's name and image, the amount in whole dollars (within
 * levelup_gift_card_order_min_amount and _max_amount) and the recipient's name. The user's payment
 * method is fetched first: without one the user is not payment eligible. Added under the tag of this
 * class's name.
 */
public abstract class AbstractGiftCardOrderFragment extends Fragment {

    private static final String ARG_MERCHANT_ID = Key.extra(AbstractGiftCardOrderFragment.class, "merchantId");

    private static final String ARG_NAME = Key.extra(AbstractGiftCardOrderFragment.class, "name");

    private static final String ARG_IMAGE_URL = Key.extra(AbstractGiftCardOrderFragment.class, "imageUrl");

    /**
     * Adds to the given bundle and sets it as the arguments. The image URL may be null, in which
     * case onActivityCreated loads no image.
     */
    public final void initArguments(final Bundle args, final long merchantId, final String name,
            final String imageUrl) {
        args.putLong(ARG_MERCHANT_ID, merchantId);
        args.putString(ARG_NAME, name);
        args.putString(ARG_IMAGE_URL, imageUrl);
        setArguments(args);
    }

    public abstract void showNotPaymentEligibleDialog();

    public abstract void dismissNotPaymentEligibleDialog();

    /**
     * Called with a valid order form.
     */
    public abstract void showOrderConfirmation(MonetaryValue price, String currency, String firstName,
            String lastName);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_gift_card_order, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists at this point because onCreateView has already returned it.
        final View view = requireView();
        ((TextView) view.findViewById(android.R.id.title)).setText(
                getString(R.string.levelup_gift_card_order_merchant_format, requireArguments().getString(ARG_NAME)));
        final String imageUrl = requireArguments().getString(ARG_IMAGE_URL);
        if (null != imageUrl) {
            final ImageView image = view.findViewById(android.R.id.icon);
            // The download and decode run on a plain thread, so the UI thread never waits on the
            // network.
            new Thread(() -> {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // post moves setImageBitmap onto the UI thread. decodeStream returns null for
                    // data it cannot decode, which leaves the image view empty.
                    image.post(() -> image.setImageBitmap(bitmap));
                } catch (final Exception e) {
                    // The form shows without the image.
                }
            }).start();
        }
        // Every tap revalidates the current field contents.
        view.findViewById(android.R.id.button1).setOnClickListener(v -> submit());
        // The request is sent only on first creation; after recreation it is not sent again.
        if (null == savedInstanceState) {
            LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(),
                    new PaymentMethodRequestFactory(requireContext(), new DefaultCacheRetriever())
                            .newGetPaymentMethodRequest(), new EligibilityCallback());
        }
    }

    private void submit() {
        final View view = requireView();
        final EditText amount = view.findViewById(R.id.levelup_gift_card_order_amount);
        final EditText firstName = view.findViewById(R.id.levelup_user_first_name);
        final EditText lastName = view.findViewById(R.id.levelup_user_last_name);
        // Bounds in whole dollars, both inclusive.
        final int min = getResources().getInteger(R.integer.levelup_gift_card_order_min_amount);
        final int max = getResources().getInteger(R.integer.levelup_gift_card_order_max_amount);
        long dollars;
        try {
            // Empty, non-numeric or out-of-range text makes parseLong throw, and -1 then fails the
            // range check. Example: " 25 " trims to 25, which is valid when min ≤ 25 ≤ max.
            dollars = Long.parseLong(amount.getText().toString().trim());
        } catch (final NumberFormatException e) {
            dollars = -1;
        }
        final boolean amountValid = dollars >= min && dollars <= max;
        // A valid amount clears the error, so a corrected field loses its earlier message.
        amount.setError(amountValid ? null : getString(R.string.levelup_gift_card_order_amount_invalid_format, min, max));
        // The non-short-circuit & runs both validators, so each name field shows its own error
        // even when the first one fails.
        final boolean namesValid = FieldValidator.validate(firstName) & FieldValidator.validate(lastName);
        if (amountValid && namesValid) {
            // Converts whole dollars to cents: 25 becomes MonetaryValue(2500). The currency is
            // always USD.
            showOrderConfirmation(new MonetaryValue(dollars * 100), "USD", firstName.getText().toString().trim(),
                    lastName.getText().toString().trim());
        }
    }

    /**
     * Stores the user's payment method and shows the not payment eligible dialog when there is none.
     */
    static final class EligibilityCallback extends AbstractRequestCallback {

        /**
         * Creator the worker uses to rebuild this callback; the callback holds no state.
         */
        public static final Parcelable.Creator<EligibilityCallback> CREATOR = createCreator(EligibilityCallback.class);

        EligibilityCallback() {
        }

        /**
         * Nothing to read, since writeToParcel has no fields to write.
         */
        EligibilityCallback(final Parcel source) {
        }

        @Override
        public Parcelable onProcessResponse(final Context context, final ApiError response) throws JSONException {
            // optJSONObject gives null when payment_method is absent or is not an object, and
            // store is called with that null too.
            final JSONObject method = new JSONObject(response.data).optJSONObject("payment_method");
            PaymentMethodContract.store(context, method);
            // A result stands for a payment method.
            return null == method ? null : Bundle.EMPTY;
        }

        @Override
        public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
                final boolean fromCache) {
            final Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag(AbstractGiftCardOrderFragment.class.getName());
            // Shows the dialog only for a fresh response with no payment method. A cached
            // response, or one that has a method, dismisses it. Example: cached and no method
            // gives dismiss; from the network and no method gives show.
            if (fragment instanceof AbstractGiftCardOrderFragment && null == result && !fromCache) {
                ((AbstractGiftCardOrderFragment) fragment).showNotPaymentEligibleDialog();
            } else if (fragment instanceof AbstractGiftCardOrderFragment) {
                ((AbstractGiftCardOrderFragment) fragment).dismissNotPaymentEligibleDialog();
            }
        }

        @Override
        public void onError(final FragmentActivity activity, final ApiError error) {
            // Errors go to a general error dialog on the activity; the not-eligible dialog is left
            // as it is.
            new ErrorDialogPresenter(activity, error).show();
        }
    }
}
