/*
 * Explains why the user cannot pay, using an Error from the fragment's arguments, saved state or
 * setError. For a few known error codes it shows a local description in place of the server
 * message. For card-related codes it also shows a button that opens payment type selection. The
 * error is kept in a field that survives recreation through onSaveInstanceState and is read back
 * in onCreate. bindError applies it to the view whenever a view exists.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.net.error.ErrorCode;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.ViewUtil;

import org.jetbrains.annotations.NotNull;

public class NotPaymentEligibleFragment extends Fragment {
    /**
     * Reads the error from the arguments bundle, used only when there is no saved state.
     */
    private static final String ARGUMENT_ERROR_KEY = Key.extra(NotPaymentEligibleFragment.class, "mError");

    /**
     * Stores the error in the instance state bundle. It is derived from the same class and name as
     * the arguments key.
     */
    private static final String SAVED_ERROR_KEY = Key.extra(NotPaymentEligibleFragment.class, "mError");
    private Error error;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments. If neither holds an error, the field stays
        // null and bindError leaves the inflated layout as it is.
        if (savedInstanceState != null) {
            this.error = savedInstanceState.getParcelable(SAVED_ERROR_KEY);
        } else if (getArguments() != null) {
            this.error = getArguments().getParcelable(ARGUMENT_ERROR_KEY);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.levelup_fragment_not_payment_eligible, container, false);
        // Binding before the view is returned means the text and button visibility are already set
        // when the view is first shown.
        bindError(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtil.findView(view, android.R.id.button1)
                .setOnClickListener(new SelectPaymentClickListener());
        // Replaces whatever label the layout gives button1 with the select-payment text.
        Button selectPaymentButton = (Button) ViewUtil.findView(getView(), android.R.id.button1);
        selectPaymentButton.setText(R.string.levelup_not_payment_eligible_button_text);
    }

    /**
     * Can be called before or after the view exists. Without a view, the error is only stored and
     * onCreateView binds it later. With a view, it is bound at once.
     */
    public final void setError(final Error error) {
        this.error = error;
        final View view = getView();
        if (view != null) {
            bindError(view);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Writes the current error, possibly null, so that onCreate can restore it after
        // recreation.
        bundle.putParcelable(SAVED_ERROR_KEY, this.error);
    }

    final class SelectPaymentClickListener implements View.OnClickListener {
        private SelectPaymentClickListener() {
        }

        @Override
        public final void onClick(@NotNull View view) {
            // Opens the payment type screen without expecting a result back.
            startActivity(IntentUtil.getActivityStartIntent(requireContext(),
                    R.string.levelup_activity_select_payment_type));
        }
    }

    /**
     * Does nothing when there is no error, so the button keeps its layout visibility and the text
     * keeps its layout value. If the error has neither a known override nor a message, the text
     * view also keeps its previous text.
     */
    private void bindError(@NonNull final View view) {
        final Error error = this.error;
        String description = "";
        if (error != null) {
            final Button button = (Button) ViewUtil.findView(view, android.R.id.button1);
            final String code = error.getCode();
            // The button is shown only when the code equals the string form of DELINQUENT_BUNDLE
            // or NO_CREDIT_CARD. For example, EXCESSIVE_CHARGEBACKS has override text but still
            // hides the button.
            if (code == null || !isCardIssueCode(code)) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
            final TextView textView = (TextView) ViewUtil.findView(view, android.R.id.text1);
            final int errorDescriptionRes = errorDescriptionRes(error);
            // A value of 0 means no local override exists for this code.
            if (errorDescriptionRes != 0) {
                description = getString(errorDescriptionRes);
            }
            // description serves only as an emptiness check. The local override string is preferred over
            // the server message.
            if (!TextUtils.isEmpty(description)) {
                textView.setText(errorDescriptionRes);
            } else if (!TextUtils.isEmpty(error.getMessage())) {
                // The server message is used only when there is no local override.
                textView.setText(error.getMessage());
            }
        }
    }

    @StringRes
    private static int errorDescriptionRes(@NonNull final Error error) {
        ErrorCode errorCode = null;
        if (error.getCode() != null) {
            errorCode = ErrorCode.fromCode(error.getCode());
        }
        int descriptionRes = 0;
        if (errorCode != null) {
            switch (errorCode) {
                case DEBIT_CARD_ONLY:
                    descriptionRes = R.string.levelup_not_payment_eligible_description_override_debit_card_only;
                    break;
                case DELINQUENT_BUNDLE:
                    descriptionRes = R.string.levelup_not_payment_eligible_description_override_delinquent_bundle;
                    break;
                case EXCESSIVE_CHARGEBACKS:
                    descriptionRes = R.string.levelup_not_payment_eligible_description_override_excessive_chargebacks;
                    break;
                case NO_CREDIT_CARD:
                    descriptionRes = R.string.levelup_not_payment_eligible_description_override_no_card;
                    break;
                default:
                    break;
            }
        }
        return descriptionRes;
    }


    /**
     * Requires a non-null code. bindError checks for null before calling.
     */
    private static boolean isCardIssueCode(final String code) {
        return code.equals(ErrorCode.DELINQUENT_BUNDLE.toString()) || code.equals(ErrorCode.NO_CREDIT_CARD.toString());
    }


}
