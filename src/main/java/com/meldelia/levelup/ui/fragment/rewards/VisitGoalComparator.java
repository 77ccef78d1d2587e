/*
 * Used by buildVisitDetails to sort goals in ascending order of required visit count; each
 * argument is cast to VisitBasedGoal, so elements of another type throw ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders visit based goals by their required visit count.
 */
public final class VisitGoalComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        Long firstCount = Long.valueOf(((CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal) first)
                .getRequiredVisitCount());
        Long secondCount = Long.valueOf(((CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal) second)
                .getRequiredVisitCount());
        return ComparisonsKt.compareValues(firstCount, secondCount);
    }
}
