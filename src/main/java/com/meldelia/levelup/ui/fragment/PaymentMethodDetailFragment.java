/*
 * Shows the user's current payment method as a card header plus a list of label and value rows,
 * with buttons to change the payment type or the payment preference. onViewCreated binds the
 * views, hides the content and starts a PaymentMethodLoader. Each onLoadFinished call stores the
 * result in mPaymentMethod, resets the header and rows, rebuilds them for a credit card, a debit
 * card or the "none" case, and then reveals the content. onResume hands a fresh get-payment-method
 * request to LevelUpWorkerFragment.startWorkerIfAbsent together with the payment method content
 * URI. The button handlers read mPaymentMethod, so they act on the most recently loaded method.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.PaymentMethodRequestFactory;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceActivity;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceAutoReloadActivity;
import com.meldelia.levelup.ui.callback.PaymentMethodRefreshCallback;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.TextHelper;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.loader.PaymentMethodLoader;

/**
 * Displays the user's current payment method and allows them to change it.
 */
public final class PaymentMethodDetailFragment extends AbstractContentFragment {

    /**
     * The loader ID to use when loading payment methods.
     */
    private static final int LOADER_ID = IdGenerator.generateId();

    /**
     * View references bound in onViewCreated and cleared in onDestroyView, so they are usable only
     * while the fragment's view exists.
     */
    private TextView mLast4Text;
    private TextView mCardTypeText;
    private ImageView mHeaderImage;
    private ViewGroup mItemsContainer;
    private TextView mNoneText;

    private Button mPrimaryButton;
    private Button mSecondaryButton;

    /**
     * Result of the latest load, or null when there is none. The preference rows and the secondary
     * button's handler both read it.
     */
    private AbstractPaymentMethod mPaymentMethod;

