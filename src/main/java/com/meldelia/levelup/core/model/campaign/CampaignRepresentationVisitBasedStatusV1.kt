package com.meldelia.levelup.core.model.campaign

import com.google.gson.annotations.SerializedName

/**
 * Visit-based status: levels reached by the number of visits.
 */
class CampaignRepresentationVisitBasedStatusV1(
    val visitBasedGoals: List<VisitBasedGoal>,
    val baselineGoal: VisitBasedGoal?,
    val progressVisitCount: Long
) {
    /**
     * A status level.
     */
    class VisitBasedGoal(
        val requiredVisitCount: Long,
        @field:SerializedName("accomplished") val isAccomplished: Boolean,
        val conceptModifier: String?,
        val conceptType: String?
    )
}
