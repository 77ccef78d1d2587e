/*
 * Checks the cafeteria-mode rewards progress fragment. It loads loyalty from the content provider
 * for a merchant id and shows the current percentage as primary progress and the previous one as
 * secondary progress. Loading with null shows the no-orders view instead. Each test starts from a
 * cleared provider and a fresh fragment committed synchronously into a host activity, so the view
 * exists before loadLoyalty is called.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.rewards.LoyaltyProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cafeteria-mode progress: the stored loyalty as a bar over the previous one, or the no-orders view.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeteriaModeRewardsProgressFragmentTest {
    private FragmentActivity host;
    private CafeteriaModeRewardsProgressFragment fragment;

    @Before
    public void setUp() {
        // Clearing provider storage keeps loyalty rows left by earlier tests out of the loader.
        ProviderStorage.clear(AppRun.app());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new CafeteriaModeRewardsProgressFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void showsTheLoadedLoyaltyOverThePreviousOne() throws Exception {
        // The row is written before the load, so the first result already carries 40.
        store(40);
        fragment.loadLoyalty(1L);
        final LoyaltyProgressView bar = fragment.requireView().findViewById(R.id.levelup_loyalty_progress_view);
        // Results arrive asynchronously, hence polling instead of reading the bar at once.
        assertTrue(AppRun.waitFor(() -> bar.getProgress() == 40, 5000));
        // There is no earlier value yet, so secondary progress stays 0.
        assertEquals(0, bar.getSecondaryProgress());
        // $1.00 matches the 100-unit amounts that store writes for every percentage, so this text
        // does not depend on progress.
        assertEquals("$1.00", bar.getContentDescription().toString());

        // Updating the same merchant row reaches the bar without another loadLoyalty call, and the
        // old 40 moves to secondary progress.
        store(75);
        assertTrue(AppRun.waitFor(() -> bar.getProgress() == 75, 5000));
        assertEquals(40, bar.getSecondaryProgress());
        assertTrue(fragment.requireView().findViewById(R.id.levelup_cafeteria_mode_rewards_view).isShown());
    }

    @Test
    public void withoutAUserShowsNoOrdersWhoseButtonLeaves() {
        // A null id shows the no-orders view instead of loading anything.
        fragment.loadLoyalty(null);
        final View view = fragment.requireView();
        assertTrue(view.findViewById(R.id.levelup_cafeteria_mode_rewards_no_orders).isShown());
        assertEquals("Order at LevelUp to start earning rewards.",
                ((TextView) view.findViewById(R.id.levelup_rewards_no_order_text)).getText().toString());
        ((Button) view.findViewById(R.id.levelup_rewards_no_order_button)).performClick();
        // The no-orders button finishes the host activity.
        assertTrue(host.isFinishing());
    }

    /**
     * Writes one loyalty row keyed on merchant_id, so repeated calls update it. The values 1000 −
     * 10p and 10p always add up to 1000; for p = 40 they are 600 and 400.
     */
    private static void store(final int percentage) {
        ContentHelper.insertOrUpdate(AppRun.app(), LoyaltyColumns.getContentUri(AppRun.app()), LoyaltyColumns
                .toContentValues(new Loyalty(7, percentage, new MonetaryValue(100), new MonetaryValue(1000 - 10 * percentage),
                        new MonetaryValue(1000), new MonetaryValue(100), new MonetaryValue(10 * percentage))),
                "merchant_id");
    }
}
