/*
 * Shows the payment code with tip selectors and, on each resume, checks whether a user is stored
 * before starting the payment token refresh. onResume sends an app-initialize broadcast to this
 * package. When the client id check passes, it also starts an app constants refresh. Then it
 * restarts a cursor loader that counts rows at the provider URI. A zero count opens the logged-out
 * landing screen. Any other count starts PaymentTokenRefreshHandler, whose boolean result feeds
 * PaymentTokenRefreshCallback and also queues the user and permissions requests. The tip selector
 * fragments and the forwarded lock and interaction events all reach the code fragment through its
 * class-name tag, and a cancelled result from either launched screen finishes the activity.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.patinagroup.cucinarewards.android.app.R;
import com.meldelia.levelup.core.model.tip.PercentageTip;
import com.meldelia.levelup.core.model.tip.Tip;
import com.meldelia.levelup.core.model.tip.USCentTip;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.PermissionsRequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.core.storage.provider.ProviderUris;
import com.meldelia.levelup.core.storage.provider.UserProvider;
import com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity;
import com.meldelia.levelup.ui.activity.NotPaymentEligibleActivity;
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.callback.PermissionsRequestLaunchCallback;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.RequestCode;
import com.meldelia.levelup.ui.fragment.AbstractLevelUpCodeFragment;
import com.meldelia.levelup.ui.fragment.CrashlyticsUserInfoSetupFragment;
import com.meldelia.levelup.ui.fragment.InteractionAwareFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.LockAwareFragment;
import com.meldelia.levelup.ui.fragment.tip.AbstractKeypadTipSelectorFragment;
import com.meldelia.levelup.ui.fragment.tip.AbstractSeekbarTipSelectorFragment;
import com.meldelia.levelup.ui.fragment.tip.AbstractTipSelectorFragment;
import com.meldelia.levelup.ui.loaders.BooleanLoaderCallbacks;

/**
 * Shows the LevelUp payment code together with the tip selectors.
 */
public class LevelUpCodeActivity extends AbstractSecureLevelUpActivity {

    /**
     * Id for the {@code LoaderCallbacks} which detects whether the user is logged out.
     */
    private static final int LOGGED_OUT_LOADER_ID = IdGenerator.generateId();

