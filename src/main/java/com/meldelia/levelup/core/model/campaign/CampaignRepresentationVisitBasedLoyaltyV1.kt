package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Visit-based loyalty: the required number of visits earns the earn amount.
 */
class CampaignRepresentationVisitBasedLoyaltyV1(
    val requiredVisitCount: Long,
    val progressVisitCount: Long,
    val earnAmount: MonetaryValue
)