    /**
     * {@link LoaderManager.LoaderCallbacks} implementation that receives the current
     * {@link AbstractPaymentMethod}.
     */
    final class PaymentMethodLoaderCallbacks implements LoaderManager.LoaderCallbacks<AbstractPaymentMethod> {
        /**
         * Builds the loader with the fragment's context. The id and args are not used.
         */
        @Override
        @NonNull
        public Loader<AbstractPaymentMethod> onCreateLoader(final int id,
                                                            @Nullable final Bundle args) {
            return new PaymentMethodLoader(requireContext());
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<AbstractPaymentMethod> loader,
                                   @Nullable final AbstractPaymentMethod data) {
            // Assigned first because addPaymentPreferenceRows reads the field rather than a
            // parameter.
            mPaymentMethod = data;

            // Texts and tags are cleared so values from an earlier card do not remain when a later
            // load falls into the "none" branch, which never sets them.
            mLast4Text.setText(null);
            mLast4Text.setTag(null);

            mCardTypeText.setText(null);
            mCardTypeText.setTag(null);

            // Hidden by default. Only the "none" branch shows it again.
            mNoneText.setVisibility(View.GONE);

            // Clear old details.
            mItemsContainer.removeAllViews();

            // Pick the correct header image.
            if (mPaymentMethod instanceof CreditCardPaymentMethod) {
                // Credit card branch. The rows are added in this order: payment method, expiration
                // date, then any preference rows.
                final CreditCardPaymentMethod paymentMethod = (CreditCardPaymentMethod) mPaymentMethod;
                final CreditCardPaymentMethod.Metadata metadata = paymentMethod.getMetadata();

                final String issuer = metadata.getIssuer();

                // Maps the issuer name to a logo. For example, "Visa" gives the Visa drawable, and
                // an unrecognised issuer gives the "none" drawable.
                final int headerImageId = getIssuerLogoResId(issuer);
                mHeaderImage.setImageResource(headerImageId);
                mHeaderImage.setTag(headerImageId);

                // "Discover" gets the dark text colour and every other issuer gets the light one.
                // The resource id is resolved to an actual colour for the text views.
                final int textColorId = getIssuerTextColorResId(issuer);
                final int textColor = ContextCompat.getColor(requireActivity(), textColorId);

                // The tag holds the colour resource id, not the resolved colour value.
                mCardTypeText.setTag(textColorId);
                mCardTypeText.setTextColor(textColor);
                mCardTypeText.setText(LevelUpResources.Strings.levelup_payment_method_credit);

                mLast4Text.setTag(textColorId);
                mLast4Text.setTextColor(textColor);
                mLast4Text.setText(getString(LevelUpResources.Strings.levelup_payment_method_last_4_format,
                        metadata.getLast4()));

                // Adds the "payment method" row and fills its value with the card description.
                addPaymentMethodItem().setText(paymentMethod.getDescription());

                // Adds the expiration row, where the year is shortened to two digits.
                addExpirationDateItem(metadata.getExpirationMonth(),
                        metadata.getExpirationYear());

                addPaymentPreferenceRows();
            } else if (mPaymentMethod instanceof DebitCardPaymentMethod) {
                // Debit card branch. It matches the credit branch except for the card-type label.
                final DebitCardPaymentMethod paymentMethod = (DebitCardPaymentMethod) mPaymentMethod;
                final DebitCardPaymentMethod.Metadata metadata = paymentMethod.getMetadata();

                final String issuer = metadata.getIssuer();
                final int headerImageId = getIssuerLogoResId(issuer);

                mHeaderImage.setImageResource(headerImageId);
                mHeaderImage.setTag(headerImageId);

                final int textColorId = getIssuerTextColorResId(issuer);
                final int textColor = ContextCompat.getColor(requireActivity(), textColorId);

                mCardTypeText.setTag(textColorId);
                mCardTypeText.setTextColor(textColor);
                mCardTypeText.setText(LevelUpResources.Strings.levelup_payment_method_debit);

                mLast4Text.setTag(textColorId);
                mLast4Text.setTextColor(textColor);
                mLast4Text.setText(getString(LevelUpResources.Strings.levelup_payment_method_last_4_format,
                        metadata.getLast4()));

                addPaymentMethodItem().setText(paymentMethod.getDescription());

                addExpirationDateItem(metadata.getExpirationMonth(),
                        metadata.getExpirationYear());

                addPaymentPreferenceRows();
            } else {
                // There is no payment method set, so show the "none" state.
                final int headerImageId = LevelUpResources.Drawable.levelup_payment_method_none;
                // Reached when the data is null, or when it is an AbstractPaymentMethod of some
                // type other than credit or debit.
                mHeaderImage.setImageResource(headerImageId);
                mHeaderImage.setTag(headerImageId);

                mNoneText.setVisibility(View.VISIBLE);

                addPaymentMethodItem().setText(LevelUpResources.Strings.levelup_payment_method_none);

                // Adds nothing when mPaymentMethod is null. It can add rows only for a non-null
                // method of another type.
                addPaymentPreferenceRows();
                // The summary row goes after any preference rows, at the end of the list.
                int summaryStringId = LevelUpResources.Strings.levelup_payment_method_summary_none;

                // Inflated against the container so it gets the right layout params, but not
                // attached until the addView call below.
                final View itemView = getLayoutInflater().inflate(
                        LevelUpResources.layout.levelup_fragment_payment_method_detail_summary_item,
                        mItemsContainer, false);
                mItemsContainer.addView(itemView);

                ((TextView) ViewUtil.findView(itemView, android.R.id.summary)).setText(summaryStringId);
            }

            // The secondary button appears only when some payment method is loaded and the boolean
            // resource enables preference selection. In every other case it stays GONE.
            if (mPaymentMethod != null) {
                final Resources resources = getResources();

                mSecondaryButton.setVisibility(
                        resources.getBoolean(LevelUpResources.Bool.levelup_enable_payment_preference_selection) ?
                                View.VISIBLE : View.GONE);
            } else {
                mSecondaryButton.setVisibility(View.GONE);
            }

            // Reveals the content that onViewCreated hid.
            setContentShown(true);
        }

        /**
         * Nothing is released, so the views keep showing the last data.
         */
        @Override
        public void onLoaderReset(@NonNull final Loader<AbstractPaymentMethod> loader) {
            // No-op.
        }
    }

