package com.meldelia.levelup.ui.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.ui.loader.OrderAheadConfigurationLoader;

/**
 * Load information about order-ahead.
 */
public abstract class OrderAheadConfigurationCallbacks
        implements LoaderManager.LoaderCallbacks<OrderAheadConfiguration> {

    /**
     * Use to load the order ahead configuration.
     */
    private final Context mContext;

    /**
     * @param context see {@link #mContext}.
     */
    public OrderAheadConfigurationCallbacks(final Context context) {
        mContext = context;
    }

    @Override
    public final Loader<OrderAheadConfiguration> onCreateLoader(final int id, final Bundle args) {
        return new OrderAheadConfigurationLoader(mContext);
    }

    @Override
    public final void onLoadFinished(final Loader<OrderAheadConfiguration> loader,
            final OrderAheadConfiguration result) {

        // Null results are dropped, so onConfigurationLoaded never sees null and a failed load
        // triggers no callback.
        if (null != result) {
            onConfigurationLoaded(result);
        }
    }

    @Override
    public final void onLoaderReset(final Loader<OrderAheadConfiguration> loader) {
        // Nothing to do here.
    }

    /**
     * @param oldResult the old result.
     * @param newResult the new result.
     *
     * @return {@code true} if the cart location has changed.
     */
    protected static boolean isDifferentCartLocation(final OrderAheadConfiguration oldResult,
            final OrderAheadConfiguration newResult) {
        // A null old result counts as having no cart location. For example, old 5 and new 5 give
        // false; old null and new 5 give true; old 5 and new null give true; both null give false.
        final Long oldLocationId;

        if (null == oldResult) {
            oldLocationId = null;
        } else {
            oldLocationId = oldResult.getCartLocationId();
        }

        // newResult must be non-null; only oldResult is null-checked.
        final Long newLocationId = newResult.getCartLocationId();

        if (null != newLocationId) {
            return !newLocationId.equals(oldLocationId);
        } else {
            return null != oldLocationId;
        }
    }

    /**
     * Handle configuration that's loaded.
     *
     * @param result result of loading
     */
    protected abstract void onConfigurationLoaded(OrderAheadConfiguration result);
}
