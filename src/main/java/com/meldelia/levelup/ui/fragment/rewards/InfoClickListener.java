package com.meldelia.levelup.ui.fragment.rewards;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.meldelia.levelup.ui.R;

/**
 * The listener for the information related to the transfer restrictions.
 */
final class InfoClickListener implements View.OnClickListener {
    final TransferRewardDetailsFragment fragment;

    /**
     * Click listener to instigate showing the transfer details dialog
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(
            @NonNull final View view) {
        // Explains the transfer restrictions with string resources only. The OK button has no
        // listener of its own.
        new AlertDialog.Builder(this.fragment.requireActivity())
                .setTitle(R.string.levelup_transfer_reward_details_info_dialog_title)
                .setMessage(R.string.levelup_transfer_reward_details_info_dialog_message)
                .setPositiveButton(R.string.levelup_generic_ok, null).show();
    }

    InfoClickListener(TransferRewardDetailsFragment fragment) {
        this.fragment = fragment;
    }
}
