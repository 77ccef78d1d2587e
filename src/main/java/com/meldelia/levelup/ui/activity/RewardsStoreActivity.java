/*
 * Hosts the rewards store fragment in the content container. It adds the fragment only on first
 * creation; on recreation the fragment manager restores the one it already has, so no duplicate is
 * added.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.fragment.rewards.RewardsStoreFragment;

/**
 * Activity that hosts the rewards store.
 */
public final class RewardsStoreActivity extends BaseDrawerActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LevelUpResources.layout.levelup_activity_reward_store);

        if (savedInstanceState == null) {
            RewardsStoreFragment fragment = new RewardsStoreFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(LevelUpResources.id.levelup_activity_content, fragment, RewardsStoreFragment.class.getName())
                    .commit();
        }
    }
}
