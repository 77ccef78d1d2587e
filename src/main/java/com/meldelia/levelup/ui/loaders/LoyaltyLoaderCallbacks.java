package com.meldelia.levelup.ui.loaders;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;

/**
 * Loads the {@link Loyalty} for a merchant and hands it to a {@link LoyaltyHost}.
 */
public final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Loyalty> {

    /**
     * the key that we use to find the {@link Location} object
     */
    private final String bundleLocationKey;

    /**
     * the object interested in receiving data dispatched by this loader
     */
    private final LoyaltyHost host;

    /**
     * the merchant ID of the {@link Loyalty} to fetch
     */
    private Long merchantId;

    /**
     * @param loyaltyHost see {@link #host}.
     * @param extraKey    see {@link #bundleLocationKey}.
     */
    public LoyaltyLoaderCallbacks(final LoyaltyHost loyaltyHost, final String extraKey) {
        this.host = loyaltyHost;
        this.bundleLocationKey = extraKey;
    }

    /**
     * @param loyaltyHost see {@link #host}.
     * @param merchantId  The merchant ID of the {@link Loyalty} to fetch
     */
    public LoyaltyLoaderCallbacks(final LoyaltyHost loyaltyHost, final Long merchantId) {
        this.host = loyaltyHost;
        this.merchantId = merchantId;
        // With an explicit merchant ID, no bundle key is needed.
        this.bundleLocationKey = null;
    }

    @Override
    public Loader<Loyalty> onCreateLoader(final int id, final Bundle bundle) {
        final long loyaltyMerchantId;
        // A merchant ID given to the constructor wins. Otherwise the ID comes from the Location in
        // the loader bundle.
        if (null != merchantId) {
            loyaltyMerchantId = merchantId;
        } else {
            // Get the location object that was passed to us
            final Location location = bundle.getParcelable(bundleLocationKey);
            loyaltyMerchantId = location.getMerchantId();
        }

        return new LoyaltyLoader(host.requireActivity(), loyaltyMerchantId);
    }

    @Override
    public void onLoadFinished(final Loader<Loyalty> loader, final Loyalty result) {
        // Results that arrive while the activity is finishing are dropped.
        if (host.requireActivity().isFinishing()) {
            return;
        }

        // Null results are never passed to the host.
        if (null != result) {
            host.onLoyaltyLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Loyalty> loader) {
        // Do nothing for a reset. The developer needs to decide what to do if one should occur.
    }
}
