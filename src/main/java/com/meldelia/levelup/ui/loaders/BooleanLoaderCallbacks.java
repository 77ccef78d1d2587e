package com.meldelia.levelup.ui.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.BooleanRequestFactory;
import com.meldelia.levelup.ui.loader.BooleanLoader;

/**
 * Callbacks for loading a boolean flag.
 */
public abstract class BooleanLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {

    /**
     * used to make requests.
     */
    private final Context mContext;

    /**
     * {@code true} if the load has been requested.
     */
    private boolean mRequested;

    /**
     * @param context see {@link #mContext}.
     */
    public BooleanLoaderCallbacks(final Context context) {
        mContext = context;
    }

    @Deprecated
    public BooleanLoaderCallbacks(final Context context, final byte legacy) {
        // The legacy byte is ignored.
        this(context);
    }

    @Override
    public final Loader<Boolean> onCreateLoader(final int id, final Bundle args) {
        return new BooleanLoader(mContext);
    }

    @Override
    public final void onLoadFinished(final Loader<Boolean> loader, final Boolean booleanResult) {
        // When shouldLoad() is false the result is ignored entirely, including the one-time
        // request below.
        if (shouldLoad()) {

            // A null result fires neither onEnabled nor onDisabled, but it still reaches
            // onBooleanResult.
            if (null != booleanResult) {
                if (booleanResult) {
                    onEnabled();
                } else {
                    onDisabled();
                }
            }

            // The request build and onBooleanResult run only on the first delivery after creation
            // or a reset. Later deliveries only fire onEnabled or onDisabled.
            if (!mRequested) {
                mRequested = true;
                final BooleanRequestFactory requestFactory =
                        new BooleanRequestFactory(mContext, new DefaultCacheRetriever());
                final Request request = requestFactory.newRequest();
                onBooleanResult(booleanResult, request);
            }
        }
    }

    @Override
    public final void onLoaderReset(final Loader<Boolean> loader) {
        // Clearing the flag lets the next delivery build a fresh request and call onBooleanResult
        // again.
        mRequested = false;
    }

    /**
     * defaults to a no-op.
     *
     * @param booleanResult the loaded value, may be {@code null}.
     * @param request a newly built request.
     */
    protected void onBooleanResult(final Boolean booleanResult, final Request request) {
        //no-op
    }

    /**
     * @return {@code true} if we should load.
     */
    protected abstract boolean shouldLoad();

    /**
     * defaults to a no-op.
     */
    protected void onDisabled() {
        //no-op
    }

    /**
     * defaults to a no-op.
     */
    protected void onEnabled() {
        //no-op
    }

}
