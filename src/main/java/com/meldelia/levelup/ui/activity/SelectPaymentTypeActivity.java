/*
 * Hosts the add card form and turns the add card answer into this screen's result. onCreate puts
 * CreditCardAddFragmentImpl into the content frame. The form then asks that fragment for the
 * expiration picker and for a worker fragment to send its request, and the worker is built with
 * AddCardCallback. The callback parses the card out of the answer, hands it back to the caller
 * under the review order's card extra with RESULT_OK and closes the screen; a failed request only
 * shows a dialog.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractRequestCallback;
import com.meldelia.levelup.ui.campaign.ErrorDialogPresenter;
import com.meldelia.levelup.ui.fragment.AbstractCreditCardAddFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ExpirationDialogFragment;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment type selection named by levelup_activity_select_payment_type. Cards are the one
 * payment type, so it shows the add card form and finishes once the card is added, with the card.
 */
public class SelectPaymentTypeActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_payment_method);
        // Only on a fresh start: after recreation the fragment manager restores the form by
        // itself, and adding it again would stack a second form.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.levelup_activity_content,
                    new CreditCardAddFragmentImpl(), AbstractCreditCardAddFragment.class.getName()).commit();
        }
    }

    /**
     * The add card form, with the expiration picker and the add card worker.
     */
    public static final class CreditCardAddFragmentImpl extends AbstractCreditCardAddFragment {

        @Override
        protected void showExpirationDialog(final int year, final int month) {
            ExpirationDialogFragment.newInstance(this, year, month)
                    .show(requireFragmentManager(), ExpirationDialogFragment.class.getName());
        }

        @Override
        protected LevelUpWorkerFragment<?> createWorkerFragment(final Request request) {
            // Every add card request the form builds runs with a new AddCardCallback, so its
            // answer always ends in the result handling below.
            return LevelUpWorkerFragment.newInstance(request, new AddCardCallback());
        }
    }

    /**
     * Finishes the screen once the card is added; an error is shown and the form stays.
     */
    static final class AddCardCallback extends AbstractRequestCallback {

        /**
         * Lets the callback be written into and rebuilt from a Parcel along with the worker; it
         * holds no state, so the Parcel constructor reads nothing.
         */
        public static final Parcelable.Creator<AddCardCallback> CREATOR = createCreator(AddCardCallback.class);

        AddCardCallback() {
        }

        AddCardCallback(final Parcel source) {
        }

        /**
         * @return the added card.
         */
        @Override
        public Parcelable onProcessResponse(final Context context, final ApiError response) {
            try {
                return CreditCard.fromJson(new JSONObject(response.data).getJSONObject("credit_card"));
            } catch (final JSONException e) {
                // An answer without a readable credit_card object gives a null result instead of
                // an error.
                return null;
            }
        }

        @Override
        public void onSuccess(final FragmentActivity activity, final ApiError response, final Parcelable result,
                final boolean fromCache) {
            // The review order takes the added card under its card extra.
            activity.setResult(RESULT_OK, new Intent().putExtra(ReviewOrderActivity.Companion.getCardExtra(), result));
            activity.finish();
        }

        @Override
        public void onError(final FragmentActivity activity, final ApiError error) {
            new ErrorDialogPresenter(activity, error).show();
        }
    }
}
