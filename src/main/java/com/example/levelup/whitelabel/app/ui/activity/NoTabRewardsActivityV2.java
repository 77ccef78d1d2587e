/*
 * Builds a rewards screen whose pages are fragment classes named in a string array resource, with
 * one action bar tab per page kept in step with the pager. The action bar is set to standard
 * navigation, so the tabs are created but not shown, and the page listener only syncs them in tab
 * mode. Only on first creation does it start a worker for each configured campaign id and
 * representation pair, plus an app constants loader. That loader's result refreshes loyalty for
 * the first display merchant. NoNetworkErrorLoyaltyRefreshCallback parses the loyalty JSON, writes
 * it to the loyalty content provider keyed by merchant id, and never retries.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.patinagroup.cucinarewards.android.app.R;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.factory.json.LoyaltyJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.ui.activity.BaseDrawerActivity;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.CampaignDetailsRefreshCallback;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;
import com.meldelia.levelup.ui.view.TabTextView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Rewards screen that shows the reward fragments in a view pager with action bar tabs.
 */
public final class NoTabRewardsActivityV2 extends BaseDrawerActivity implements
        ActionBar.TabListener {
    /**
     * Both fields are assigned in onCreate before any tab exists, because onTabSelected and the
     * tab loop read them.
     */
    RewardsPagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_rewards);
        setTitle(R.string.levelup_title_rewards);

        // The action bar is used without a null check, so the theme must supply one.
        final ActionBar actionBar = getDelegate().getSupportActionBar();
        // In standard mode the tabs added below are not displayed, and the page listener's guard
        // skips setSelectedNavigationItem.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        pagerAdapter = new RewardsPagerAdapter(getSupportFragmentManager(), this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Selecting a tab throws outside tab navigation, and this screen shows no tabs.
                if (ActionBar.NAVIGATION_MODE_TABS == actionBar.getNavigationMode()) {
                    actionBar.setSelectedNavigationItem(position);
                }
            }
        });

        final String font = getResources().getString(R.string.levelup_font_tabbar);

        // The loop runs over fragmentClasses but reads titles by the same index, so titles needs
        // at least as many entries or titles[i] throws.
        for (int i = 0; i < pagerAdapter.fragmentClasses.length; i++) {
            final ActionBar.Tab tab = actionBar.newTab();
            tab.setText(pagerAdapter.titles[i]);
            tab.setTabListener(this);
            // An empty font resource keeps the default tab text; otherwise each tab gets a
            // TabTextView with that font, ellipsized at the end and centered vertically.
            if (font.isEmpty() == false) {
                final TabTextView tabView = new TabTextView(this);
                tabView.setText(pagerAdapter.titles[i]);
                tabView.setEllipsize(TextUtils.TruncateAt.END);
                final LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                tabView.setLayoutParams(params);
                CalligraphyUtils
                        .applyFontToTextView(this, tabView, font);
                tab.setCustomView(tabView);
            }
            actionBar.addTab(tab);
        }

        // After recreation from saved state no campaign workers or loader are started here again.
        if (null == savedInstanceState) {
            final int[] campaignIds =
                    getResources().getIntArray(R.array.levelup_rewards_campaign_ids);
            final String[] campaignRepresentations =
                    getResources().getStringArray(
                            R.array.levelup_rewards_campaign_representations);
            // The two arrays are paired by index, so the representations array must be at least as
            // long as campaignIds.
            for (int i = 0; i < campaignIds.length; i++) {
                final FragmentManager fragmentManager =
                        getSupportFragmentManager();
                final long campaignId = campaignIds[i];
                final String campaignRepresentation = campaignRepresentations[i];

                final Request request =
                        new CampaignRequestFactory(this, new DefaultCacheRetriever())
                                .buildCampaignRequest(campaignId, campaignRepresentation);

                // The tag joins class name, id and representation with underscores, so each
                // campaign pair gets its own tag and two pairs share one only if both parts match.
                final String callbackTag =
                        StringFormat.format("%s_%s_%s",
                                CampaignDetailsRefreshCallback.class.getName(), campaignId,
                                campaignRepresentation);
                final CampaignDetailsRefreshCallback callback =
                        new CampaignDetailsRefreshCallback(request, callbackTag,
                                campaignId, campaignRepresentation);

                LevelUpWorkerFragment.startWorkerIfAbsent(fragmentManager, request, callback);
            }

            // A fresh id from IdGenerator.generateId() is taken on every call and is not kept in a
            // field.
            LoaderManager.getInstance(this).initLoader(IdGenerator.generateId(),
                    null, new AppConstantsLoaderCallbacks());
        }
    }

    @Override
    public final void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        // The tab position maps directly to the pager page, since both come from the same resource
        // order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }

    @Override
    public final void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
    }

    /**
     * Pager adapter that instantiates the configured reward fragments.
     */
    static final class RewardsPagerAdapter extends FragmentPagerAdapter {
        private final Context context;
        final String[] titles;
        final String[] fragmentClasses;

        public RewardsPagerAdapter(final FragmentManager fm, final Context context) {
            super(fm);
            // Keeps the application context, so the adapter holds no reference to the activity; it
            // is used for resources and fragment instantiation.
            this.context = context.getApplicationContext();

            titles = this.context.getResources().getStringArray(R.array.rewards_tab_titles);
            fragmentClasses =
                    this.context.getResources().getStringArray(R.array.rewards_fragment_classes);
        }

        @Override
        public final Fragment getItem(final int position) {
            // Fragment.instantiate creates the fragment by reflection from the class name, which
            // must name a fragment class with a public no-argument constructor.
            return Fragment.instantiate(context, fragmentClasses[position]);
        }

        @Override
        public final int getCount() {
            // The page count comes from fragmentClasses, and getPageTitle indexes titles with the
            // same positions.
            return fragmentClasses.length;
        }

        @Override
        public final CharSequence getPageTitle(final int position) {
            return titles[position];
        }
    }

    /**
     * Loyalty refresh callback that never retries.
     */
    static final class NoNetworkErrorLoyaltyRefreshCallback
            extends AbstractRetryingRefreshCallback {
        /**
         * Parcelable creator.
         */
        public static final Parcelable.Creator<NoNetworkErrorLoyaltyRefreshCallback> CREATOR =
                createCreator(NoNetworkErrorLoyaltyRefreshCallback.class);

        /**
         * @param request the loyalty request.
         * @param callbackTag the request tag for this callback.
         */
        public NoNetworkErrorLoyaltyRefreshCallback(final Request request,
                final String callbackTag) {
            super(request, callbackTag);
        }

        public NoNetworkErrorLoyaltyRefreshCallback(final Parcel in) {
            super(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Parcelable parseResult(final Context context, final ApiError apiError)
                throws JSONException,
                LevelUpWorkerFragment.WorkerException {
            // The body carried in apiError.data is parsed as a loyalty JSON object; malformed text
            // throws JSONException to the caller.
            final JSONObject json = new JSONObject(apiError.data);
            final LoyaltyJsonFactory factory = new LoyaltyJsonFactory();
            final Loyalty loyalty = factory.from(json);

            final Uri loyaltyContentUri = LoyaltyColumns.getContentUri(context);

            // The loyalty is written with merchant_id as the key column, so a repeat refresh for
            // the same merchant goes through the same insert-or-update call.
            ContentHelper
                    .insertOrUpdate(context, loyaltyContentUri,
                            LoyaltyColumns.toContentValues(loyalty), "merchant_id");

            // The parsed Loyalty is returned as the Parcelable result of the request.
            return loyalty;
        }

        /**
         * Never retries.
         *
         * {@inheritDoc}
         */
        @Override
        public final boolean shouldRetry(final FragmentActivity activity,
                final ApiError apiError,
                final boolean isNetworkError) {
            // Every failure is final, network errors included.
            return false;
        }
    }

    /**
     * Loads the app constants and refreshes the loyalty of the first display merchant.
     */
    final class AppConstantsLoaderCallbacks implements LoaderManager.LoaderCallbacks<AppConstants> {
        @Override
        public final Loader<AppConstants> onCreateLoader(final int id, final Bundle args) {
            // The loader id comes from onCreate's freshly generated value and is not checked here.
            return new AppConstantsLoader(getApplicationContext());
        }

        @Override
        public final void onLoadFinished(final Loader<AppConstants> loader,
                final AppConstants constants) {

            // A result that arrives while the activity is finishing starts no refresh.
            if (NoTabRewardsActivityV2.this.isFinishing()) {
                return;
            }

            if (null != constants) {
                final int[] displayMerchantIds = constants.getDisplayMerchantIds();

                // A null or empty list skips the refresh; otherwise only the first merchant is
                // used, so [7, 9] refreshes merchant 7 alone.
                if (null != displayMerchantIds && displayMerchantIds.length > 0) {
                    final Request request =
                            new LoyaltyRequestFactory(NoTabRewardsActivityV2.this, new DefaultCacheRetriever())
                                    .buildLoyaltyRequest(displayMerchantIds[0]);

                    final NoNetworkErrorLoyaltyRefreshCallback callback =
                            new NoNetworkErrorLoyaltyRefreshCallback(request,
                                    NoNetworkErrorLoyaltyRefreshCallback.class
                                            .getName());

                    // The tag is the bare class name, so it is the same whichever merchant is
                    // being refreshed.
                    LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), request, callback);
                }
            }
        }

        @Override
        public final void onLoaderReset(final Loader<AppConstants> loader) {
        }
    }
}
