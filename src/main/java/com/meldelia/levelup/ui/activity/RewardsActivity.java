/*
 * Shows rewards in a ViewPager, with one page for each configured fragment class, mirrored by
 * action-bar tabs. Swiping selects the matching tab and choosing a tab moves the pager, and
 * landing on the configured rewards page saves a last-viewed date. On first creation it starts two
 * refreshes for a configured visit-based loyalty campaign: one for the campaign itself and one for
 * the user's state in it. On every start an app-constants loader reports a merchant id, and a
 * non-zero id drives a loyalty refresh for that merchant. Each refresh runs through a
 * LevelUpWorkerFragment given a callback, a content URI and a selection.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.BaseRequest;
import com.meldelia.levelup.core.net.request.factory.CampaignBaseRequest;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserStateBaseRequest;
import com.meldelia.levelup.core.storage.provider.CampaignColumns;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;
import com.meldelia.levelup.core.storage.provider.UserStateColumns;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.CampaignV15RefreshCallback;
import com.meldelia.levelup.ui.callback.LoyaltyRefreshCallback;
import com.meldelia.levelup.ui.callback.UserStateRefreshCallback;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.RewardTracker;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.loaders.AppConstantsLoaderCallbacks;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Show the list of available rewards.
 */
public class RewardsActivity extends BaseDrawerActivity implements ActionBar.TabListener {

    /**
     * The loader ID to use when loading app constants.
     */
    private static final int LOADER_ID = IdGenerator.generateId();

