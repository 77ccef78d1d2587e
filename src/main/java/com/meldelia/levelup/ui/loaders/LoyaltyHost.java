package com.meldelia.levelup.ui.loaders;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * Host of {@link LoyaltyLoaderCallbacks}: gets the loaded loyalty.
 */
public interface LoyaltyHost extends ActivityProvider {

    /**
     * @param loyalty the loaded loyalty.
     */
    void onLoyaltyLoaded(Loyalty loyalty);
}
