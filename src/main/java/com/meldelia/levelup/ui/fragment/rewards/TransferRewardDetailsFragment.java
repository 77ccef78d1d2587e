package com.meldelia.levelup.ui.fragment.rewards;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.loader.RewardListLoader;
import com.meldelia.levelup.ui.campaign.IdGenerator;

import java.util.HashMap;

/**
 * A {@link androidx.fragment.app.Fragment} that displays details and allows for transfer of the
 * given {@link Reward}.
 */
public abstract class TransferRewardDetailsFragment extends AbstractContentFragment {
    public static final ConstructorMarker COMPANION = new ConstructorMarker((byte) 0);

    /**
     * Bundle key under which putRewardArguments stores the reward and onCreate reads it.
     */
    private static final String ARG_REWARD = Key.extra(
            TransferRewardDetailsFragment.class, "reward");

    /**
     * Static, so every instance of this class uses the same loader id.
     */
    private static final int rewardLoaderId = IdGenerator.generateId();
    /**
     * Views looked up by id, filled by findCachedView and emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    /**
     * The reward shown by this fragment.
     */
    protected Reward reward;

    /**
     * Put custom arguments intended for this fragment into a Bundle.
     *
     * @param out the bundle, which is also set as this fragment's arguments
     * @param reward the reward to be transferred
     */
    public final void putRewardArguments(@NonNull final Bundle out,
            @SuppressLint("ParcelClassLoader") @NonNull final Reward reward) {
        // The bundle becomes the arguments first and the reward is put in afterwards, so the
        // reward ends up in the arguments' bundle. setArguments throws once the fragment is added
        // and its state is saved.
        super.setArguments(out);

        out.putParcelable(ARG_REWARD, reward);
    }

    /**
     * The callbacks for the {@link RewardListLoader} that reload the Reward for this Fragment.
     */
    final class RewardLoaderCallbacks implements LoaderManager.LoaderCallbacks<RewardList> {
        public RewardLoaderCallbacks() {
        }

        /**
         * Instantiates an {@link RewardListLoader}.
         *
         * @param id the loader id
         * @param args the loader arguments
         * @return the loader
         */
        @NonNull
        @Override
        public final Loader<RewardList> onCreateLoader(final int id, @Nullable final Bundle args) {
            return new RewardListLoader(requireContext());
        }

        /**
         * On load finished callback.
         *
         * @param loader the loader
         * @param rewards the reward list
         */
        @Override
        public final void onLoadFinished(@NonNull final Loader<RewardList> loader,
                @NonNull final RewardList rewards) {
            // Replaces the held reward with the fresh copy that has the same id. Rewards with
            // other ids are ignored.
            for (final Reward item : rewards) {
                if (TextUtils.equals(item.getId(), reward.getId())) {
                    final boolean pausedChanged = item.isPaused() != reward.isPaused();
                    setReward(item);

                    if (pausedChanged) {
                        // The listener is detached while the switch is synced, so this update does
                        // not send a pause request. A checked switch means not paused.
                        getPauseSwitch().setOnCheckedChangeListener(null);
                        final SwitchCompat pauseSwitch = getPauseSwitch();
                        pauseSwitch.setChecked(
                                !reward.isPaused());
                        getPauseSwitch().setOnCheckedChangeListener(
                                new RewardPauseListener(TransferRewardDetailsFragment.this));
                    }
                }
            }
        }

        /**
         * Callback for loader reset.
         *
         * @param loader the loader
         */
        @Override
        public final void onLoaderReset(@NonNull final Loader<RewardList> loader) {
            // Nothing to release.
        }
    }

    /**
     * Called once the transfer is confirmed by the user
     *
     * @param activity the activity opening the transfer flow.
     * @param reward the reward to be transferred
     */
    public abstract void transferReward(@NonNull final FragmentActivity activity,
            @NonNull final Reward reward);

    /**
     * Called to change the pause status of a reward
     *
     * @param activity the activity opening the pause reward request.
     * @param rewardId the internal id of the reward that should be paused / unpaused
     * @param paused the desired semantic value of the pause status.
     */
    public abstract void setRewardPaused(@NonNull final FragmentActivity activity,
            @NonNull final String rewardId, final boolean paused);

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TransferRewardDetailsFragment() {
    }

