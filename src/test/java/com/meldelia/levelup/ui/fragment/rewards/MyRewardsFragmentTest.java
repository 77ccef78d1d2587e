/*
 * Drives RewardsActivityV2 against a local ApiServer. setUp clears stored data and logs a user in.
 * Each test starts the activity, moves its pager to the rewards page at index 1, then waits for
 * either the list or the empty view. The populated test takes one reward through three steps:
 * display, pausing (which must reach the content provider) and the transfer button, whose started
 * intent must carry the reward and its merchant.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.RewardProviderHelper;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.AbstractRewardDetailsActivity;
import com.meldelia.levelup.ui.activity.RewardsActivityV2;
import com.meldelia.levelup.ui.activity.TransferRewardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The rewards tab: the user's rewards from the stand-in (given and earned by orders), pausing one, opening a
 * transfer; the empty view without rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRewardsFragmentTest {
    private static final String LAST_VIEWED = "com.meldelia.levelup.ui.storage.preference.LAST_VIEWED_DATE";
    private ApiServer server;
    private ApiServer.Store.User ada;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        AppRun.putApp(server);
        ada = AppRun.logIn(server, "Ada", "6175551234");
        AppRun.deviceLocation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsPausesAndOpensATransfer() throws Exception {
        // Gives the user a reward for merchant 7; the transfer intent later must carry this same
        // merchant id.
        server.rewards.give(ada.id, 7, "Free coffee", new Date());
        AppRun.loyalty(server, ada.id, 1250, 900);
        final Activity rewards = AppRun.start(new Intent(AppRun.app(), RewardsActivityV2.class));
        ((ViewPager) rewards.findViewById(R.id.pager)).setCurrentItem(1);
        // Showing the rewards page writes the last-viewed preference at once, with no wait.
        assertNotNull(PreferenceStorage.getString(rewards, LAST_VIEWED, null));

        final RecyclerView list = rewards.findViewById(R.id.levelup_my_rewards_recycler_view);
        // The count of three includes the given reward in the first row and a loyalty reward in
        // the third.
        assertTrue(AppRun.waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == 3, 5000));
        // Two frames let the RecyclerView lay out and bind its children so getChildAt returns real
        // rows.
        AppRun.drawFrames(rewards, 2);
        final View coffee = list.getChildAt(0);
        assertEquals("Free coffee", ((TextView) coffee.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Loyalty reward", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText()
                .toString());

        coffee.findViewById(R.id.levelup_reward_item_pause).performClick();
        // The pause is checked in the content provider rather than the view, and polled because
        // the write may land later; id "1" is the given reward's id, as the transfer extra
        // confirms.
        assertTrue(AppRun.waitFor(() -> storedPaused("1"), 5000));

        // The row is looked up again after the pause instead of reusing the earlier view.
        list.getChildAt(0).findViewById(R.id.levelup_reward_item_transfer).performClick();
        final Intent transfer = AppRun.nextStarted(rewards);
        assertEquals(rewards.getString(R.string.levelup_activity_transfer_reward), transfer.getAction());
        assertEquals(7, transfer.getLongExtra(AbstractRewardDetailsActivity.getMerchantIdExtraKey(), 0));
        assertEquals("1", transfer.<Reward>getParcelableExtra(TransferRewardActivity.getRewardExtraKey()).getId());
    }

    @Test
    public void withoutRewardsShowsTheEmptyView() throws Exception {
        final Activity rewards = AppRun.start(new Intent(AppRun.app(), RewardsActivityV2.class));
        ((ViewPager) rewards.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(AppRun.waitFor(() -> rewards.findViewById(R.id.levelup_my_rewards_empty_view).isShown(), 5000));
    }

    /**
     * Queries the reward provider for the row with this id and returns false when there is none,
     * otherwise the parsed reward's paused flag; try-with-resources closes the cursor.
     */
    private static boolean storedPaused(final String id) {
        try (Cursor cursor = AppRun.app().getContentResolver().query(RewardProviderHelper.getContentUri(AppRun.app()),
                null, "id = ?", new String[] {id}, null)) {
            return cursor.moveToFirst() && RewardProviderHelper.fromCursor(cursor).isPaused();
        }
    }
}
