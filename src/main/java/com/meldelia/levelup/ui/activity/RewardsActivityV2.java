/*
 * Builds a tabbed rewards screen in which a view pager, whose pages and titles come from two
 * resource arrays, is kept in step with action bar tabs in both directions. Reaching the tab at
 * the configured rewards position records a last-viewed date. On a fresh start only, a worker
 * fetches the app constants and a loader watches them. Custom attributes in the constants may name
 * loyalty and status campaigns, whose details are fetched when a matching representation is
 * configured. When the loader reports a merchant id, a loyalty fetch runs that stores its result
 * keyed by merchant id and never retries.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.factory.json.LoyaltyJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.request.factory.AppConstantsRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;
import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.AppConstantsRefreshCallback;
import com.meldelia.levelup.ui.callback.CampaignDetailsRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.RewardTracker;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.loaders.AppConstantsLoaderCallbacks;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Shows the Rewards UI.
 * <p>
 * This Activity displays an ActionBar tab per fragment of the view pager and allows swiping
 * across the fragment pager.
 */
public class RewardsActivityV2 extends BaseDrawerActivity implements ActionBar.TabListener {

    /**
     * Static, so every instance of this activity hands the same id to its LoaderManager.
     */
    private static final int loaderId = IdGenerator.generateId();
    /**
     * Assigned in onCreate before any tab is added, because adding tabs can call onTabSelected,
     * which moves this pager.
     */
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LevelUpResources.layout.levelup_activity_rewards);
        setTitle(LevelUpResources.Strings.levelup_title_rewards);

        // This same ActionBar is captured by the page listener below, so swipes select tabs and
        // tab taps move pages.
        final ActionBar actionBar = getDelegate().getSupportActionBar();
        // Tab navigation mode.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The adapter reads both resource arrays in its constructor. The tab loop below sizes
        // itself from fragmentClasses and indexes titles with the same index, so titles must have
        // at least as many entries.
        final RewardsPagerAdapter pagerAdapter = new RewardsPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(LevelUpResources.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // A swipe selects the matching tab, which calls onTabSelected and asks the pager for the
        // page it already shows, so the round trip stops there.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // When swiping between different tabs, select the corresponding tab in the
                // action bar.
                actionBar.setSelectedNavigationItem(position);
                // Runs on every page change, whether it comes from a swipe or a tab tap.
                onRewardsTabSelected(position);
            }
        });
        // The page the pager starts on; the page listener only reports later page changes.
        onRewardsTabSelected(viewPager.getCurrentItem());

        // Set custom font in tab bar if any.
        String fontFileName = getResources().getString(LevelUpResources.Strings.levelup_font_tabbar);

        // Tabs are added in page order, so a tab's getPosition() equals its page index in
        // onTabSelected.
        for (int index = 0; index < pagerAdapter.fragmentClasses.length; index++) {
            // now create a tab
            final ActionBar.Tab tab = actionBar.newTab();
            tab.setText(pagerAdapter.titles[index]);
            tab.setTabListener(this);
            // An empty font resource leaves the default tab text; a non-empty one replaces it with
            // a custom styled view.
            if (!fontFileName.isEmpty()) {
                // Apply custom font
                TextView tabView = new TextView(this, null, LevelUpResources.attr.actionBarTabTextStyle);
                tabView.setText(pagerAdapter.titles[index]);
                // Long titles are cut with an ellipsis at the end instead of wrapping.
                tabView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                tabView.setLayoutParams(params);
                // The font resource value is passed to Calligraphy as the font file path.
                CalligraphyUtils.applyFontToTextView(this, tabView, fontFileName);
                // The custom view draws the title; the setText call above still gives the tab its
                // text.
                tab.setCustomView(tabView);
            }
            actionBar.addTab(tab);
        }

        // Skipped when restoring from saved state, so the constants fetch and the loader are set
        // up only on a fresh launch.
        if (savedInstanceState == null) {
            // Load the initial configuration of the app.
            final Request appConstantsRequest = new AppConstantsRequestBuilder(this,
                    new DefaultCacheRetriever()).build(AccessTokens.getAccessToken(this),
                    (int) AppIdentifier.getAppId(this));

            // The tag is the callback's class name, so it is identical on every launch.
            final AppConstantsRefreshCallback appConstantsCallback = new AppConstantsRefreshCallback(
                    appConstantsRequest, AppConstantsRefreshCallback.class.getName());

            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), appConstantsRequest, appConstantsCallback,
                    AppConstantsColumns.getContentUri(getApplicationContext()), null, null);

            // The anonymous callbacks react to two events: constants loaded, which triggers
            // campaign fetches, and a merchant id to display, which triggers the loyalty fetch.
            LoaderManager.getInstance(this).initLoader(
                    loaderId, null, new AppConstantsLoaderCallbacks(this) {

                        @Override
                        public final void onConstantsLoaded(AppConstants constants) {
                            // With no custom attributes, no campaign details are fetched.
                            if (constants.getCustomAttributes() != null) {
                                // Load any merchant specific campaign details required to
                                // display if they are present.
                                Map<String, String> customAttributes = constants.getCustomAttributes();
                                // A missing key gives null. A present value such as "42" becomes
                                // 42, and a value that is not a decimal integer makes
                                // Integer.valueOf throw.
                                Integer loyaltyCampaignId = (customAttributes.get("loyalty_campaign_id") != null) ? Integer
                                        .valueOf(customAttributes.get("loyalty_campaign_id")) : null;

                                String loyaltyRepresentation = null;
                                // The last matching entry in array order wins. For example, with
                                // the array [item_based_loyalty_v1, raw_visit_based_loyalty_v1,
                                // raw_spend_based_status_v1], this loop picks
                                // raw_visit_based_loyalty_v1.
                                for (String representation : getResources().getStringArray(
                                        LevelUpResources.array.levelup_rewards_campaign_representations)) {
                                    if ("item_based_loyalty_v1".equals(representation)
                                            || "raw_spend_based_loyalty_v1".equals(representation)
                                            || "raw_visit_based_loyalty_v1".equals(representation)) {
                                        loyaltyRepresentation = representation;
                                    }
                                }
                                // Both an id and a configured representation are needed. The
                                // Integer is unboxed and widened to the long parameter.
                                if ((loyaltyCampaignId != null) && (loyaltyRepresentation != null)) {
                                    loadCampaignDetails(loyaltyCampaignId, loyaltyRepresentation);
                                }

                                // Same parsing rules as the loyalty id.
                                Integer statusCampaignId =
                                        (customAttributes.get("status_campaign_id") != null) ? Integer
                                                .valueOf(customAttributes.get("status_campaign_id")) : null;

                                // Only the status representations count here. With the example
                                // array above, this picks raw_spend_based_status_v1.
                                String statusRepresentation = null;
                                for (String representation : getResources().getStringArray(
                                        LevelUpResources.array.levelup_rewards_campaign_representations)) {
                                    if ("raw_spend_based_status_v1".equals(representation)
                                            || "raw_visit_based_status_v1".equals(representation)) {
                                        statusRepresentation = representation;
                                    }
                                }
                                // Both fetches can run at once because each one's tag includes its
                                // campaign id and representation.
                                if ((statusCampaignId != null) && (statusRepresentation != null)) {
                                    loadCampaignDetails(statusCampaignId, statusRepresentation);
                                }
                            }
                        }

                        @Override
                        public final void onDisplayMerchantId(int merchantId) {
                            final Request merchantRequest =
                                    new LoyaltyRequestFactory(RewardsActivityV2.this,
                                            new DefaultCacheRetriever()).buildLoyaltyRequest(merchantId);

                            // The tag is the callback class name alone, so it is the same for
                            // every merchant id.
                            final NoNetworkErrorLoyaltyRefreshCallback callback =
                                    new NoNetworkErrorLoyaltyRefreshCallback(
                                            merchantRequest,
                                            NoNetworkErrorLoyaltyRefreshCallback.class.getName());

                            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(),
                                    merchantRequest, callback);
                        }
                    });
        }
    }

    /**
     * Compares against the configured rewards tab index. It is called both for the starting page
     * and for each later page change.
     */
    private void onRewardsTabSelected(int position) {
        if (position == getResources().getInteger(LevelUpResources.integer.levelup_rewards_tab_position)) {
            RewardTracker.saveLastViewedDate(this);
        }
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // A tab tap moves the pager, which in turn fires onPageSelected.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Nothing to undo when a tab loses selection; the pager already shows the new page.
     */
    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    /**
     * Reselecting the current tab needs no action.
     */
    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    /**
     * Loads the details of a campaign.
     *
     * @param campaignId The campaign id for retrieving campaign details.
     * @param representation The representation of the campaign.
     */
    private void loadCampaignDetails(long campaignId, String representation) {
        final Request request =
                new CampaignRequestFactory(this, new DefaultCacheRetriever())
                        .buildCampaignRequest(campaignId, representation);
        // For example, campaign 12 with item_based_loyalty_v1 gives "<callback class
        // name>_12_item_based_loyalty_v1".
        final String tag = StringFormat.format("%s_%s_%s", CampaignDetailsRefreshCallback.class.getName(), campaignId, representation);
        final CampaignDetailsRefreshCallback callback = new CampaignDetailsRefreshCallback(request, tag, campaignId, representation);
        // The request, tag and campaign data travel together inside the callback.
        LevelUpWorkerFragment.startWorkerIfAbsent(this.getSupportFragmentManager(), request, callback);
    }

    /**
     * Loyalty callback that never retries.
     */
    static final class NoNetworkErrorLoyaltyRefreshCallback extends AbstractRetryingRefreshCallback {

        /**
         * Required {@link Parcelable.Creator} object.
         */
        public static final Parcelable.Creator<NoNetworkErrorLoyaltyRefreshCallback> CREATOR =
                createCreator(NoNetworkErrorLoyaltyRefreshCallback.class);

        /**
         * Creates a new callback.
         *
         * @param request the request.
         * @param tag the tag of this item so we can restore it.
         */
        public NoNetworkErrorLoyaltyRefreshCallback(final Request request, final String tag) {
            super(request, tag);
        }

        /**
         * Creates a new callback.
         *
         * @param in the parcel to read from.
         */
        public NoNetworkErrorLoyaltyRefreshCallback(Parcel in) {
            super(in);
        }

        @Override
        public final Parcelable parseResult(final Context ctx, final ApiError result)
                throws JSONException, LevelUpWorkerFragment.WorkerException {
            // The response body is parsed as a JSON object, and a JSONException from malformed
            // data propagates to the caller.
            final Loyalty loyalty = new LoyaltyJsonFactory().from(new JSONObject(result.data));
            // Inserts a row, or updates the existing one, matched on the merchant_id column.
            ContentHelper.insertOrUpdate(ctx, LoyaltyColumns.getContentUri(ctx), LoyaltyColumns.toContentValues(loyalty),
                    "merchant_id");
            // Returned as the Parcelable result, so Loyalty must implement Parcelable.
            return loyalty;
        }

        @Override
        public final boolean shouldRetry(final FragmentActivity activity, final ApiError result,
                final boolean isCached) {
            // Always false, whether or not the response came from cache.
            return false;
        }
    }

    /**
     * Pager adapter for the rewards tabs, built from the tab title and fragment class resource
     * arrays.
     */
    static final class RewardsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the application context, so the adapter does not keep the activity alive.
         */
        private final Context context;
        /**
         * Package-private so the activity can label its tabs from the same array.
         */
        final String[] titles;
        final String[] fragmentClasses;

        /**
         * @param fm       Fragment manager from the calling Activity.
         * @param context  Context used to load the tab resources.
         */
        public RewardsPagerAdapter(final FragmentManager fm, final Context context) {
            super(fm);
            this.context = context.getApplicationContext();
            titles = this.context.getResources().getStringArray(LevelUpResources.array.rewards_tab_titles);
            fragmentClasses = this.context.getResources().getStringArray(LevelUpResources.array.rewards_fragment_classes);
        }

        @Override
        public final Fragment getItem(final int position) {
            // Creates the fragment by class name with no arguments. Each entry must name a
            // Fragment subclass with a public no-argument constructor.
            return Fragment.instantiate(context, fragmentClasses[position]);
        }

        @Override
        public final int getCount() {
            // The page count comes from the class array, not the titles.
            return fragmentClasses.length;
        }

        @Override
        public final CharSequence getPageTitle(final int position) {
            return titles[position];
        }
    }
}
