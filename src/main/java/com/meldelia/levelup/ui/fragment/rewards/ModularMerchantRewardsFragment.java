/*
 * Lists stored rewards as inflated rows in a plain vertical LinearLayout. onViewCreated starts a
 * RewardListLoader. Each RewardList it delivers clears the layout and adds one row per reward,
 * with the title in text1 and the description in text2.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.loyalty.ViewType;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.loader.RewardListLoader;

/**
 * The user's stored rewards, one row each ({@link ViewType.ListViewType}), in the reward sheet of
 * {@link ModularLoyaltyProgressFragment}.
 */
public final class ModularMerchantRewardsFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<RewardList> {

    /**
     * Taken from IdGenerator once, when the class loads, so every instance uses the same loader
     * id.
     */
    private static final int LOADER_ID = IdGenerator.generateId();

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        return rows;
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView because onLoadFinished writes into getView(). initLoader
        // reuses an existing loader with this id instead of creating a second one.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<RewardList> onCreateLoader(final int id, final Bundle args) {
        return new RewardListLoader(requireContext());
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<RewardList> loader, final RewardList rewards) {
        final ViewGroup rows = (ViewGroup) getView();
        // Each delivery replaces the rows instead of adding to them, so a reload does not
        // duplicate them. An empty list leaves the layout empty.
        rows.removeAllViews();
        for (final Reward reward : rewards) {
            // With attachToRoot false the row gets the parent's layout params but is added only by
            // addView below. The row layout must contain the text1 and text2 ids.
            final View row = getLayoutInflater().inflate(ViewType.ListViewType.INSTANCE.layoutId, rows, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(reward.getTitle());
            ((TextView) row.findViewById(android.R.id.text2)).setText(reward.getDescription());
            rows.addView(row);
        }
    }

    @Override
    public void onLoaderReset(@NonNull final Loader<RewardList> loader) {
        // Nothing is kept.
    }
}
