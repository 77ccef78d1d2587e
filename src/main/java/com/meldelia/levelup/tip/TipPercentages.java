package com.meldelia.levelup.tip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meldelia.levelup.ui.LevelUpResources;

/**
 * A set of percentages used for tips.
 */
public final class TipPercentages {
    /**
     * @param context the context.
     * @return the tip percentages from resources.
     */
    public static int[] getTipPercentages(@NonNull final Context context) {
        // Reads the integer array resource on every call and returns it in resource order.
        return context.getResources().getIntArray(LevelUpResources.array.levelup_tip_percentages);
    }
}
