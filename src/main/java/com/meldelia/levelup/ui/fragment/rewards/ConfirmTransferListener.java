package com.meldelia.levelup.ui.fragment.rewards;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * The listener for the confirm transfer dialog.
 */
final class ConfirmTransferListener
        implements DialogInterface.OnClickListener {
    final TransferRewardDetailsFragment fragment;

    /**
     * On click listener to perform the transfer on confirm click.
     *
     * @param dialogInterface the dialog interface
     * @param clickedId the id of the clicked dialog option
     */
    @Override
    public final void onClick(
            @NonNull final DialogInterface dialogInterface,
            final int clickedId) {
        // Reads the reward at click time, so a copy replaced by the loader after the dialog opened
        // is the one transferred.
        FragmentActivity activity = this.fragment.requireActivity();
        this.fragment.transferReward(activity, this.fragment.getReward());
    }

    ConfirmTransferListener(TransferRewardDetailsFragment fragment) {
        this.fragment = fragment;
    }
}