    /**
     * Adds a {@link PaymentPreferenceType} row to the detail section, if necessary.
     */
    private void addPaymentPreferenceRows() {
        // With no payment method, no preference rows are added.
        if (mPaymentMethod != null) {
            // PRELOAD and MONTHLY_BILLING each add at most two rows. Every other type adds none.
            switch (mPaymentMethod.getPaymentPreferenceType()) {
                case PRELOAD:
                    // Each amount row is added only when its value is non-null, so a PRELOAD
                    // method with neither amount set adds no rows.
                    final MonetaryValue preloadValueAmount = mPaymentMethod.getPreloadValueAmount();
                    if (null != preloadValueAmount) {
                        // The amount is formatted with cents stripped and a currency symbol.
                        final View itemView = addDetailItemView();
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text1)).setText(
                                LevelUpResources.Strings.levelup_payment_method_label_preload_amount);
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text2))
                                .setText(preloadValueAmount.getFormattedCentStrippedAmountWithCurrencySymbol(
                                        requireContext()));
                    }

                    final MonetaryValue preloadReloadThresholdAmount =
                            mPaymentMethod.getPreloadReloadThresholdAmount();

                    if (null != preloadReloadThresholdAmount) {
                        final View itemView = addDetailItemView();
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text1)).setText(
                                LevelUpResources.Strings.levelup_payment_method_label_preload_reload_threshold);
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text2))
                                .setText(preloadReloadThresholdAmount.getFormattedCentStrippedAmountWithCurrencySymbol(
                                        requireContext()));
                    }

                    break;
                case MONTHLY_BILLING:
                    // The day and its suffix from TextHelper.getOrdinalSuffix are both passed to
                    // the monthly billing date format string.
                    final Integer monthlyBillingDay = mPaymentMethod.getMonthlyBillingDay();
                    if (null != monthlyBillingDay) {
                        final View itemView = addDetailItemView();

                        ((TextView) ViewUtil.findView(itemView, android.R.id.text1)).setText(
                                LevelUpResources.Strings.levelup_payment_method_label_monthly_billing_date);
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text2))
                                .setText(getString(LevelUpResources.Strings.levelup_payment_method_monthly_billing_date_format,
                                        monthlyBillingDay,
                                        TextHelper.getOrdinalSuffix(monthlyBillingDay)));
                    }

                    // The limit row is independent of the billing day row, so either one can
                    // appear without the other.
                    final MonetaryValue monthlyTransactionLimitAmount =
                            mPaymentMethod.getMonthlyTransactionLimitAmount();

                    if (null != monthlyTransactionLimitAmount) {
                        final View itemView = addDetailItemView();
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text1)).setText(
                                LevelUpResources.Strings.levelup_payment_method_label_monthly_transaction_limit);
                        ((TextView) ViewUtil.findView(itemView, android.R.id.text2))
                                .setText(monthlyTransactionLimitAmount.getFormattedCentStrippedAmountWithCurrencySymbol(
                                        requireContext()));
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns an issuer logo resource id, given the issuer name from either
     * {@link CreditCardPaymentMethod.Metadata#getIssuer()} or {@link DebitCardPaymentMethod.Metadata#getIssuer()}.
     *
     * @param issuer the issuer name (e.g., "Discover")
     * @return an issuer logo resource id.
     */
    private static int getIssuerLogoResId(@NonNull final String issuer) {
        // The match is an exact, case-sensitive string comparison. For example, "visa" in lower
        // case falls through to the "none" drawable.
        switch (issuer) {
            case "American Express":
                return LevelUpResources.Drawable.levelup_payment_method_american_express;
            case "Discover":
                return LevelUpResources.Drawable.levelup_payment_method_discover;
            case "MasterCard":
                return LevelUpResources.Drawable.levelup_payment_method_mastercard;
            case "Visa":
                return LevelUpResources.Drawable.levelup_payment_method_visa;
            default:
                return LevelUpResources.Drawable.levelup_payment_method_none;
        }
    }

    /**
     * Returns a color resource id for the payment card text, given the issuer name from either
     * {@link CreditCardPaymentMethod.Metadata#getIssuer()} or {@link DebitCardPaymentMethod.Metadata#getIssuer()}.
     *
     * @param issuer the issuer name (e.g., "Discover")
     * @return a color resource id.
     */
    private static int getIssuerTextColorResId(@NonNull final String issuer) {
        // Only an exact match of "Discover" selects the dark text colour.
        switch (issuer) {
            case "Discover":
                return LevelUpResources.Color.levelup_payment_method_header_image_card_text_dark;
            default:
                return LevelUpResources.Color.levelup_payment_method_header_image_card_text_light;
        }
    }

    /**
     * Adds an empty View to the internal item container.
     *
     * @return the View added.
     */
    @NonNull
    private View addDetailItemView() {
        // The row is inflated with the container as its parent for layout params, then added once
        // explicitly. The caller fills in its text1 and text2 views.
        final View itemView = getLayoutInflater().inflate(
                LevelUpResources.layout.levelup_fragment_payment_method_detail_item,
                mItemsContainer, false);
        mItemsContainer.addView(itemView);
        return itemView;
    }

    /**
     * Adds the {@link LevelUpResources.Strings#levelup_payment_method_label_payment_method}
     * item to the internal item container.
     *
     * @return the {@link android.widget.TextView} representing the payment mode.
     */
    @NonNull
    private TextView addPaymentMethodItem() {
        // Sets the row's label and returns the value view so the caller can set the text for its
        // own case.
        final View itemView = addDetailItemView();

        ((TextView) ViewUtil.findView(itemView, android.R.id.text1)).setText(
                LevelUpResources.Strings.levelup_payment_method_label_payment_method);

        return (TextView) ViewUtil.findView(itemView, android.R.id.text2);
    }

    /**
     * Adds an expiration date item to the items container.
     *
     * @param expirationMonth the card expiration month.
     * @param expirationYear the card expiration year.
     */
    private void addExpirationDateItem(final int expirationMonth, final int expirationYear) {
        // The month is passed through unchanged, while the year keeps only its last two digits.
        // For example, 2027 % 100 gives 27.
        final View itemView = addDetailItemView();

        ((TextView) ViewUtil.findView(itemView, android.R.id.text1)).setText(
                LevelUpResources.Strings.levelup_payment_method_label_expiration_date);

        ((TextView) ViewUtil.findView(itemView, android.R.id.text2))
                .setText(getString(
                        LevelUpResources.Strings.levelup_payment_method_expiration_date_format,
                        expirationMonth, expirationYear % 100));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LevelUpResources.layout.levelup_fragment_payment_method_detail,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hide until a payment method has been displayed.
        setContentShown(false);

        // Binds the views that onLoadFinished fills in. This must happen before the loader is
        // started below.
        mLast4Text = ViewUtil.findView(view,
                LevelUpResources.id.levelup_payment_method_detail_card_last_4_text);
        mCardTypeText = ViewUtil.findView(view,
                LevelUpResources.id.levelup_payment_method_detail_card_type_text);
        mHeaderImage = ViewUtil.findView(view,
                LevelUpResources.id.levelup_payment_method_detail_header_image);
        mItemsContainer = ViewUtil.findView(view,
                LevelUpResources.id.levelup_payment_method_detail_items);
        mNoneText = ViewUtil.findView(view,
                LevelUpResources.id.levelup_payment_method_detail_none_text);

        // Both click handlers are method references, and each ignores the clicked view.
        mPrimaryButton = ViewUtil.findView(view, android.R.id.button1);
        mPrimaryButton.setOnClickListener(this::openPaymentTypeSelection);

        mSecondaryButton = ViewUtil.findView(view, android.R.id.button2);
        mSecondaryButton.setOnClickListener(this::openPaymentPreferenceSelection);

        // If a loader is already registered under LOADER_ID, initLoader reuses it instead of
        // creating a new one. The callbacks object is created each time the view is built.
        LoaderManager.getInstance(this)
                .initLoader(LOADER_ID, null, new PaymentMethodLoaderCallbacks());
    }

    /**
     * Called when the primary button is clicked.
     *
     * @param view the button view.
     */
    private void openPaymentTypeSelection(final View view) {
        // Opens the screen for choosing a new payment type, resolved through a string resource by
        // IntentUtil.
        final Intent intent = IntentUtil.getActivityStartIntent(requireContext(),
                LevelUpResources.Strings.levelup_activity_select_payment_type);
        startActivity(intent);
    }

    /**
     * Called when the secondary button is clicked.
     *
     * @param view the button view.
     */
    private void openPaymentPreferenceSelection(final View view) {
        // Null when no payment method is loaded. The value is passed on to whichever selection
        // activity is opened.
        final PaymentPreferenceType paymentPreferenceType =
                null != mPaymentMethod ? mPaymentMethod.getPaymentPreferenceType() : null;

        final Intent intent;
        final Resources resources = getResources();

        // The boolean resource picks between the auto-reload preference screen and the plain one.
        // Each screen puts the preference type into the intent with its own helper.
        if (resources.getBoolean(LevelUpResources.Bool.levelup_enable_payment_preference_selection_auto_reload)) {
            intent = IntentUtil.getActivityStartIntent(requireContext(),
                    LevelUpResources.Strings.levelup_activity_select_payment_preference_auto_reload);

            SelectPaymentPreferenceAutoReloadActivity.putPaymentPreferenceType(intent,
                    paymentPreferenceType);

            startActivity(intent);
        } else {
            intent = IntentUtil.getActivityStartIntent(requireContext(),
                    LevelUpResources.Strings.levelup_activity_select_payment_preference);

            SelectPaymentPreferenceActivity.putPaymentPreferenceType(intent,
                    paymentPreferenceType);

            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new request is built on every resume, with a DefaultCacheRetriever.
        final Request request = new PaymentMethodRequestFactory(requireContext(),
                new DefaultCacheRetriever())
                .newGetPaymentMethodRequest();
        // The request is passed together with a PaymentMethodRefreshCallback and the payment
        // method content URI.
        LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(), request,
                new PaymentMethodRefreshCallback(request),
                PaymentMethodContract.getContentUri(requireContext()),
                null, null);
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the destroyed view hierarchy be collected while the
        // fragment instance itself remains.
        super.onDestroyView();

        mLast4Text = null;
        mCardTypeText = null;
        mHeaderImage = null;
        mItemsContainer = null;
        mNoneText = null;

        mPrimaryButton = null;
        mSecondaryButton = null;
    }
}