    /**
     * This is the {@link ViewPager} used by this activity.
     */
    ViewPager pager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LevelUpResources.layout.levelup_activity_rewards);

        setTitle(LevelUpResources.Strings.levelup_title_rewards);

        // Make a new instance of our tab adapter.
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null-checked, so this screen needs a theme that supplies an
        // action bar or this line throws.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The adapter reads tab titles and fragment class names from resource arrays once, when it
        // is built.
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        // Set up the ViewPager, attaching the adapter and setting up a listener for when the
        // user swipes between sections.
        pager = (ViewPager) findViewById(LevelUpResources.id.pager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(final int state) { }

            @Override
            public final void onPageSelected(final int position) {
                // When swiping between different ViewPager fragments, select the corresponding
                // tab, which will cause pager.setCurrentItem() to be called due to the tab listener.
                actionBar.setSelectedNavigationItem(position);

                // Pass the index of the selected tab.
                onRewardsTabSelected(position);
            }
        });

        // Pass the index of the page the pager shows.
        onRewardsTabSelected(pager.getCurrentItem());

        // Add each ViewPager fragment as a tab.
        final String fontPath = getResources().getString(LevelUpResources.Strings.levelup_font_tabbar);
        // One tab per adapter page, in page order, so tab position i and page i are
        // interchangeable for both listeners.
        for (int i = 0; i < adapter.getCount(); i++) {
            final ActionBar.Tab tab = actionBar.newTab();

            tab.setText(adapter.getPageTitle(i));
            tab.setTabListener(this);

            // An empty font path keeps the stock tab text; otherwise each tab gets a custom
            // TextView in the action-bar tab text style, ellipsized at the end, centred vertically
            // and given the font through Calligraphy.
            if (!fontPath.isEmpty()) {
                final TextView textView = new TextView(this, null, LevelUpResources.attr.actionBarTabTextStyle);

                textView.setText(adapter.getPageTitle(i));
                textView.setEllipsize(TextUtils.TruncateAt.END);

                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(layoutParams);

                CalligraphyUtils.applyFontToTextView(this, textView, fontPath);
                tab.setCustomView(textView);
            }

            actionBar.addTab(tab);
        }

        // Only on first creation; when state is restored, these refreshes are not started again
        // here.
        if (savedInstanceState == null) {
            // The int resource widens into a long; 0 means no campaign is configured, and both
            // refreshes are skipped.
            final long campaignId = getResources().getInteger(
                    LevelUpResources.integer.levelup_visit_based_loyalty_campaign_id);

            if (0 != campaignId) {
                // Refresh the visit-based loyalty campaign and the user's state in it.
                final BaseRequest campaignRequestFactory =
                        new CampaignBaseRequest(this, new DefaultCacheRetriever());
                // For campaign id 42 this is a GET against version v15 at campaigns/42, reusing
                // the context and cache retriever of the CampaignBaseRequest built just above.
                final ApiRequest campaignRequest = new ApiRequest(campaignRequestFactory.context, HttpMethod.GET,
                        "v15", StringFormat.format("%s/%d", "campaigns", Long.valueOf(campaignId)), null, null,
                        campaignRequestFactory.cacheRetriever);
                final CampaignV15RefreshCallback campaignCallback = new CampaignV15RefreshCallback(campaignRequest,
                        CampaignV15RefreshCallback.class.getName());
                final Uri campaignUri = CampaignColumns.getContentUri(this);
                // Limits the campaign content URI to the row being refreshed: for id 42 the
                // selection is "id = ?" with the argument "42".
                final String campaignSelection = String.format(Locale.US, "%s = ?", "id");
                final String[] campaignSelectionArgs = { Long.toString(campaignId) };
                LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), campaignRequest, campaignCallback,
                        campaignUri, campaignSelection, campaignSelectionArgs);

                final BaseRequest userStateRequestFactory =
                        new UserStateBaseRequest(this, new DefaultCacheRetriever());
                // Same campaign id in a deeper path: 42 gives campaigns/42/user_state.
                final ApiRequest userStateRequest = new ApiRequest(userStateRequestFactory.context, HttpMethod.GET,
                        "v15", StringFormat.format("%s/%d/%s", "campaigns", Long.valueOf(campaignId), "user_state"),
                        null, null, userStateRequestFactory.cacheRetriever);
                final UserStateRefreshCallback userStateCallback = new UserStateRefreshCallback(userStateRequest,
                        UserStateRefreshCallback.class.getName(), campaignId);
                final Uri userStateUri = UserStateColumns.getContentUri(this);
                // User-state rows are matched on campaign_id rather than id, so the selection
                // targets the user's state for this campaign; 42 gives "campaign_id = ?" with
                // "42".
                final String userStateSelection = String.format(Locale.US, "%s = ?", "campaign_id");
                final String[] userStateSelectionArgs = { Long.toString(campaignId) };
                LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), userStateRequest, userStateCallback,
                        userStateUri, userStateSelection, userStateSelectionArgs);
            }
        }
    }

    @Override
    public void onStart() {
        // Runs on every start after super. initLoader reuses an existing loader with LOADER_ID, so
        // these callbacks attach to it instead of starting a new load.
        super.onStart();

        // Kick off our loader to fetch the app constants.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null,
                new AppConstantsLoaderCallbacks(this) {
                    @Override
                    public final void onDisplayMerchantId(final int merchantId) {
                        // A merchant id of 0 means none is available, and no loyalty request is
                        // made.
                        if (0 != merchantId) {
                            final Request loyaltyRequest = new LoyaltyRequestFactory(
                                    RewardsActivity.this,
                                    new DefaultCacheRetriever())
                                    .buildLoyaltyRequest(merchantId);

                            final LoyaltyRefreshCallback loyaltyCallback = new LoyaltyRefreshCallback(
                                    loyaltyRequest,
                                    LoyaltyRefreshCallback.class.getName());

                            final Uri loyaltyUri = LoyaltyColumns.getContentUri(RewardsActivity.this);

                            // For merchant 7 the selection is "merchant_id = ?" with the argument
                            // "7", narrowing the loyalty rows to that merchant.
                            final String loyaltySelection = String.format(Locale.US,
                                    "%s = ?",
                                    "merchant_id");

                            final String[] loyaltySelectionArgs = { Long.toString(merchantId) };

                            // Unlike the campaign refreshes, this one goes through restartWorker
                            // and runs for each non-zero merchant id delivered, not only on first
                            // creation.
                            LevelUpWorkerFragment.restartWorker(
                                    getSupportFragmentManager(),
                                    loyaltyRequest,
                                    loyaltyCallback,
                                    loyaltyUri,
                                    loyaltySelection,
                                    loyaltySelectionArgs);
                        }
                    }
                });
    }

    @Override
    public final void onTabSelected(@NonNull final ActionBar.Tab tab, @NonNull final FragmentTransaction fragmentTransaction) {
        // Moves the pager to the tab's page; the page listener then selects the matching tab, so
        // the tabs and pages stay in step in both directions.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(@NonNull final ActionBar.Tab tab, @NonNull final FragmentTransaction fragmentTransaction) { }

    @Override
    public final void onTabReselected(@NonNull final ActionBar.Tab tab, @NonNull final FragmentTransaction fragmentTransaction) { }

    /**
     * Handles display of the newly-selected tab.
     * @param position the position of the new selected tab.
     */
    private void onRewardsTabSelected(final int position) {
        // The rewards tab index comes from resources. When the shown page matches it, for example
        // position 1 with a configured value of 1, a last-viewed date is saved. This runs for the
        // initial page and on every later page change.
        final int rewardsTabPosition = getResources().getInteger(LevelUpResources.integer.levelup_rewards_tab_position);
        if (position == rewardsTabPosition) {
            RewardTracker.saveLastViewedDate(this);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the tabs.
     */
    static final class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * The tabs on this activity's action bar.
         */
        final String[] titles;

        /**
         * Fragment class names corresponding to the {@link ViewPager} fragments.
         */
        final String[] fragmentClasses;

        /**
         * Context used to access strings.
         */
        private final Context context;

        public TabPagerAdapter(@NonNull final FragmentManager fragmentManager, @NonNull final Context context) {
            super(fragmentManager);
            // Keeps only the application context, so the adapter does not hold on to the activity.
            this.context = context.getApplicationContext();
            titles = this.context.getResources().getStringArray(LevelUpResources.array.rewards_tab_titles);
            fragmentClasses = this.context.getResources().getStringArray(LevelUpResources.array.rewards_fragment_classes);
        }

        @NonNull
        @Override
        public final Fragment getItem(final int position) {
            // Fragment.instantiate builds the page by reflection from its class name, so each
            // listed class must be a Fragment with a public no-argument constructor.
            return Fragment.instantiate(this.context, fragmentClasses[position]);
        }

        @Override
        public final int getCount() {
            // The page count follows the class array only, so the titles array must be at least as
            // long or getPageTitle throws ArrayIndexOutOfBoundsException.
            return fragmentClasses.length;
        }

        @Nullable
        @Override
        public final CharSequence getPageTitle(final int position) {
            return titles[position];
        }

    }

}
