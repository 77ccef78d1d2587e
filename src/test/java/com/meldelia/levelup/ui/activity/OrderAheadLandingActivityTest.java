/*
 * Tests the order-ahead landing screen for one location against a stub server with a one-item menu
 * and a past order of two Lattes. Each test starts the screen with a location id. The tests check
 * the shown suggestions and the switch to delivery that opens the newer menu screen. They also
 * reorder through review up to a placed order while the older menu screen shows the same cart, and
 * check the error shown for an unknown location.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderAheadLandingActivityTest {
    private ApiServer server;
    private ApiServer.Store.User user;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        ProviderStorage.clear(app());
        // The location is created under this app's id so the screen's lookup finds it.
        final long appId = app().getResources().getInteger(R.integer.levelup_app_id);
        final JSONObject location = server.locations.addLocation(appId, 21, "Downtown Cafe", 42.361, -71.061);
        server.menus.putMenu(location, 5, new JSONObject("{\"categories\": [{\"id\": 1, \"name\": \"Coffee\","
                + " \"items\": [{\"id\": 101, \"name\": \"Latte\", \"price_amount\": 450, \"price_with_defaults_amount\": 450}]}]}"));
        user = AppRun.logIn(server, "Ada", "6175551234");
        // The past order of two Lattes, shown as "Latte, Latte" at $9.00.
        server.menus.addOrder(user.id, 21, 101, 101);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void suggestsPastOrdersSwitchesToDeliveryAndOpensTheMenu() throws Exception {
        final Activity screen = AppRun.start(OrderAheadLandingActivity.putLocationId(
                new Intent(app(), OrderAheadLandingActivity.class), 21));
        assertTrue(waitFor(() -> text(screen).contains("Downtown Cafe\n") && text(screen).contains("Latte, Latte\n$9.00\n"), 5000));
        // Pickup is the choice the screen starts with, so its button is disabled.
        assertFalse(screen.findViewById(R.id.levelup_order_ahead_landing_page_pickup_button).isEnabled());

        screen.findViewById(R.id.levelup_order_ahead_landing_page_delivery_button).performClick();
        // The delivery choice is saved asynchronously; waiting for the delivery button to disable
        // means the configuration row is written before it is queried below.
        assertTrue(waitFor(() -> !screen.findViewById(R.id.levelup_order_ahead_landing_page_delivery_button).isEnabled(), 5000));
        screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).performClick();
        assertEquals("com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity",
                AppRun.nextStarted(screen).getComponent().getClassName());
        try (Cursor row = app().getContentResolver().query(OrderAheadConfigurationContract.getContentUri(app()),
                null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(21, row.getLong(row.getColumnIndexOrThrow("cart_location_id")));
            assertEquals("DELIVERY", row.getString(row.getColumnIndexOrThrow("fulfillment_type")));
        }
    }

    @Test
    public void ordersAPastOrderAgainThroughReviewAndTheOlderMenuShowsTheCart() throws Exception {
        // A default card lets the reorder go through to a placed order at the end.
        server.payments.addCard(user.id, "4111111111111111", 12, 2040, null, true);
        final Activity screen = AppRun.start(OrderAheadLandingActivity.putLocationId(
                new Intent(app(), OrderAheadLandingActivity.class), 21));
        AppRun.tap(screen, "Latte, Latte");
        final Activity review = AppRun.start(AppRun.waitForStarted(screen));
        // The review lists each Latte of the reordered past order as its own line at $4.50.
        assertTrue(waitFor(() -> text(review).contains("1 × Latte\n$4.50\n1 × Latte\n$4.50\n"), 10000));

        // The older menu screen, opened while review is still up, reads the same cart and so shows
        // the $9.00 total without any tap of its own.
        final Activity older = AppRun.start(new Intent(app(), OrderAheadActivity.class));
        assertTrue(waitFor(() -> text(older).contains("Downtown Cafe\nPickup\nDelivery\nPast orders\nCoffee\n")
                && text(older).contains("Review order ($9.00)"), 10000));

        // Placing the order from review starts the confirmation screen, which reports the order
        // number and the $9.00 paid.
        AppRun.tap(review, "Place order: $9.00");
        final Activity placed = AppRun.start(AppRun.waitForStarted(review));
        assertTrue(waitFor(() -> text(placed).contains("Order 1 is placed. Ready: ASAP. Paid: $9.00."), 10000));
    }

    @Test
    public void showsTheErrorInPlaceOfTheOrders() throws Exception {
        // 99 matches no location on the stub server.
        final Activity screen = AppRun.start(OrderAheadLandingActivity.putLocationId(
                new Intent(app(), OrderAheadLandingActivity.class), 99));
        assertTrue(waitFor(() -> text(screen).contains("Location not found"), 5000));
        // When the location fails to load, the view-menu button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).getVisibility());
    }
}
