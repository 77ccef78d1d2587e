package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Spend-based loyalty: spending the required amount earns the earn amount.
 */
class CampaignRepresentationSpendBasedLoyaltyV1(
    val requiredSpendAmount: MonetaryValue,
    val progressAmount: MonetaryValue,
    val earnAmount: MonetaryValue
)
