/*
 * Binds the user's rewards into rows with a pause switch and a transfer button, and turns their
 * use into RewardActionListener calls. The list lives in the adapter; its owner changes it through
 * getItems and then calls a notify method.
 */
package com.meldelia.levelup.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's rewards, one row each: title, description, a switch that pauses a pausable reward (on: active) and
 * a transfer button for a transferable one.
 */
public final class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardViewHolder> {

    private final FragmentActivity activity;

    private final RewardActionListener listener;

    /**
     * The only list behind the rows; it starts empty.
     */
    private final List<Reward> items = new ArrayList<>();

    public RewardsAdapter(final FragmentActivity activity, final RewardActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @return the rewards shown; change them, then notify.
     */
    public List<Reward> getItems() {
        // The live list, not a copy; a change without a notify call leaves the rows out of step.
        return items;
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new RewardViewHolder(LayoutInflater.from(activity).inflate(R.layout.levelup_reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RewardViewHolder holder, final int position) {
        final Reward reward = items.get(position);
        holder.title.setText(reward.getTitle());
        holder.description.setText(reward.getDescription());
        // Cleared before the switch is set, so reusing a row for another reward does not report a
        // toggle for the earlier reward.
        holder.pause.setOnCheckedChangeListener(null);
        holder.pause.setVisibility(reward.isPausable() ? View.VISIBLE : View.GONE);
        // Checked means active, so a paused reward shows the switch off.
        holder.pause.setChecked(!reward.isPaused());
        holder.pause.setOnCheckedChangeListener(
                (CompoundButton button, boolean active) -> listener.onRewardPauseToggled(reward.getId(), !active));
        // Hidden buttons still get their listeners, but a view that is gone cannot be tapped.
        holder.transfer.setVisibility(reward.isTransferable() ? View.VISIBLE : View.GONE);
        holder.transfer.setOnClickListener(view -> listener.onRewardTransfer(reward));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * What the user does with a reward of the list.
     */
    public interface RewardActionListener {

        /**
         * @param rewardId the reward.
         * @param isPaused whether the user paused it.
         */
        void onRewardPauseToggled(String rewardId, boolean isPaused);

        /**
         * @param reward the reward to give away.
         */
        void onRewardTransfer(Reward reward);
    }

    /**
     * Finds the row views once per holder, so binding does not search the layout again.
     */
    static final class RewardViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final CompoundButton pause;
        final Button transfer;

        RewardViewHolder(final View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            description = view.findViewById(android.R.id.text2);
            pause = view.findViewById(R.id.levelup_reward_item_pause);
            transfer = view.findViewById(R.id.levelup_reward_item_transfer);
        }
    }
}
