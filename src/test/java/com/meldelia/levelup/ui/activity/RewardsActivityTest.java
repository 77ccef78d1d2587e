/*
 * Checks that RewardsActivityV2, RewardsActivity and NoTabRewardsActivityV2 all show the same
 * bronze status for a logged-in user with loyalty on the ApiServer. setUp clears provider storage
 * and puts the app on the server with its campaign attributes and merchant 7. It then gives the
 * user loyalty figures of 1250 and 900. V2 fetches the app constants itself, while the other two
 * screens find them already written by storeConstants. stored reads one column back from a
 * provider table, so each test can check what its screen saved.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.activity.NoTabRewardsActivityV2;
import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The three rewards pagers show the status that the user's orders on the stand-in give ($21.50 spent: bronze).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        // The server's app names campaign 21 for loyalty and 22 for status, and lists merchant 7,
        // the id the loyalties rows are later selected by.
        final HashMap<String, String> attributes = new HashMap<>();
        attributes.put("loyalty_campaign_id", "21");
        attributes.put("status_campaign_id", "22");
        final int appId = AppRun.app().getResources().getInteger(R.integer.levelup_app_id);
        server.store.putApp(appId, "Cucina", "", null, new int[] {7}, attributes);
        // Loyalty is attached to the account just logged in. The total_volume_amount read back
        // later is 1250 + 900 = 2150, the $21.50 behind the bronze status.
        AppRun.loyalty(server, AppRun.logIn(server, "Ada", "6175551234").id, 1250, 900);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void v2FetchesConstantsLoyaltyAndStatusAndShowsTheStatus() throws Exception {
        final Activity rewards = AppRun.start(new Intent(AppRun.app(), RewardsActivityV2.class));
        assertStatus(rewards);
        // The loyalty row stored for merchant 7 must hold that 2150 total, showing the screen
        // saved what it fetched.
        assertEquals(2150, stored("loyalties", "merchant_id = 7", "total_volume_amount"));
    }

    @Test
    public void v1ShowsTheStatusOfStoredConstantsAndStoresTheVisitCampaignState() throws Exception {
        storeConstants();
        final Activity rewards = AppRun.start(new Intent(AppRun.app(), RewardsActivity.class));
        assertStatus(rewards);
        // The state for visit campaign 23 is stored only after a fetch, so its count is polled.
        // num_visits_from_next_reward must then be 3, since 3 + 2 = 5, and campaign 23's
        // value_amount must be 100.
        assertTrue(AppRun.waitFor(() -> stored("user_states", "campaign_id = 23", "num_qualified_visits") == 2, 5000));
        assertEquals(5, stored("user_states", "campaign_id = 23", "num_visits_from_next_reward") + 2);
        assertTrue(stored("campaigns_v15", "id = 23", "value_amount") == 100);
    }

    @Test
    public void noTabShowsTheStatusWithoutTabs() throws Exception {
        storeConstants();
        final NoTabRewardsActivityV2 rewards = (NoTabRewardsActivityV2) AppRun.start(
                new Intent(AppRun.app(), NoTabRewardsActivityV2.class));
        assertStatus(rewards);
        // Navigation mode 0 is ActionBar's standard mode, that is, no tabs.
        assertEquals(0, rewards.getSupportActionBar().getNavigationMode());
        // The remaining spend is polled until it reads 850 cents, the $8.50 shown in the blurb.
        assertTrue(AppRun.waitFor(() -> stored("loyalties", "merchant_id = 7", "spend_remaining_amount") == 850, 5000));
    }

    /**
     * Waits for the blurb to fill, since the status arrives after loading, then checks both label
     * and blurb.
     */
    private static void assertStatus(final Activity rewards) throws InterruptedException {
        final TextView label = rewards.findViewById(R.id.levelup_rewards_current_status_label);
        final TextView blurb = rewards.findViewById(R.id.levelup_rewards_current_status_blurb);
        assertTrue(AppRun.waitFor(() -> blurb.getText().length() > 0, 5000));
        assertEquals("You are a bronze member", label.getText().toString());
        assertEquals("Spend $8.50 more to become a silver member", blurb.getText().toString());
    }

    /**
     * Writes an AppConstants row for merchant 7 carrying only status campaign 22, matched on "id".
     * This gives the v1 and no-tab screens constants already in storage.
     */
    private static void storeConstants() {
        final HashMap<String, String> attributes = new HashMap<>();
        attributes.put("status_campaign_id", "22");
        ContentHelper.insertOrUpdate(AppRun.app(), AppConstantsColumns.getContentUri(AppRun.app()),
                AppConstantsColumns.toContentValues(new AppConstants(1, "Cucina", "", null, new int[] {7}, attributes)),
                "id");
    }

    /**
     * Returns the column's long value from the first matching row, or -1 when nothing matches, so
     * polled checks simply keep waiting for a row not yet written. try-with-resources closes the
     * cursor.
     */
    private static long stored(final String table, final String selection, final String column) {
        try (Cursor cursor = AppRun.app().getContentResolver().query(
                LevelUpContentProvider.getContentUri(AppRun.app(), table), null, selection, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndexOrThrow(column)) : -1;
        }
    }
}
