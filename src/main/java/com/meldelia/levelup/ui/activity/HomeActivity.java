/*
 * Drives the home screen. On each resume it queries a provider for a count: a count of zero sends
 * the user to a logged-out landing screen, and anything else starts refreshes of the app constants
 * and the user and attaches loaders for both. The user loader fills in the welcome text. The
 * constants loader sets up the carousel once and, when merchant ids are present and the badge is
 * enabled, waits for a granted location before requesting the reward badge for the first merchant
 * id. The login check loader is restarted in onResume and destroyed in onPause, and the location
 * and badge subscriptions are released in onPause. On first creation a fragment with no view asks
 * for location permission.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.AccountStorage;
import com.meldelia.levelup.core.storage.provider.ProviderUris;
import com.meldelia.levelup.data.source.GeoLocationDataSource;
import com.meldelia.levelup.data.source.LocationPermissions;
import com.meldelia.levelup.data.source.RewardDataSource;
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase;
import com.meldelia.levelup.domain.usecase.PermissionResult;
import com.meldelia.levelup.domain.usecase.RewardBadgeController;
import com.meldelia.levelup.rxinterop.Rx2SchedulerProviderImpl;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.RequestCode;
import com.meldelia.levelup.ui.campaign.RewardTracker;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.SystemPermissionFragment;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;
import com.meldelia.levelup.ui.loader.UserLoader;
import com.meldelia.levelup.ui.view.CarouselView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * The home screen of the app. Shows the welcome text, the carousel and the rewards badge.
 */
public class HomeActivity extends BaseDrawerActivity {

    /**
     * The loader id for the logged in check loader.
     */
    protected static final int loggedInCheckLoaderId = IdGenerator.generateId();

    /**
     * The loader id for the user.
     */
    protected static final int userLoaderId = IdGenerator.generateId();

    /**
     * The loader id for the app constants.
     */
    protected static final int appConstantsLoaderId = IdGenerator.generateId();

