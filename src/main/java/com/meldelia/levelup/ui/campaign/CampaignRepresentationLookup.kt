package com.meldelia.levelup.ui.campaign

import android.content.Context
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType
import com.meldelia.levelup.ui.R

object CampaignRepresentationLookup {

    /**
     * Reads the loyalty campaign representation type from resources.
     *
     * @param context The context to resolve the string resource with.
     * @return The loyalty campaign representation type.
     */
    @JvmStatic
    fun getLoyaltyRepresentationType(context: Context): CampaignRepresentationType {
        // The uppercased resource string must exactly match a CampaignRepresentationType constant
        // name. Otherwise valueOf throws IllegalArgumentException.
        return CampaignRepresentationType.valueOf(
                context.getString(R.string.levelup_loyalty_campaign_representation)
                        .uppercase()
        )
    }

    /**
     * Reads the status campaign representation type from resources.
     *
     * @param context The context to resolve the string resource with.
     * @return The status campaign representation type.
     */
    @JvmStatic
    fun getStatusRepresentationType(context: Context): CampaignRepresentationType {
        // The same rule applies as for the loyalty lookup: an unmatched value throws.
        return CampaignRepresentationType.valueOf(
            context
                .getString(R.string.levelup_status_campaign_representation)
                .uppercase()
        )
    }
}
