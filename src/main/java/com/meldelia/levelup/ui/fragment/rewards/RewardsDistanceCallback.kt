package com.meldelia.levelup.ui.fragment.rewards

import android.content.Context
import com.meldelia.levelup.ui.loaders.AppConstantsLoaderCallbacks

/** Starts the location lookup for rewards once the merchant id is known. */
internal class RewardsDistanceCallback(context: Context, private val fragment: MyRewardsFragment) :
    AppConstantsLoaderCallbacks(context) {

    /**
     * The merchant id arrives as an Int and is widened to Long for requests.
     */
    override fun onDisplayMerchantId(merchantId: Int) {
        fragment.startLocationLookup(merchantId.toLong())
    }
}
