/*
 * Used by buildSpendDetails to sort goals in ascending order of required amount, using
 * compareValues on boxed amounts. Each argument is cast to SpendBasedGoal, so elements of any
 * other type throw ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders spend based goals by their required spend amount; goals without one come first.
 */
public final class SpendGoalComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        MonetaryValue firstAmount = ((CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal) first)
                .getRequiredSpendAmount();
        Comparable firstValue = firstAmount != null ? Long.valueOf(firstAmount.getAmount()) : null;
        MonetaryValue secondAmount = ((CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal) second)
                .getRequiredSpendAmount();
        Comparable secondValue = secondAmount != null ? Long.valueOf(secondAmount.getAmount()) : null;
        return ComparisonsKt.compareValues(firstValue, secondValue);
    }
}