    /**
     * Cached after the first constants delivery. A non-null value means the carousel is already
     * filled, which stops later deliveries from adding the images again.
     */
    private CarouselView carouselView;
    private final Rx2SchedulerProviderImpl schedulerProvider = new Rx2SchedulerProviderImpl();
    /**
     * Created once in onCreate and shared by every badge request.
     */
    private RewardBadgeController rewardBadgeController;
    /**
     * Holds only the latest badge request, which onPause disposes.
     */
    private Disposable rewardBadgeSubscription;
    /**
     * Collects the location waits started by constants deliveries. clear() in onPause unsubscribes
     * them all but keeps the composite usable for the next resume.
     */
    private final CompositeSubscription locationSubscriptions = new CompositeSubscription();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LevelUpResources.layout.levelup_activity_home);

        final ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            // A color of 0 is fully transparent, so the home content shows through the action bar;
            // the title is cleared as well.
            actionBar.setBackgroundDrawable(new ColorDrawable(0));
            actionBar.setTitle(null);
        }

        // Added only on first creation; after recreation the fragment manager restores the
        // existing permission fragment.
        if (savedInstanceState == null) {

            // Launch the location system permission fragment, which asks the user to share
            // their location with the app.
            final SystemPermissionFragment permissionsFragment =
                    new SystemPermissionFragment();
            final Bundle args = new Bundle();

            permissionsFragment.initArguments(
                    args,
                    LocationPermissions.permissions.toArray(new String[0]),
                    getText(LevelUpResources.Strings.levelup_system_permission_rationale_geo_location));

            // Added with no container id, so the fragment is not placed in the layout.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            permissionsFragment,
                            SystemPermissionFragment.class.getName())
                    .commit();
        }

        rewardBadgeController =
                new RewardBadgeController(new RewardDataSource(getApplicationContext()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Limiting the broadcast to this app's package means only receivers inside the app get the
        // initialize action; it is sent on every resume.
        final Intent i = new Intent("com.meldelia.levelup.core.intent.action.APP_INITIALIZE");
        i.setPackage(getPackageName());
        sendBroadcast(i);

        // Check whether the user is logged in.
        LoaderManager.getInstance(this).restartLoader(
                loggedInCheckLoaderId,
                null,
                new LoggedInCheckLoaderCallbacks());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        // Paired with restartLoader in onResume, so the login check runs anew on each return to
        // the screen instead of reusing an old result.
        LoaderManager.getInstance(this).destroyLoader(loggedInCheckLoaderId);

        // Drops pending location waits so that no badge request starts while the screen is paused.
        locationSubscriptions.clear();

        if (rewardBadgeSubscription != null) {
            rewardBadgeSubscription.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the landing screen's result is handled here. A cancelled landing closes home; any
        // other result returns to home, where onResume runs the login check again.
        if (RequestCode.LOGGED_OUT_LANDING.matchesCode(requestCode)) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void configureActionBar(final boolean hasBackButton) {
        // Ignores the argument so the home screen never shows a back button.
        super.configureActionBar(false);
    }

    protected final void loadRewardBadge(
            @NonNull final Location location,
            final long merchantId) {
        // Wraps the merchant id and location in a BadgeRequest, lets the controller's transformer
        // produce a BadgeResult, and delivers it to showRewardBadge on the main thread. Each call
        // overwrites the stored handle.
        rewardBadgeSubscription = Single
                .just(new RewardBadgeController.BadgeRequest(merchantId, location))
                .compose(new RewardBadgeController.RewardBadgeTransformer(rewardBadgeController))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRewardBadge);
    }

    /**
     * Displays the rewards icon/badge to the user.
     *
     * @param result the result of the request
     */
    protected void showRewardBadge(@NonNull final RewardBadgeController.BadgeResult result) {
        // Results other than Success leave the badge as it was.
        if (result instanceof RewardBadgeController.BadgeResult.Success) {
            // Counts the rewards that RewardTracker treats as new. For example, 3 new rewards
            // shows "3" on the badge, while 0 hides it.
            final int rewardCount = RewardTracker
                    .countNewRewards(this, ((RewardBadgeController.BadgeResult.Success)result).rewards);
            final View contentView = ViewUtil.findView(this, LevelUpResources.id.levelup_activity_content);
            final View rewardBadge = ViewUtil.findView(contentView,
                    LevelUpResources.id.levelup_reward_badge);
            // Layouts without a badge view are skipped silently.
            if (rewardBadge != null){
                if (rewardCount > 0){
                    rewardBadge.setVisibility(View.VISIBLE);
                    final TextView countView = (TextView)ViewUtil
                            .findView(rewardBadge, LevelUpResources.id.levelup_reward_badge_count);
                    if(countView != null) {
                        countView.setText(String.valueOf(rewardCount));
                    }
                } else {
                    rewardBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the merchant's app constants, updating the carousel and the rewards badge with the
     * information.
     */
    public final class AppConstantsLoaderCallbacks implements LoaderManager.LoaderCallbacks<AppConstants> {

        /**
         * {@inheritDoc}
         */
        @Override
        public Loader<AppConstants> onCreateLoader(final int id, final Bundle args) {
            // The loader is bound to the activity instead of the application context.
            return new AppConstantsLoader(HomeActivity.this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoadFinished(
                final Loader<AppConstants> loader,
                final AppConstants constants) {
            // Skips UI work when the activity is finishing, for example after finish() from a
            // cancelled landing screen.
            if (isFinishing()) {
                return;
            }

            // The carousel is filled once per activity instance; null constants skip this step.
            if (constants != null && carouselView == null){
                final View contentView = ViewUtil.findView(HomeActivity.this, LevelUpResources.id.levelup_activity_content);
                carouselView = (CarouselView) ViewUtil.findView(contentView, LevelUpResources.id.carousel);

                if(carouselView != null) {
                    // Use the carousel images from the app constants, falling back to the
                    // bundled drawables.
                    final Map customAttributes = constants.getCustomAttributes();
                    if (customAttributes != null) {
                        final int imageCount = carouselView.getResources().getInteger(
                                LevelUpResources.integer.levelup_homescreen_carousel_app_constants_image_count);
                        // Looks for keys home_screen_carousel_image_1 up to the configured count.
                        // With a count of 3, keys _1, _2 and _3 are checked, and only those
                        // present are added, in that order.
                        for (int index = 1; index <= imageCount; index++) {
                            final String key = "home_screen_carousel_image_".concat(String.valueOf(index));
                            if (customAttributes.containsKey(key)) {
                                ((List) carouselView.imageUrls).add(customAttributes.get(key));
                            }
                        }
                    }

                    // The drawable fallback runs only when no URL was found. It reads the
                    // imageList attribute from the carousel's own XML attributes and defaults to
                    // the bundled drawable array.
                    if (carouselView.imageUrls.isEmpty()) {
                        final Context context = carouselView.getContext();
                        final AttributeSet attributeSet = carouselView.attributeSet;
                        final TypedArray attributes = context.obtainStyledAttributes(
                                attributeSet, LevelUpResources.styleable.CarouselView, 0, 0);
                        // Both typed arrays are recycled in finally blocks, inner first, so they
                        // are released even if decoding throws.
                        try {
                            final TypedArray images = carouselView.getResources().obtainTypedArray(
                                    attributes.getResourceId(LevelUpResources.styleable.CarouselView_imageList,
                                            LevelUpResources.array.levelup_carousel_drawables));
                            try {
                                // The ids are collected first; each is then decoded into a bitmap
                                // and appended, keeping the array's order.
                                final int[] imageIds = new int[images.length()];
                                for (int index = 0; index < imageIds.length; index++) {
                                    imageIds[index] = images.getResourceId(index, -1);
                                }
                                for (final int imageId : imageIds) {
                                    carouselView.imageBitmaps.add(
                                            BitmapFactory.decodeResource(carouselView.getResources(), imageId));
                                }
                            } finally {
                                images.recycle();
                            }
                        } finally {
                            attributes.recycle();
                        }
                    }

                    // The adapter is set only after both image sources are resolved. The indicator
                    // is then bound to the pager, and auto-scroll is posted with the carousel's
                    // delay.
                    carouselView.viewPager.setAdapter(carouselView.new CarouselAdapter());
                    carouselView.pageIndicator.setViewPager(carouselView.viewPager);
                    CarouselView.handler.postDelayed(CarouselView.autoScrollRunnable,
                            carouselView.autoScrollDelay);
                }
            }

            // All four conditions must hold; an empty merchant id array or a disabled resource
            // flag leaves the badge alone.
            if (constants != null
                    && constants.getDisplayMerchantIds() != null
                    && constants.getDisplayMerchantIds().length > 0
                    && getResources().getBoolean(LevelUpResources.Bool.levelup_is_home_activity_rewards_badge_enabled)) {

                // The badge request waits for the user's location. Each delivery of the constants
                // adds one more subscription, and locationSubscriptions holds them until onPause.
                locationSubscriptions.add(new GeoLocationUseCase(
                        new GeoLocationDataSource(getApplicationContext()).create())
                            .execute()
                            .ofType(PermissionResult.Granted.class)
                            .map(PermissionResult.Granted::getLocation)
                            .subscribe(location
                                    -> requestRewardBadge(constants, location)));
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoaderReset(final Loader<AppConstants> loader) {

        }

        /**
         * Requests and display the rewards badge to the user.
         * @param constants the loaded constants
         * @param location current user's location
         */
        private void requestRewardBadge(
                final AppConstants constants,
                final Location location) {
            // Only the first display merchant id is used for the badge.
            loadRewardBadge(location, constants.getDisplayMerchantIds()[0]);
        }
    }

    /**
     * Loads the user's data, updating UI elements with the information.
     */
    final class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks<User> {

        /**
         * {@inheritDoc}
         */
        @Override
        public Loader<User> onCreateLoader(final int id, final Bundle args) {
            // The user loader is bound to the activity.
            return new UserLoader(HomeActivity.this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoadFinished(
                final Loader<User> loader,
                final User user) {

            // Skips UI work when the activity is finishing.
            if (isFinishing()) {
                return;
            }

            // A null user leaves the default welcome text in place.
            if (user == null) {
                return;
            }

            // A null or empty first name keeps the default text; otherwise the name is inserted
            // into the welcome format string.
            if (!TextUtils.isEmpty(user.getFirstName())) {
                final View welcomeTextView = ViewUtil.findView(HomeActivity.this, LevelUpResources.id.welcome_text);
                final TextView welcomeText = (TextView)welcomeTextView;
                final Resources resources = getResources();
                welcomeText.setText(resources.getString(LevelUpResources.Strings.levelup_home_screen_welcome_user_text,
                        user.getFirstName()));
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoaderReset(final Loader<User> loader) {
        }
    }

    /**
     * Checks whether a user is logged in. Shows the logged out landing screen if not, otherwise
     * initiates the user and app constants requests.
     */
    final class LoggedInCheckLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * {@inheritDoc}
         */
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Queries only the "_count" column of the provider URI; a value of 0 in the first row
            // is treated as logged out.
            return new CursorLoader(
                    getApplicationContext(),
                    ProviderUris.getUri(getApplicationContext()),
                    new String[] {
                        "_count"
                    },
                    null,
                    null,
                    null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoadFinished(
                final Loader<Cursor> loader,
                final Cursor data) {
            if (isFinishing()) {
                return;
            }

            // A null cursor leaves the screen unchanged.
            if (data != null) {
                data.moveToFirst();
                // The count column must exist, or getColumnIndexOrThrow throws
                // IllegalArgumentException.
                final int colIndex = data.getColumnIndexOrThrow("_count");

                final int count = data.getInt(colIndex);

                // A zero count opens the landing screen for a result, which onActivityResult
                // handles.
                if (count == 0) {
                    final Intent loggedOutLandingIntent =
                        IntentUtil.getActivityStartIntent(
                            HomeActivity.this,
                            LevelUpResources.Strings.levelup_activity_logged_out_landing);

                    startActivityForResult(
                        loggedOutLandingIntent,
                        RequestCode.LOGGED_OUT_LANDING.code);
                } else {
                    // Update the app constants.
                    final Request request = new AppConstantsRequestBuilder(HomeActivity.this,
                            new DefaultCacheRetriever())
                            .build(
                                    AccessTokens.getAccessToken(HomeActivity.this),
                                    (int)AppIdentifier.getAppId(HomeActivity.this));
                    // Uses the no-error callback subclass, tagged with its class name.
                    final NoErrorAppConstantsRefreshCallback callback =
                            new NoErrorAppConstantsRefreshCallback(
                                    request,
                                    NoErrorAppConstantsRefreshCallback.class.getName());
                    LevelUpWorkerFragment
                            .startWorkerIfAbsent(
                                    getSupportFragmentManager(),
                                    request,
                                    callback);
                    // initLoader reuses an existing loader with this id, so repeated resumes do
                    // not create a second constants loader. If that loader already has data, the
                    // data is delivered again to the new callbacks.
                    LoaderManager.getInstance(HomeActivity.this).initLoader(
                            appConstantsLoaderId,
                            null,
                            new AppConstantsLoaderCallbacks());

                    // Refresh the user.
                    final Request userRequest = new UserRequestBuilder(getApplicationContext(),
                            new DefaultCacheRetriever()).build();

                    // Tagged with its own class name, the same way as the constants callback.
                    final NoErrorUserRefreshCallback userRefreshCallback =
                            new NoErrorUserRefreshCallback(
                                    userRequest,
                                    NoErrorUserRefreshCallback.class.getName());

                    LevelUpWorkerFragment.startWorkerIfAbsent(
                            HomeActivity.this.getSupportFragmentManager(),
                            userRequest,
                            userRefreshCallback,
                            AccountStorage.get(getApplicationContext()),
                            null,
                            null);

                    // Reuses the user loader in the same way as the constants loader; its
                    // callbacks fill in the welcome text.
                    LoaderManager.getInstance(HomeActivity.this).initLoader(
                            userLoaderId,
                            null,
                            new UserLoaderCallbacks());
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
            // noop
        }
    }

    /**
     * Special refresh callback that suppresses error dialogs containing errors received from the
     * User endpoint.
     */
    static class NoErrorUserRefreshCallback extends UserRefreshCallback {

        /**
         * The parcelable creator.
         */
        public static final Parcelable.Creator<NoErrorUserRefreshCallback> CREATOR =
                createCreator(NoErrorUserRefreshCallback.class);

        /**
         * {@inheritDoc}
         */
        public NoErrorUserRefreshCallback(final Request request, final String tag) {
            // Keeps the parent's request and tag; only suppressError differs from the parent.
            super(request, tag);
        }

        /**
         * {@inheritDoc}
         */
        public NoErrorUserRefreshCallback(final Parcel in) {
            // Parcel constructor; restoring is delegated entirely to the parent.
            super(in);
        }

        /**
         * Suppress all errors at the refresh event level and do nothing.
         */
        @Override
        public boolean suppressError(
                final FragmentActivity activity,
                final ApiError error,
                final boolean isSticky) {
            return false;
        }
    }

    /**
     * Never show the user a dialog with errors for the application constants.
     */
    public static class NoErrorAppConstantsRefreshCallback extends AppConstantsRefreshCallback {

        /**
         * The object used to make it so {@link Parcelable} objects can be sent between components.
         */
        public static final Parcelable.Creator<NoErrorAppConstantsRefreshCallback> CREATOR =
                createCreator(NoErrorAppConstantsRefreshCallback.class);

        /**
         * {@inheritDoc}
         */
        public NoErrorAppConstantsRefreshCallback(final Request request, final String tag) {
            // Keeps the parent's request and tag; only suppressError differs from the parent.
            super(request, tag);
        }

        /**
         * {@inheritDoc}
         */
        public NoErrorAppConstantsRefreshCallback(final Parcel in) {
            // Parcel constructor; restoring is delegated entirely to the parent.
            super(in);
        }

        /**
         * Suppress all errors at the refresh event level and do nothing.
         */
        @Override
        public boolean suppressError(
                final FragmentActivity activity,
                final ApiError error,
                final boolean isSticky) {
            return false;
        }
    }
}
