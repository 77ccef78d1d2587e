/*
 * Shows a banner message tied to the current payment token, which is read from the payment token
 * content provider through a cursor loader. Each load result can update mPaymentToken and the
 * banner text, sliding the banner down when a message appears and up, then GONE, when it
 * disappears. The text comes from an override string resource when that resource is non-empty, and
 * otherwise from the token's own message. Tapping the banner opens the payment-type selection
 * screen only when the token's action is ADD_PAYMENT_METHOD.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.model.factory.cursor.PaymentTokenCursorFactory;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.PostLoginAction;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.loaders.CursorLoaderCallbacks;

/**
 * A Fragment for displaying a PaymentToken message.
 */
public class PaymentTokenMessageFragment extends androidx.fragment.app.Fragment {

    /**
     * The data ID to use for our PaymentToken loader.
     */
    private static final int LOADER_ID = IdGenerator.generateId();

    /**
     * TextView in which to display the "code was scanned" message.
     */
    TextView mMessageView;

    /**
     * The payment token for which we're displaying a message.
     */
    PaymentToken mPaymentToken;

    /**
     * Loader callbacks that populate the user's Payment Token message.
     */
    final class PaymentTokenLoaderCallbacks extends CursorLoaderCallbacks {

        /**
         * Construct a new callback.
         *
         * @param activity the running Activity.
         */
        PaymentTokenLoaderCallbacks(@NonNull final Activity activity) {
            // The activity passed here is what getUri and convertCursor use as their context,
            // through the inherited activity field.
            super(activity);
        }

        @Override
        public void onDataLoaded(@NonNull final Object data) {
            // The data is the PaymentToken built by convertCursor.
            final PaymentToken paymentToken = (PaymentToken) data;

            // A token with no message is ignored unless the banner shows, which then hides.
            if (hasMessage(paymentToken) || mMessageView.getVisibility() == View.VISIBLE) {
                // The token is stored only when it has a message or is hiding a visible banner.
                // That stored token is what a tap on the banner acts on.
                mPaymentToken = paymentToken;

                // If we have a payment token, then check if there is an order scanned message
                // override from resources
                String orderScannedMessage = null;
                // A token with a message shows the override string resource when that resource is
                // non-empty. If the override resource is empty, the token's own message is shown
                // instead.
                if ((null != mPaymentToken)
                        && !TextUtils.isEmpty(mPaymentToken.getMessage())) {
                    orderScannedMessage =
                            getString(LevelUpResources.Strings.levelup_code_screen_payment_message_override);

                    if (TextUtils.isEmpty(orderScannedMessage)) {
                        orderScannedMessage = mPaymentToken.getMessage();
                    }
                }

                // Setting null clears the text when the token carries no message.
                mMessageView.setText(orderScannedMessage);

                final boolean hasMessage = !TextUtils.isEmpty(orderScannedMessage);
                // Visibility is read before any change, so the branches below compare the old
                // state with the new text.
                final boolean isAlreadyShowing = mMessageView.getVisibility() == View.VISIBLE;

                // With no message and a visible banner, it slides up. With a message and a hidden
                // banner, it slides down. With a message and a visible banner, only the text
                // changes.
                if (!hasMessage && isAlreadyShowing) {
                    //Hide with animation
                    final Activity activity = requireActivity();
                    final Animation messageAnim = AnimationUtils.loadAnimation(activity,
                            LevelUpResources.Animation.levelup_payment_message_slide_up);
                    // GONE is set only when the animation ends, so the slide-up stays visible
                    // while it plays.
                    messageAnim.setAnimationListener(
                            new NoOpAnimationListener() {
                                @Override
                                public void onAnimationEnd(final Animation animation) {
                                    mMessageView.setVisibility(View.GONE);
                                }
                            });
                    mMessageView.startAnimation(messageAnim);
                } else if (hasMessage && !isAlreadyShowing) {
                    //Show with animation
                    final Context context = getContext();
                    @SuppressWarnings("ConstantConditions")
                    final Animation messageAnim = AnimationUtils.loadAnimation(context,
                            LevelUpResources.Animation.levelup_payment_message_slide_down);
                    // The view is made visible before the animation starts so that the slide-down
                    // is drawn.
                    mMessageView.setVisibility(View.VISIBLE);
                    mMessageView.startAnimation(messageAnim);
                }
            }
        }

        @NonNull
        @Override
        public Uri getUri() {
            // Points the loader at the payment token content URI.
            return PaymentTokenContract.getContentUri(activity);
        }

        @NonNull
        @Override
        public Object convertCursor(@NonNull final Cursor cursor) {
            // Turns the loaded cursor into a PaymentToken through PaymentTokenCursorFactory.
            return new PaymentTokenCursorFactory(activity).from(cursor);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(LevelUpResources.layout.levelup_fragment_payment_token_message,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the banner and routes taps to the overridable onMessageClicked.
        mMessageView = ViewUtil.findView(view, LevelUpResources.id.levelup_payment_token_message);
        mMessageView.setOnClickListener(this::onMessageClicked);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume. When a loader is already registered under LOADER_ID, initLoader
        // reuses it rather than creating a second one.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, new PaymentTokenLoaderCallbacks(getActivity()));
    }

    /**
     * Test if this payment token has a message.
     *
     * @param token the token.
     * @return true if this payment token has a message.
     */
    protected static boolean hasMessage(@NonNull final PaymentToken token) {
        // Returns false for a null or empty message, as TextUtils.isEmpty treats both as empty.
        return !TextUtils.isEmpty(token.getMessage());
    }

    /**
     * Listen for clicks on the message itself. Subclasses may override.
     */
    protected void onMessageClicked(@NonNull final View view) {
        // Nothing happens until a load has stored a token.
        if (null == mPaymentToken) {
            return;
        }

        final String action = mPaymentToken.getAction();

        // A null action, or any action other than ADD_PAYMENT_METHOD, is ignored.
        if (action != null &&
                PostLoginAction.ADD_PAYMENT_METHOD == PostLoginAction.fromString(action)) {
            startActivity(IntentUtil.getActivityStartIntent(requireContext(),
                    LevelUpResources.Strings.levelup_activity_select_payment_type));
        }
    }

    /**
     * An AnimationListener whose methods all do nothing, so a subclass overrides only the callback
     * it needs.
     */
    static class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(final Animation animation) {
            // No-op.
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // No-op.
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
            // No-op.
        }
    }
}
