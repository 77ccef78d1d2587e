/*
 * Builds an AppConstantsLoader and reacts to the constants it delivers. When the constants are
 * non-null, it first passes the first display merchant ID to onDisplayMerchantId and then passes
 * the whole object to onConstantsLoaded. Subclasses override these two hooks, which do nothing by
 * default.
 */
package com.meldelia.levelup.ui.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;

/**
 * Loader callbacks that allow hooking into the dispatch of {@link AppConstants}.
 * Includes a special callback to receive the first value in {@link AppConstants#getDisplayMerchantIds()}.
 */
public class AppConstantsLoaderCallbacks implements LoaderManager.LoaderCallbacks<AppConstants> {

    private final Context context;

    public AppConstantsLoaderCallbacks(final Context context) {
        // Only the application context is kept, and the loader is built from it.
        this.context = context.getApplicationContext();
    }

    @Override
    public final Loader<AppConstants> onCreateLoader(final int id, final Bundle args) {
        return new AppConstantsLoader(context);
    }

    @Override
    public final void onLoadFinished(final Loader<AppConstants> loader, final AppConstants appConstants) {
        // Null constants are dropped and neither hook runs.
        if (null != appConstants) {
            final int firstDisplayMerchantId;
            final int[] displayMerchantIds = appConstants.getDisplayMerchantIds();

            // A null or empty ID array skips onDisplayMerchantId but still reaches
            // onConstantsLoaded; for {7, 9}, onDisplayMerchantId(7) runs first.
            if (null != displayMerchantIds && displayMerchantIds.length > 0) {
                firstDisplayMerchantId = displayMerchantIds[0];
                onDisplayMerchantId(firstDisplayMerchantId);
            }

            onConstantsLoaded(appConstants);
        }
    }

    @Override
    public final void onLoaderReset(final Loader<AppConstants> loader) {}

    protected void onDisplayMerchantId(final int displayMerchantId) {
        // No-op
    }

    protected void onConstantsLoaded(final AppConstants appConstants) {
        // No-op
    }
}
