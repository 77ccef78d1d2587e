package com.meldelia.levelup.ui.fragment.rewards;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * The listener for the reward pause switch
 */
final class RewardPauseListener
        implements CompoundButton.OnCheckedChangeListener {
    final TransferRewardDetailsFragment fragment;

    /**
     * Listener for a state change of the check button.
     *
     * @param checkbox the checkbox
     * @param isChecked the value indicating whether the switch is checked or not
     */
    @Override
    public final void onCheckedChanged(
            @NonNull final CompoundButton checkbox, final boolean isChecked) {
        // A checked switch means active, so a switch matching isPaused disagrees with the reward,
        // and the opposite pause state is requested. The held reward is not changed here.
        if (this.fragment.getReward().isPaused() == isChecked) {
            FragmentActivity activity = this.fragment.requireActivity();
            this.fragment.setRewardPaused(activity, this.fragment.getReward().getId(), !this.fragment.getReward().isPaused());
        }
    }

    RewardPauseListener(TransferRewardDetailsFragment fragment) {
        this.fragment = fragment;
    }
}