    /**
     * Id for the {@code LoaderCallbacks} which refreshes the payment token.
     */
    private static final int PAYMENT_TOKEN_LOADER_ID = IdGenerator.generateId();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots of this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.levelup_activity_code);
        setTitle(getString(R.string.levelup_title_code));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Tell the app's own receivers that the app has been initialized.
        final Intent initializeIntent =
                new Intent("com.meldelia.levelup.core.intent.action.APP_INITIALIZE");
        // Setting the package limits delivery of the broadcast to receivers inside this app, so
        // other installed apps with a matching filter do not get it.
        initializeIntent.setPackage(getPackageName());
        sendBroadcast(initializeIntent);

        // The id read here decides whether the app constants refresh below runs at all.
        final long clientId = AppIdentifier.getAppId(this);

        // Only ids above 1 start the refresh; 0 and 1 skip it, and the logged-out check below runs
        // either way.
        if (clientId > 1) {
            // The long id is cast to int for the builder, so it reaches the request unchanged only
            // while it fits in int range.
            final Request request =
                    new AppConstantsRequestBuilder(this, new DefaultCacheRetriever())
                            .build(AccessTokens.getAccessToken(this),
                                    (int) clientId);

            final AppConstantsRefreshCallback callback =
                    new AppConstantsRefreshCallback(request, AppConstantsRefreshCallback.class
                            .getName());

            // This runs on every qualifying resume; the worker fragment gets the request, the
            // callback and the app constants content URI as the place the results belong.
            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), request, callback,
                    AppConstantsColumns.getContentUri(getApplicationContext()), null, null);
        }

        final LoaderManager.LoaderCallbacks<Cursor> loggedOutCallbacks = new LoggedOutLoaderCallbacks();
        // restartLoader rather than initLoader, so each resume drops any earlier loader with this
        // id and queries the login state again instead of reusing an old cursor.
        getSupportLoaderManager().restartLoader(LOGGED_OUT_LOADER_ID, null, loggedOutCallbacks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the restart in onResume: the logged-out check only lives while the screen is
        // in front, and a late result cannot start screens from the background.
        getSupportLoaderManager().destroyLoader(LOGGED_OUT_LOADER_ID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        final boolean crashlyticsEnabled =
                getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled);

        // The tag lookup keeps this to one instance, because onResumeFragments runs again on every
        // return to the screen.
        if (crashlyticsEnabled && null == getSupportFragmentManager()
                .findFragmentByTag(CrashlyticsUserInfoSetupFragment.class.getName())) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(new CrashlyticsUserInfoSetupFragment(),
                            CrashlyticsUserInfoSetupFragment.class.getName()).commit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request code comes from onRefreshError and onDisabled below, which open the
        // not-payment-eligible screen.
        if (RequestCode.NOT_PAYMENT_ELIGIBLE.matchesCode(requestCode)) {
            finishOnResult(resultCode);
        } else if (RequestCode.LOGGED_OUT_LANDING.matchesCode(requestCode)) {
            // This request code comes from LoggedOutLoaderCallbacks when the stored count is zero.
            finishOnResult(resultCode);
        } else {
            // Any other request code keeps the base class handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handle press of the Back key.
     *
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        final AbstractTipSelectorFragment tipSelector = getTipSelectorFragment();
        // The tip selector gets the Back key first; if it reports the press as handled, the
        // activity stays put.
        if (tipSelector != null && tipSelector.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // The lookup returns null until the code fragment is added under its class-name tag; the
        // cast requires that fragment to implement InteractionAwareFragment.
        final InteractionAwareFragment fragment =
                (InteractionAwareFragment) getSupportFragmentManager().findFragmentByTag(
                        LevelUpCodeFragmentImpl.class.getName());

        if (fragment != null) {
            fragment.onUserInteraction();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Only the fragment tagged with TipSelectorFragmentImpl's name is told; the dollar keypad
        // selector is not reached by this lookup.
        final AbstractTipSelectorFragment tipSelector = getTipSelectorFragment();
        if (tipSelector != null) {
            tipSelector.onUserLeaveHint();
        }
    }

    /**
     * Always hands {@code false} to the base implementation.
     *
     * {@inheritDoc}
     */
    @Override
    public final void onSecureStateChanged(boolean isSecure) {
        super.onSecureStateChanged(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLockChanged(boolean isLocked) {
        // Forwards the lock state to the code fragment, which must implement LockAwareFragment;
        // nothing happens while that fragment is absent.
        final LockAwareFragment fragment =
                (LockAwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(LevelUpCodeFragmentImpl.class.getName());

        if (fragment != null) {
            fragment.onLockChanged(isLocked);
        }
    }

    /**
     * Returns null when no fragment carries TipSelectorFragmentImpl's class-name tag, which is why
     * both callers check for null.
     */
    private AbstractTipSelectorFragment getTipSelectorFragment() {
        return (AbstractTipSelectorFragment)
                this.getSupportFragmentManager().findFragmentByTag(
                        TipSelectorFragmentImpl.class.getName());
    }

    private void finishOnResult(final int resultCode) {
        // Only a cancelled result finishes the screen; any other result leaves it open, and the
        // next onResume runs the login check again.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Keypad tip selector that works in cents: it slides the code fragment's view while the keypad
     * moves and sends the chosen amount as a USCentTip.
     */
    public static final class DollarTipSelectorFragmentImpl extends
            AbstractKeypadTipSelectorFragment {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void animateTranslation(final int yDistance) {
            final Fragment f =
                    this.getFragmentManager().findFragmentByTag(LevelUpCodeFragmentImpl.class.getName());
            // Either lookup can come back empty before the code fragment or its view exists, and
            // then no animation runs.
            if (null == f) {
                return;
            }

            final View view = f.getView();
            if (null == view) {
                return;
            }

            // A yDistance of 0 slides the code view up by its full height (a 400 px view goes to
            // translationY -400); any other value returns it to 0, over the short animation time
            // resource.
            ObjectAnimator.ofFloat(view, "translationY", yDistance == 0 ? -view
                    .getHeight() : 0)
                    .setDuration(
                            getResources().getInteger(
                                    R.integer.levelup_short_animation_time)).start();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onTipSelected(final int tipAmountInCents) {
            super.onTipSelected(tipAmountInCents);

            // The cast result is used without a null check, so the code fragment must be attached
            // under its class-name tag whenever a tip is chosen.
            final AbstractLevelUpCodeFragment f =
                    (AbstractLevelUpCodeFragment) getFragmentManager()
                            .findFragmentByTag(LevelUpCodeFragmentImpl.class.getName());
            f.setTip(new USCentTip(tipAmountInCents));
        }
    }

    public static final class TipSelectorFragmentImpl extends
            AbstractSeekbarTipSelectorFragment {
        /**
         * {@inheritDoc}
         */
        @Override
        public final Tip<PercentageTip> createTip(final int percent) {
            // The seekbar's percent value goes straight into the tip: 15 becomes a 15 percent
            // PercentageTip.
            return new PercentageTip(percent);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onTipSelected(final int percent) {
            super.onTipSelected(percent);
            final AbstractLevelUpCodeFragment levelUpCodeFragment =
                    (AbstractLevelUpCodeFragment) getFragmentManager().findFragmentByTag(
                            LevelUpCodeFragmentImpl.class.getName());
            // Builds the tip through createTip, so the seekbar path always hands the code fragment
            // a percentage tip. As with the keypad selector, the code fragment must be present.
            levelUpCodeFragment.setTip(createTip(percent));
        }
    }

    /**
     * The level up code fragment.
     */
    public static final class LevelUpCodeFragmentImpl extends AbstractLevelUpCodeFragment {

    }

    /**
     * Refresh callback for the payment token request.
     */
    public static final class PaymentTokenRefreshCallback
            extends
                AbstractPaymentTokenRefreshCallback {

        /**
         * Parcelable creator.
         */
        public static final Parcelable.Creator<PaymentTokenRefreshCallback> CREATOR =
                createCreator(PaymentTokenRefreshCallback.class);

        /**
         * Assigned once, from the constructor or the parcel, and read only by shouldRetry.
         */
        private final boolean mNoRetry;

        /**
         * @param request the request
         * @param callbackTag the request tag for this callback.
         * @param noRetry {@code true} if no retry is wanted for the given request.
         */
        public PaymentTokenRefreshCallback(final Request request,
                final String callbackTag, final Boolean noRetry) {
            super(request, callbackTag);
            // A null flag counts as false, so retries stay on; onBooleanResult passes its Boolean
            // result here unchanged.
            if (noRetry == null) {
                mNoRetry = false;
            } else {
                mNoRetry = noRetry;
            }
        }

        /**
         * @param in The parcelable in.
         */
        public PaymentTokenRefreshCallback(final Parcel in) {
            super(in);
            // The superclass state is read first and then one byte, in the same order
            // writeToParcel writes them; reading in another order would misread both.
            mNoRetry = (1 == in.readByte());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void writeToParcel(final Parcel parcel, final int flags) {
            super.writeToParcel(parcel, flags);
            // Stored as a single byte, 1 for true and 0 for false, after the superclass fields.
            parcel.writeByte((byte) (mNoRetry ? 1 : 0));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean shouldRetry(final FragmentActivity activity,
                final ApiError apiError, final boolean isNetworkError) {
            // Inverts the flag: a request built with noRetry true is never retried, whatever the
            // error.
            return !mNoRetry;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onRefreshError(final FragmentActivity activity,
                final ApiError apiError, final boolean isNetworkError) {

            // Only a not-found error that carries at least one error entry goes to the
            // not-payment-eligible screen; every other failure falls through to the base handling.
            if (ApiErrorType.ERROR_NOT_FOUND == apiError.type && apiError.hasErrors()) {

                // The cast requires this callback to run with LevelUpCodeActivity as its host
                // activity.
                final LevelUpCodeActivity codeActivity = (LevelUpCodeActivity) activity;
                final Intent intent =
                        IntentUtil.getActivityStartIntent(codeActivity,
                                R.string.levelup_activity_not_payment_eligible);
                // Only the first error entry is handed to the eligibility screen.
                NotPaymentEligibleActivity.putErrorExtra(intent, apiError.errors.get(0));
                // The outcome comes back through onActivityResult, where a cancel finishes this
                // activity.
                codeActivity.startActivityForResult(intent, RequestCode.NOT_PAYMENT_ELIGIBLE.code);
            } else {
                super.onRefreshError(activity, apiError, isNetworkError);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onLoadCompleted(final FragmentActivity activity) {
        }
    }

    /**
     * Checks whether the user is logged in and either starts the payment token refresh or the
     * logged out landing screen.
     */
    final class LoggedOutLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * {@inheritDoc}
         *
         * Create the payment token loader if the user is logged in, or show the logged out screen
         * if they're not.
         */
        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
            final LevelUpCodeActivity activity = LevelUpCodeActivity.this;
            // A result that arrives while the activity is finishing starts no further screens or
            // loaders.
            if (activity.isFinishing()) {
                return;
            }

            // These callbacks are only registered under LOGGED_OUT_LOADER_ID, so any other id is
            // treated as impossible.
            if (LOGGED_OUT_LOADER_ID == loader.getId()) {
                // A null cursor skips both branches, so neither the landing screen nor the token
                // loader starts.
                if (null != data) {
                    data.moveToFirst();
                    // The projection asks only for _COUNT, so the first row holds the count; 0
                    // counts as logged out and any other value as logged in.
                    if (data.getInt(data
                            .getColumnIndexOrThrow(BaseColumns._COUNT)) == 0) {

                        // The user is not logged in.
                        startActivityForResult(IntentUtil.getActivityStartIntent(activity,
                                R.string.levelup_activity_logged_out_landing),
                                RequestCode.LOGGED_OUT_LANDING.code);
                    } else {

                        // The user is logged in.
                        final PaymentTokenRefreshHandler handler =
                                activity.new PaymentTokenRefreshHandler(activity);
                        // restartLoader makes each logged-in check start a fresh token load rather
                        // than replay an earlier result under the same id.
                        getSupportLoaderManager().restartLoader(PAYMENT_TOKEN_LOADER_ID,
                                null, handler);
                    }

                }
            } else {
                throw new AssertionError();
            }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
            if (LOGGED_OUT_LOADER_ID != loader.getId()) {
                throw new AssertionError();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            if (LOGGED_OUT_LOADER_ID != id) {
                throw new AssertionError();
            }

            // Requests only the _COUNT column from the provider URI, with no selection, arguments
            // or sort order.
            return new CursorLoader(
                    getApplicationContext(), ProviderUris.getUri(getApplicationContext()),
                    new String[] { BaseColumns._COUNT }, null, null, null);
        }
    }

    /**
     * Loader callbacks that schedule the payment token refresh.
     */
    final class PaymentTokenRefreshHandler
            extends
                BooleanLoaderCallbacks {
        /**
         * @param activity The context.
         */
        public PaymentTokenRefreshHandler(final Activity activity) {
            super(activity);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean shouldLoad() {
            // Loading is skipped once the activity is finishing.
            return !LevelUpCodeActivity.this.isFinishing();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onDisabled() {
            final Intent intent =
                    IntentUtil.getActivityStartIntent(LevelUpCodeActivity.this,
                            R.string.levelup_activity_not_payment_eligible);
            // Unlike onRefreshError, no API error is available here, so the error extra is null.
            NotPaymentEligibleActivity.putErrorExtra(intent, null);
            LevelUpCodeActivity.this.startActivityForResult(intent,
                    RequestCode.NOT_PAYMENT_ELIGIBLE.code);
        }

        /**
         * Called with the loaded result. Schedules the payment token request with a
         * {@link PaymentTokenRefreshCallback} on the {@link LevelUpWorkerFragment}, followed by the
         * user and permissions requests.
         *
         * {@inheritDoc}
         */
        @Override
        public final void onBooleanResult(final Boolean result, final Request request) {

            // Initializes the worker to process the request when the loader is finished
            final String callbackTag = PaymentTokenRefreshCallback.class.getName();
            // The loaded Boolean becomes the noRetry flag, so true turns retries off and false or
            // null leaves them on.
            final PaymentTokenRefreshCallback callback =
                    new PaymentTokenRefreshCallback(request, callbackTag, result);
            // Add/update the payment tokens
            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), request, callback,
                    PaymentTokenContract.getContentUri(getApplicationContext()), null, null);

            // Navigation mode 3 also refreshes the user.
            if (3 == LevelUpCodeActivity.this.getNavigationMode()) {
                final Request userRequest =
                        new UserRequestBuilder(getApplicationContext(), new DefaultCacheRetriever())
                                .build();

                final String userRefreshCallbackTag = UserRefreshCallback.class.getName();
                final UserRefreshCallback userRefreshCallback =
                        new UserRefreshCallback(userRequest, userRefreshCallbackTag);

                // The user refresh writes to the user content URI and runs only in navigation mode
                // 3, after the payment token worker has been queued.
                LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), userRequest,
                        userRefreshCallback, UserProvider.getContentUri(getApplicationContext()), null, null);
            }

            // Check the internal permissions.
            final Request permsRequest =
                    new PermissionsRequestFactory(getApplicationContext(), new DefaultCacheRetriever())
                            .buildRequest();

            // The permissions request is queued on every result regardless of navigation mode,
            // with no content URI.
            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), permsRequest,
                    new PermissionsRequestLaunchCallback());
        }
    }
}
