/*
 * Runs the gift card purchase flow. The activity loads app constants, keeps the merchant name,
 * image URL and id from them, and only then adds the order form fragment. The order form builds a
 * value order from the user's input plus the activity's merchant id and name, and moves on to a
 * confirmation fragment. The confirmation fragment either shows an error dialog or clears the back
 * stack and slides in the success fragment. Merchant state lives in the activity fields and
 * reaches the fragments through their arguments. Two dialog fragments cover order errors and users
 * who are not eligible to pay.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.campaign.ErrorMessages;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderConfirmationFragment;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderFragment;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderSuccessFragment;
import com.meldelia.levelup.ui.loaders.AppConstantsLoaderCallbacks;

/**
 * An activity for displaying the {@link GiftCardOrderFragmentImpl}.
 * <p>
 * The merchant values loaded here are passed to the child fragments via their arguments.
 */
public class GiftCardOrderActivity extends BaseDrawerActivity {

    /**
     * Identifies the constants loader within this activity's LoaderManager. Because the same id is
     * used across recreations, initLoader reattaches to the existing loader instead of creating a
     * new one.
     */
    public static final int appConstantsLoaderId = IdGenerator.generateId();

    /**
     * Merchant display name handed to the order and confirmation fragments. It is set from the
     * constants, or from the app name string when the constants carry no name.
     */
    @Nullable
    private String merchantName;

    /**
     * Image URL from the constants, passed to the order fragment; it stays null if the constants
     * have none.
     */
    @Nullable
    private String merchantImageUrl;

