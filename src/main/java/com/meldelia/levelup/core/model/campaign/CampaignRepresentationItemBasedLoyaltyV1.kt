package com.meldelia.levelup.core.model.campaign

/**
 * Item-based loyalty: a reward after a number of items bought.
 */
class CampaignRepresentationItemBasedLoyaltyV1(
    val rewardTitle: String?,
    val requiredItemCount: Long,
    val progressItemCount: Long,
    val requiredItemPlural: String?
)