    /**
     * Grab the "button" button.
     */
    private Button getDetailsButton() {
        return (Button) findCachedView(R.id.levelup_transfer_reward_details_button);
    }

    /**
     * Grab the "info" button.
     */
    private LinearLayout getInfoLayout() {
        return (LinearLayout) findCachedView(R.id.levelup_transfer_reward_info);
    }

    /**
     * Grab the pause control
     */
    protected final SwitchCompat getPauseSwitch() {
        return (SwitchCompat) findCachedView(R.id.levelup_transfer_reward_details_pause_switch);
    }

    /**
     * Set the reward, that can be paused, resumed or transferred.
     */
    protected final void setReward(@NonNull Reward reward) {
        this.reward = reward;
    }

    /**
     * Get the current reward, that can be paused, resumed or transferred.
     */
    @NonNull
    protected final Reward getReward() {
        return this.reward;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A reward argument is required; without it the fragment fails at creation.
        Reward reward = bundle != null ? (Reward) bundle.getParcelable(ARG_REWARD) : null;

        if (reward != null) {
            setReward(reward);
        } else {
            throw new IllegalArgumentException("Missing ARG_PARCELABLE_REWARD");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        LoaderManager.getInstance(this)
                .initLoader(rewardLoaderId, new Bundle(),
                        new RewardLoaderCallbacks());
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_transfer_reward_details, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDetailsButton().setOnClickListener(new View.OnClickListener() {
            /**
             * Click listener to show the confirm transfer dialog.
             *
             * @param view the clicked view
             */
            @Override
            public final void onClick(
                    @NonNull final View view) {
                // Confirm runs ConfirmTransferListener; cancel has no listener.
                new AlertDialog.Builder(requireActivity())
                        .setTitle(
                                R.string.levelup_transfer_reward_confirmation_dialog_title)
                        .setMessage(
                                R.string.levelup_transfer_reward_confirmation_dialog_message)
                        .setPositiveButton(R.string
                                        .levelup_transfer_reward_confirmation_dialog_confirm_button,
                                new ConfirmTransferListener(TransferRewardDetailsFragment.this)).setNegativeButton(
                                R.string
                                        .levelup_purchase_reward_confirmation_dialog_cancel_button,
                                null).create().show();
            }
        });

        // Detached so that setting the initial state sends no pause request. A checked switch
        // means the reward is active.
        getPauseSwitch().setOnCheckedChangeListener(null);
        getPauseSwitch().setChecked(!reward.isPaused());
        getPauseSwitch().setOnCheckedChangeListener(new RewardPauseListener(this));

        // Turns literal backslash-n pairs in the description into real line breaks.
        String description = reward.getDescription().replace("\\n", "\n");
        TextView descriptionTextView = (TextView) findCachedView(R.id.levelup_transfer_reward_details_description);
        descriptionTextView.setText(description);

        LinearLayout pauseContainer = (LinearLayout) findCachedView(R.id.levelup_transfer_reward_details_pause_container);
        pauseContainer.setVisibility(reward.isPausable() ? View.VISIBLE : View.GONE);

        TextView rewardTitleTextView = (TextView) findCachedView(R.id.levelup_transfer_reward_details_title);
        rewardTitleTextView.setText(reward.getTitle());

        if (reward.isTransferable()) {
            getDetailsButton().setVisibility(View.VISIBLE);
            getInfoLayout().setVisibility(View.VISIBLE);
            getInfoLayout().setOnClickListener(new InfoClickListener(this));
        } else {
            getInfoLayout().setVisibility(View.GONE);
            getDetailsButton().setVisibility(View.GONE);
        }
    }

    /**
     * Returns null while there is no view. A view found in the current hierarchy is reused until
     * clearViewCache runs.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                this._$_findViewCache.put(id, view);
            }
        }

        return view;
    }

    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, views from the destroyed hierarchy would be returned after the view is
        // recreated.
        clearViewCache();
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(final byte b) {
            this();
        }
    }
}
