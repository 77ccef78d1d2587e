/*
 * Shows the app's locations for the device location, with a category picker. On first creation it
 * adds the headless category fragment and the list fragment, and starts a worker that fetches the
 * app's categories into the categories URI; after recreation it relies on the restored fragments
 * instead. The parent asks createRequestFactory for nearby requests and hands each request back
 * through onNearbyLoaded, which runs it in a worker that writes into the locations URI.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.ResponseHandler;
import com.meldelia.levelup.core.net.request.factory.LocationRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.NearbyRequestFactory;
import com.meldelia.levelup.core.storage.provider.CategoryUris;
import com.meldelia.levelup.core.storage.provider.LocationColumns;
import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.CategoryListRefreshCallback;
import com.meldelia.levelup.ui.callback.LocationListRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.fragment.AbstractNearbyLocationsListFragment;
import com.meldelia.levelup.ui.fragment.CategorySelectionListFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.util.Date;

/**
 * The app's locations, nearest first from the device location, with the category picker in the
 * action bar. Categories and the nearby locations are refreshed from the server into the provider.
 */
public final class AllLocationsListActivity extends LocationAwareActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_all_locations_list);
        // The fragment manager restores fragments after recreation, so adding them again here
        // would duplicate them.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(new CategorySelectionListFragment(), CategorySelectionListFragment.class.getName())
                    .add(R.id.levelup_activity_content, new LocationsListFragment(),
                            AbstractNearbyLocationsListFragment.class.getName())
                    .commit();
            // The path embeds the app id: app id 42 gives apps/42/categories, sent as a GET
            // against API v15 with no query and no body.
            final Request categoriesRequest = new ApiRequest(this, HttpMethod.GET, "v15",
                    StringFormat.format("apps/%d/categories", AppIdentifier.getAppId(this)), null, null,
                    new DefaultCacheRetriever());
            LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), categoriesRequest,
                    new CategoryListRefreshCallback(), CategoryUris.getCategoriesUri(this), null, null);
        }
    }

    @Override
    protected NearbyRequestFactory createRequestFactory(final Context context) {
        // Uses lastLocation as it stands at the time of this call.
        return new LocationRequestBuilder(context, new DefaultCacheRetriever(), new ResponseHandler(context),
                AppIdentifier.getAppId(context), lastLocation);
    }

    @Override
    protected void onNearbyLoaded(final Request request) {
        // The callback gets the time of this call as its Date.
        LevelUpWorkerFragment.startWorkerIfAbsent(getSupportFragmentManager(), request,
                new LocationListRefreshCallback(new Date()), LocationColumns.getContentUri(this), null, null);
    }

    /**
     * The list of this screen.
     */
    public static final class LocationsListFragment extends AbstractNearbyLocationsListFragment {
    }
}