    /**
     * Written by onDisplayMerchantId and read when the order fragment is created and when an order
     * is built. It holds 0 until that callback has run.
     */
    private long merchantId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LevelUpResources.layout.levelup_activity_gift_card_order);

        // The refresh worker is started only on first creation, so a configuration change does not
        // issue the constants request again.
        if (savedInstanceState == null) {
            // Launch a refresh fragment to get the app constants.
            final Request appConstantsRequest = new AppConstantsRequestBuilder(this,
                    new DefaultCacheRetriever())
                    .build(
                            AccessTokens.getAccessToken(this),
                            (int)AppIdentifier.getAppId(this));
            final AppConstantsRefreshCallback appConstantsCallback =
                    new AppConstantsRefreshCallback(
                            appConstantsRequest,
                            AppConstantsRefreshCallback.class.getName());
            LevelUpWorkerFragment.startWorkerIfAbsent(
                    getSupportFragmentManager(),
                    appConstantsRequest,
                    appConstantsCallback);
        }

        // On every creation: after recreation this reconnects to the loader, whose constants fill
        // the merchant fields again.
        LoaderManager.getInstance(this).initLoader(
                appConstantsLoaderId,
                null,
                new AppConstantsLoaderCallbacks(this) {
                    @Override
                    public void onConstantsLoaded(@NonNull final AppConstants constants) {
                        super.onConstantsLoaded(constants);

                        // Falls back to the app name so the order screens never receive a null
                        // merchant name.
                        merchantName = constants.getName() != null
                                ? constants.getName()
                                : GiftCardOrderActivity.this.getString(LevelUpResources.Strings.app_name);

                        merchantImageUrl = constants.getImageUrl();

                        // The lookup by tag stops a redelivered result, or a fragment restored
                        // after recreation, from adding a second order form.
                        Fragment orderFragment = getSupportFragmentManager()
                                .findFragmentByTag(AbstractGiftCardOrderFragment.class.getName());

                        if (orderFragment == null) {
                            // The arguments take the field values at this moment, so the merchant
                            // id is whatever onDisplayMerchantId has stored by now, or 0 if it has
                            // not run.
                            orderFragment = new GiftCardOrderFragmentImpl();
                            ((GiftCardOrderFragmentImpl)orderFragment).initArguments(
                                    new Bundle(),
                                    merchantId,
                                    merchantName,
                                    merchantImageUrl);

                            final FragmentManager fragmentManager =
                                    getSupportFragmentManager();
                            // Loader results can arrive after the activity has saved its state,
                            // where a plain commit throws IllegalStateException.
                            // commitAllowingStateLoss avoids that, at the cost that this add can
                            // be lost if the state is later restored.
                            fragmentManager
                                    .beginTransaction()
                                    .add(
                                            LevelUpResources.id.levelup_activity_content,
                                            orderFragment,
                                            AbstractGiftCardOrderFragment.class.getName())
                                    .commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onDisplayMerchantId(int merchantId) {
                        // Stored on the activity because showOrderConfirmation later reads it
                        // straight from the host.
                        GiftCardOrderActivity.this.merchantId = merchantId;
                    }
                });
    }

    /**
     * Concrete implementation of {@link AbstractGiftCardOrderSuccessFragment}, shown by
     * {@link GiftCardOrderConfirmationFragmentImpl}.
     */
    public static final class GiftCardOrderSuccessFragmentImpl
            extends AbstractGiftCardOrderSuccessFragment {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            final Activity activity = requireActivity();
            // Titles the host for the success step of the flow.
            activity.setTitle(LevelUpResources.Strings.levelup_title_gift_card_order_success);
        }

        /**
         * Opens the support activity.
         */
        @Override
        public void openSupport() {
            // The target activity is named by a string resource, and IntentUtil turns it into the
            // start intent.
            final Intent supportIntent = IntentUtil.getActivityStartIntent(
                    requireContext(),
                    LevelUpResources.Strings.levelup_activity_support);
            startActivity(supportIntent);
        }
    }

    /**
     * Dialog for displaying order error messages to a user.
     */
    public static final class GiftCardOrderErrorDialogFragment extends DialogFragment {

        /**
         * These keys are shared with showOrderError, which fills both values before showing the
         * dialog.
         */
        private static final String titleArgKey = Key.extra(
                GiftCardOrderErrorDialogFragment.class, "title");

        private static final String messageArgKey = Key.extra(
                GiftCardOrderErrorDialogFragment.class, "message");

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            // Expects the arguments set by showOrderError; the dialog has no default title or
            // message of its own.
            final Bundle args = getArguments();
            builder.setTitle(args.getCharSequence(titleArgKey));
            builder.setMessage(args.getCharSequence(messageArgKey));
            // A null listener means the OK button only dismisses the dialog.
            builder.setPositiveButton(LevelUpResources.Strings.levelup_generic_ok, null);
            return builder.create();
        }
    }

    /**
     * Concrete implementation of {@link AbstractGiftCardOrderConfirmationFragment}, shown by
     * {@link GiftCardOrderFragmentImpl}.
     */
    public static final class GiftCardOrderConfirmationFragmentImpl
            extends AbstractGiftCardOrderConfirmationFragment {

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            final Activity activity = requireActivity();
            // Titles the host for the confirmation step.
            activity.setTitle(LevelUpResources.Strings.levelup_title_gift_card_order_confirmation);
        }

        @Override
        public void showOrderError(@NonNull final ApiError error) {
            final FragmentManager fragmentManager = requireFragmentManager();
            // Runs queued transactions first, so a dialog committed by an earlier show call is
            // already findable by its tag.
            fragmentManager.executePendingTransactions();

            final String dialogTag = GiftCardOrderErrorDialogFragment.class.getName();

            // Only one error dialog is shown at a time; errors that arrive while it is up are
            // dropped.
            if (fragmentManager.findFragmentByTag(dialogTag) == null) {
                final Context context = requireContext();
                // The ApiError is turned into display text here, and only that text is stored in
                // the dialog's arguments.
                final CharSequence title = ErrorMessages.getErrorTitle(context, error);
                final CharSequence message = ErrorMessages.getErrorMessage(context, error);

                final DialogFragment dialogFragment = new GiftCardOrderErrorDialogFragment();
                final Bundle args = new Bundle();
                args.putCharSequence(GiftCardOrderErrorDialogFragment.titleArgKey, title);
                args.putCharSequence(GiftCardOrderErrorDialogFragment.messageArgKey, message);
                dialogFragment.setArguments(args);
                dialogFragment.show(fragmentManager, dialogTag);
            }
        }

        @Override
        public void showOrderSuccess(
                @NonNull final GiftCardValueOrder giftCardValueOrder,
                @NonNull final String toolbarTitle) {

            // The success fragment receives the placed order and the toolbar title through its
            // arguments.
            final GiftCardOrderSuccessFragmentImpl successFragment =
                    new GiftCardOrderSuccessFragmentImpl();
            successFragment.initArguments(
                    new Bundle(),
                    giftCardValueOrder,
                    toolbarTitle);

            final FragmentManager fragmentManager = requireFragmentManager();
            // Pops every back stack entry, including the confirmation step, so Back after success
            // cannot return to an order that was already placed. The pop and the commit below are
            // both queued and run in that order.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);


            // setCustomAnimations applies to the replace that follows it, and an exit animation of
            // 0 lets the outgoing fragment leave without animation. This entry is itself put on
            // the back stack, so Back from the success screen removes it and shows the original
            // order form, which was added with no back stack entry.
            requireFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                        .setCustomAnimations(
                                LevelUpResources.Animation.levelup_window_slide_up,
                                0)
                        .replace(
                                LevelUpResources.id.levelup_activity_content,
                                successFragment,
                                AbstractGiftCardOrderSuccessFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Dialog shown to the user when not eligible to make gift card payments. Cancelling it
     * finishes the activity.
     */
    public static final class NotPaymentEligibleDialogFragment extends DialogFragment {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCancel(final DialogInterface dialog) {
            super.onCancel(dialog);
            // Back press or an outside touch cancels the dialog and closes the whole gift card
            // flow. Closing it through the button is a dismiss, not a cancel, so it leaves the
            // activity open.
            requireActivity().finish();
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            builder.setTitle(LevelUpResources.Strings.levelup_gift_card_not_payment_eligible_dialog_title);
            builder.setMessage(LevelUpResources.Strings.levelup_gift_card_not_payment_eligible_dialog_message);

            builder.setPositiveButton(
                    LevelUpResources.Strings.levelup_gift_card_not_payment_eligible_dialog_positive_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Opens payment type selection. AlertDialog dismisses itself after the
                            // click, so the order activity stays alive behind the new screen.
                            final Intent intent = IntentUtil.getActivityStartIntent(
                                    requireContext(),
                                    LevelUpResources.Strings.levelup_activity_select_payment_type);
                            startActivity(intent);
                        }
                    });
            return builder.create();
        }
    }

    /**
     * Concrete implementation of {@link AbstractGiftCardOrderFragment}, shown by {@link
     * GiftCardOrderActivity}.
     */
    public static final class GiftCardOrderFragmentImpl
            extends AbstractGiftCardOrderFragment {

        /**
         * Tag of the {@link NotPaymentEligibleDialogFragment}.
         */
        private static final String notPaymentEligibleDialogTag =
                NotPaymentEligibleDialogFragment.class.getName();

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            final Activity activity = requireActivity();
            // Titles the host for the order form step.
            activity.setTitle(LevelUpResources.Strings.levelup_title_gift_card_order);
        }

        /**
         * Shows the {@link NotPaymentEligibleDialogFragment} unless it is already shown.
         */
        @Override
        public void showNotPaymentEligibleDialog() {
            final FragmentManager fragmentManager = requireFragmentManager();
            // The tag check keeps a single eligibility dialog even when this is called repeatedly.
            if (fragmentManager.findFragmentByTag(notPaymentEligibleDialogTag) == null) {
                final NotPaymentEligibleDialogFragment dialog =
                        new NotPaymentEligibleDialogFragment();
                dialog.show(fragmentManager, notPaymentEligibleDialogTag);
            }
        }

        /**
         * Dismisses the {@link NotPaymentEligibleDialogFragment} if it is shown.
         */
        @Override
        public void dismissNotPaymentEligibleDialog() {
            final FragmentManager fragmentManager = requireFragmentManager();
            final Fragment frag = fragmentManager.findFragmentByTag(notPaymentEligibleDialogTag);
            if (frag != null){
                // The cast holds because, in this code, only a NotPaymentEligibleDialogFragment is
                // ever shown under this tag.
                final DialogFragment dialogFragment = (DialogFragment) frag;
                dialogFragment.dismiss();
            }
        }

        @Override
        public void showOrderConfirmation(
                @NonNull final MonetaryValue orderPrice,
                @NonNull final String currency,
                @NonNull final String orderFirstName,
                @NonNull final String orderLastName) {

            // This cast requires the fragment to be hosted by GiftCardOrderActivity, since it
            // reads the merchant fields directly from that activity.
            final GiftCardOrderActivity hostActivity =
                    (GiftCardOrderActivity) requireActivity();

            // Combines the host's merchant id with the form values; the id is 0 if the constants
            // never reported one.
            final GiftCardValueOrder order = new GiftCardValueOrder(
                    null,
                    hostActivity.merchantId,
                    null,
                    orderFirstName,
                    currency,
                    orderLastName,
                    orderPrice);

            final AbstractGiftCardOrderConfirmationFragment fragment =
                    new GiftCardOrderConfirmationFragmentImpl();
            fragment.initArguments(
                    new Bundle(),
                    order,
                    hostActivity.merchantName);

            final FragmentManager fragmentManager = requireFragmentManager();
            // Added to the back stack, so Back from the confirmation screen returns to the order
            // form.
            fragmentManager
                    .beginTransaction()
                        .addToBackStack(null)
                        .replace(
                                LevelUpResources.id.levelup_activity_content,
                                fragment,
                                AbstractGiftCardOrderConfirmationFragment.class.getName())
                    .commit();
        }
    }
}
