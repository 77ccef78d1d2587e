/*
 * Models the spend-based status representation that CampaignRepresentationType parses with Gson,
 * whose underscore naming policy maps each property to its snake_case key.
 */
package com.meldelia.levelup.core.model.campaign

import com.google.gson.annotations.SerializedName
import com.meldelia.levelup.core.model.MonetaryValue

/**
 * Spend-based status: levels reached by the total spend.
 */
class CampaignRepresentationSpendBasedStatusV1(
    val spendBasedGoals: MutableList<SpendBasedGoal>,
    val baselineGoal: SpendBasedGoal?,
    val progressAmount: MonetaryValue
) {
    /**
     * A status level; its name is article, modifier and type (e.g. "a", "Gold", "Member").
     */
    class SpendBasedGoal(
        val id: Long,
        val requiredSpendAmount: MonetaryValue?,
        @field:SerializedName("accomplished") val isAccomplished: Boolean,
        val conceptArticle: String?,
        val conceptModifier: String?,
        val conceptType: String?,
        val color: String?,
        val description: String?,
        @field:SerializedName("has_image") private val image: Boolean
    ) {
        fun hasImage(): Boolean = image
    }
}
