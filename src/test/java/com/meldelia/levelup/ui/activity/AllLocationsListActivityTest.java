/*
 * Runs the all-locations screen end to end against the ApiServer stub. The test adds locations and
 * categories for the app id, logs a user in and sets the device location. It then builds the
 * activity and polls its text until both the list and the category navigation have loaded.
 * Choosing a category in the action bar filters the list, and recreating the activity keeps both
 * the filter and the selected navigation index.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AllLocationsListActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        ProviderStorage.clear(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsNearbyLocationsNearestFirstAndFiltersByCategory() throws Exception {
        // Locations and categories are stored under the app id read from resources, the same
        // resource the screen's app id comes from.
        final long appId = app().getResources().getInteger(R.integer.levelup_app_id);
        server.locations.addCategory(appId, 1, "Cafe");
        server.locations.addCategory(appId, 2, "Market");
        server.locations.addLocation(appId, 11, "Far Market", 42.50, -71.20, 2);
        server.locations.addLocation(appId, 12, "Near Cafe", 42.361, -71.061, 1);
        // This location belongs to both categories, so it stays listed when the list is filtered
        // to Market.
        server.locations.addLocation(appId, 13, "Middle Cafe", 42.40, -71.10, 1, 2);
        AppRun.logIn(server, "Ada", "6175551234");
        // Distance from this point sets the list order: Near Cafe is closest, Middle Cafe next and
        // Far Market farthest.
        AppRun.deviceLocation(); // 42.36, -71.06

        final ActivityController<AllLocationsListActivity> screen = Robolectric.buildActivity(
                AllLocationsListActivity.class, new Intent(app(), AllLocationsListActivity.class)).setup();
        // Matching the exact newline-joined text checks the order as well as the contents; the
        // three navigation items are the whole list plus the two categories.
        assertTrue(waitFor(() -> text(screen.get()).contains("Near Cafe\nMiddle Cafe\nFar Market\n")
                && screen.get().getSupportActionBar().getNavigationItemCount() == 3, 5000)); // categories loaded too

        // Index 2 is Market: Middle Cafe and Far Market are in it, and Near Cafe is not.
        screen.get().getSupportActionBar().setSelectedNavigationItem(2); // All locations, Cafe, Market
        assertTrue(waitFor(() -> text(screen.get()).contains("Middle Cafe\nFar Market\n")
                && !text(screen.get()).contains("Near Cafe"), 5000));

        // recreate destroys the activity and creates it again from saved state, so the checks
        // below show the selected category is restored rather than reset to the whole list.
        screen.recreate();
        final AppCompatActivity recreated = screen.get();
        assertTrue(waitFor(() -> text(recreated).contains("Middle Cafe\nFar Market\n")
                && !text(recreated).contains("Near Cafe"), 5000));
        assertEquals(2, recreated.getSupportActionBar().getSelectedNavigationIndex());
    }
}
