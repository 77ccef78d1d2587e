/*
 * Shows a user's loyalty progress, or a "no orders" panel when there is nothing to show. On first
 * creation the content stays hidden until the host calls loadLoyalty. A null user id goes straight
 * to the no-orders panel. Otherwise the id is stored and a loader is started; each non-null result
 * goes to showLoyalty, which builds a LoyaltyProgress from the new and previous loyalty. The last
 * shown loyalty is saved with the instance state and decides which panel appears after recreation.
 * Because showOrders and showNoOrders look views up through getView(), they only work once the
 * view exists.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.loyalty.LoyaltyProgress;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.fragment.rewards.LoyaltyProgressView;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;

/**
 * Cafeteria mode progress fragment.
 */
public class CafeteriaModeRewardsProgressFragment extends AbstractContentFragment {

    /**
     * Bundle key for the last shown loyalty across recreation.
     */
    private static final String sLoyaltyKey = Key.extra(CafeteriaModeRewardsProgressFragment.class, "mLoyalty"); //$NON-NLS-1$

    /**
     * Generated once per class and shared by every instance. initLoader reuses a loader already
     * running under this id, so onCreateLoader reads userId only when no such loader exists yet.
     */
    private static final int sLoaderId = IdGenerator.generateId();

    /**
     * Found with findViewById, so it can be null; showLoyalty checks for that.
     */
    private LoyaltyProgressView progressView;

    /**
     * Null until the first showLoyalty call. It supplies the "previous" value for the next
     * progress and is what gets saved.
     */
    private Loyalty loyalty;

    /**
     * Set by loadLoyalty just before the loader starts, and read in onCreateLoader.
     */
    private Long userId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_cafeteria_mode_rewards, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = view.findViewById(R.id.levelup_loyalty_progress_view);

        final TextView noOrderText = (TextView) ViewUtil.findRequiredView(view,
                R.id.levelup_rewards_no_order_text);

        noOrderText
                .setText(getString(R.string.levelup_cafeteria_mode_rewards_no_order_text_format,
                        getString(R.string.app_name)));

        final Button noOrderButton = (Button) ViewUtil.findRequiredView(view,
                R.id.levelup_rewards_no_order_button);
        noOrderButton.setText(getString(R.string.levelup_cafeteria_mode_no_order_button_text,
                getString(R.string.app_name)));
        noOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                requireActivity().finish();
            }
        });

        // A restored null loyalty, whether never loaded or never set, shows the no-orders panel.
        if (savedInstanceState != null) {
            final Loyalty loyaltyFromBundle = savedInstanceState.getParcelable(sLoyaltyKey);
            if (loyaltyFromBundle != null) {
                showLoyalty(loyaltyFromBundle);
            } else {
                showNoOrders();
            }
        } else {
            // Keeps the content hidden until loadLoyalty shows a panel.
            setContentShown(false);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null, which restores as the no-orders panel.
        outState.putParcelable(sLoyaltyKey, loyalty);
    }

    /**
     * @see #showOrders()
     */
    private void showNoOrders() {
        // Makes the no-orders panel and the rewards view mutually exclusive; showOrders is its
        // inverse.
        setContentShown(true);
        ViewUtil.findRequiredView(getView(), R.id.levelup_cafeteria_mode_rewards_no_orders)
                .setVisibility(View.VISIBLE);
        ViewUtil.findRequiredView(getView(), R.id.levelup_cafeteria_mode_rewards_view).setVisibility(
                View.GONE);
    }

    /**
     * @see #showNoOrders()
     */
    private void showOrders() {
        setContentShown(true);
        ViewUtil.findRequiredView(getView(), R.id.levelup_cafeteria_mode_rewards_no_orders)
                .setVisibility(View.GONE);
        ViewUtil.findRequiredView(getView(), R.id.levelup_cafeteria_mode_rewards_view).setVisibility(
                View.VISIBLE);
    }

    /**
     * Load loyalty for the user.
     * 
     * @param newUserId the new user ID.
     */
    public final void loadLoyalty(final Long newUserId) {
        // Returns without touching userId or starting a loader.
        if (newUserId == null) {
            showNoOrders();
            return;
        }

        userId = newUserId;

        LoaderManager.getInstance(this).initLoader(sLoaderId, null, new LoyaltyLoaderCallbacks());
    }

    /**
     * Show the loyalty and set our {@link LoyaltyProgressView}. The progress view is given both
     * the new and the previous loyalty.
     * 
     * @param newLoyalty The {@link Loyalty} to show.
     */
    private void showLoyalty(final Loyalty newLoyalty) {
        showOrders();

        // Reads the field before the assignment below overwrites it, so the progress gets the old
        // value as "previous"; on the first call that is null.
        final LoyaltyProgress progress = new LoyaltyProgress(requireContext(), newLoyalty, loyalty);

        if (progressView != null) {
            progressView.setProgress(progress);
        }

        loyalty = newLoyalty;
    }

    /**
     * Callback for loading loyalty.
     */
    private final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(final Loader loader, final Object newLoyalty) {
            // A null result leaves the current panel as it is, so content hidden since
            // onViewCreated stays hidden.
            if (newLoyalty == null) {
                return;
            }

            showLoyalty((Loyalty) newLoyalty);
        }

        @Override
        public Loader<Loyalty> onCreateLoader(final int id, final Bundle args) {
            // Uses the userId that loadLoyalty stored before initLoader.
            return new LoyaltyLoader(requireContext(), userId);
        }

        @Override
        public void onLoaderReset(final Loader loader) {
            // Do nothing.
        }
    }
}
