package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.NearbyRequestFactory;
import com.meldelia.levelup.data.source.GeoLocationDataSource;
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase;
import com.meldelia.levelup.domain.usecase.PermissionResult;
import com.meldelia.levelup.ui.fragment.AbstractNearbyLocationsListFragment;
import com.meldelia.levelup.ui.loader.RequestLoader;
import com.meldelia.levelup.ui.campaign.IdGenerator;

import rx.Subscription;

/**
 * Activity that requests the device location on each fragment resume and pushes granted locations
 * to a nearby locations fragment.
 */
public abstract class LocationAwareActivity extends BaseDrawerActivity {

    /**
     * Assigned once when the class loads, so every instance and subclass shares the same ID.
     */
    protected static final int locationRequestId = IdGenerator.generateId();

    protected Location lastLocation;
    
    private Subscription locationSubscription;

    protected final LocationLoaderCallbacks loaderCallbacks = new LocationLoaderCallbacks();
    
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // A new subscription is made on every resume and unsubscribed in onPause.
        locationSubscription = new GeoLocationUseCase(
                new GeoLocationDataSource(this).create())
                .execute()
                .subscribe(result -> {
                    onLocationResult(result);
                });
    }

    private void onLocationResult(PermissionResult result) {
        // Results other than Granted are ignored and lastLocation keeps its earlier value.
        if(result instanceof PermissionResult.Granted) {
            Location location = ((PermissionResult.Granted) result).getLocation();
            
            final AbstractNearbyLocationsListFragment fragment =
                    (AbstractNearbyLocationsListFragment)
                    getSupportFragmentManager().findFragmentByTag(
                    AbstractNearbyLocationsListFragment.class.getName());
            
            if (null != fragment) {
                fragment.setLocation(location);
            }
            
            lastLocation = location;
            // The subclass's request factory is made for this location.
            LoaderManager.getInstance(this).restartLoader(locationRequestId, null, loaderCallbacks);
    
            // Runs after lastLocation is updated, so the runnable sees the new location.
            final Runnable runnable = getPostLocationRunnable();
            
            if (null != runnable) {
                runnable.run();
            }
        }
    }
    

    @Override
    public void onPause() {
        super.onPause();
        locationSubscription.unsubscribe();
    }
    
    /**
     * Create the {@link NearbyRequestFactory} which will be
     * given the location for retrieving nearby items.
     * 
     * @param context the application {@link Context}.
     * @return the {@link NearbyRequestFactory} to
     *         use.
     */
    protected abstract NearbyRequestFactory
            createRequestFactory(final Context context);
    
    /**
     * Callback which is invoked with the request for nearby data, built for the last location.
     * 
     * @param request the request for the nearby data.
     */
    protected abstract void onNearbyLoaded(final Request request);
    
    
    /**
     * Return a {@link Runnable} to invoke after the UI is updated after obtaining the user's
     * current location.
     * 
     * @return a {@link Runnable} to invoke after the UI is updated after obtaining the user's
     *         current location or {@code null} if no {@link Runnable} is to be invoked.
     */
    protected Runnable getPostLocationRunnable() {
        return null;
    }

    final class LocationLoaderCallbacks implements LoaderManager.LoaderCallbacks<Request> {

        private LocationLoaderCallbacks() {}

        @Override
        public final void onLoadFinished(
                final Loader<Request> loader, final Request data) {
            // Null loader results are not forwarded to onNearbyLoaded.
            if (null != data) {
                onNearbyLoaded(data);
            }
        }
        

        @Override
        public final Loader<Request>
        onCreateLoader(final int androidLoaderId, final Bundle extras) {
            // The loader gets the application context.
            final Context context = getApplicationContext();
            return new RequestLoader(context, createRequestFactory(context));
        }

        @Override
        public final void onLoaderReset(final Loader<Request> loader) {
            // Do nothing.
        }

    }
}
