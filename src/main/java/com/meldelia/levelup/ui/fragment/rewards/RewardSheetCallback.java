/*
 * Saves the last viewed date through RewardTracker each time the reward sheet of
 * ModularLoyaltyProgressFragment becomes fully expanded; ProgressUpdateAction attaches it, and
 * slide offsets are ignored.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.meldelia.levelup.ui.campaign.RewardTracker;

public final class RewardSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Only the fully expanded state counts; every other state does nothing.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            Context context = fragment.requireContext();
            RewardTracker.saveLastViewedDate(context);
        }

    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }

    RewardSheetCallback(ModularLoyaltyProgressFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
