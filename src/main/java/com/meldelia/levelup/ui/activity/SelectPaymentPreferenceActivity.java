package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.fragment.AbstractSelectPaymentPreferenceFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Displays a {@link AbstractSelectPaymentPreferenceFragment}.
 */
public class SelectPaymentPreferenceActivity extends BaseDrawerActivity {
    /**
     * The key for the {@link PaymentPreferenceType} extra.
     */
    private static final String paymentPreferenceTypeExtra = Key
            .extra(AbstractSelectPaymentPreferenceFragment.class, "selectedPaymentPreferenceType");

    /**
     * Sets whichever payment preference is currently selected by the user, so it may be configured by
     * the activity.
     *
     * @param intent The {@link Intent} whose extras we're adding this to.
     * @param selectedPaymentPreferenceType The {@link PaymentPreferenceType} that the user currently
     * has selected, if any.
     */
    public static void putPaymentPreferenceType(final Intent intent,
            final PaymentPreferenceType selectedPaymentPreferenceType) {
        // The enum name is stored; null stands for no selection and reads back as no selection.
        final String putValue = selectedPaymentPreferenceType != null
                ? selectedPaymentPreferenceType.name()
                : null;
        // The key is built from the fragment class and a field name, so the writer and the reader
        // must use this same constant.
        intent.putExtra(paymentPreferenceTypeExtra, putValue);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LevelUpResources.layout.levelup_activity_select_payment_preference);
        setTitle(LevelUpResources.Strings.levelup_title_select_payment_preference);

        // The request and fragment are created only on a fresh start; after recreation the
        // fragment manager restores the fragment.
        if (savedInstanceState == null) {
            final Request request = new AppConstantsRequestBuilder(this,
                    new DefaultCacheRetriever()).build(AccessTokens.getAccessToken(this),
                    (int) AppIdentifier.getAppId(this));

            final AppConstantsRefreshCallback callback = new AppConstantsRefreshCallback(
                    request, AppConstantsRefreshCallback.class.getName());

            // Unlike the rewards screen, no content URI is passed with this app constants request.
            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), request, callback);

            final AbstractSelectPaymentPreferenceFragment fragment = new SelectPaymentPreferenceFragmentImpl();

            // By default nothing is selected. However, if a type was sent with the intent, use that.
            final String paymentPreferenceTypeName = getIntent().getStringExtra(paymentPreferenceTypeExtra);
            final PaymentPreferenceType selectedPaymentPreferenceType;
            if (paymentPreferenceTypeName != null) {
                // valueOf throws IllegalArgumentException for a name that is not a
                // PaymentPreferenceType constant, so the extra should come from
                // putPaymentPreferenceType.
                selectedPaymentPreferenceType = PaymentPreferenceType.valueOf(paymentPreferenceTypeName);
            } else {
                selectedPaymentPreferenceType = null;
            }

            fragment.initArguments(new Bundle(), selectedPaymentPreferenceType);

            getSupportFragmentManager().beginTransaction()
                    .add(LevelUpResources.id.levelup_activity_content, fragment,
                            AbstractSelectPaymentPreferenceFragment.class.getName())
                    .commit();
        }
    }

    /**
     * {@link AbstractSelectPaymentPreferenceFragment} that finishes the activity once the selection
     * is complete.
     */
    public static final class SelectPaymentPreferenceFragmentImpl extends AbstractSelectPaymentPreferenceFragment {

        @Override
        public final void onSelectionComplete() {
            // The screen closes as soon as a selection is complete.
            requireActivity().finish();
        }
    }
}
