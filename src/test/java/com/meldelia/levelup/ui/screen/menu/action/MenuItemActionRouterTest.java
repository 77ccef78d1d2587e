/*
 * Drives the order-ahead menu under Robolectric against a stub API server to show that tapping a
 * past order replaces the cart and then opens review. The test logs a user in and serves a
 * two-item menu for location 7. It records a past order of items 11 and 21, seeds the cart with an
 * unrelated line, opens the pickup menu and taps the past-order row. It then checks three things:
 * the started intent's action, the exact cart rows, and the total on the review button.
 */
package com.meldelia.levelup.ui.screen.menu.action;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.tap;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static com.meldelia.levelup.AppRun.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;
import com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A past order tapped on the menu is ordered again: it takes the cart's place, then the order is reviewed. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemActionRouterTest {
    /**
     * Created inside the test rather than in a setup method, and stopped after every run.
     */
    ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPastOrderTakesTheCartsPlaceThenTheOrderIsReviewed() throws Exception {
        server = AppRun.server();
        final ApiServer.Store.User user = AppRun.logIn(server, "Ada", "6175551234");
        server.menus.putMenu(server.locations.addLocation(1, 7, "Downtown", 42.36, -71.06), 5, new JSONObject(
                "{categories: [{id: 1, name: 'Drinks', items: [{id: 11, name: 'Coffee', price_amount: 550,"
                        + " price_with_defaults_amount: 550}, {id: 21, name: 'Toast', price_amount: 400,"
                        + " price_with_defaults_amount: 400}]}]}"));
        // The past order holds items 11 and 21 at location 7, which the menu labels "Coffee,
        // Toast", the text tapped below.
        server.menus.addOrder(user.id, 7, 11, 21);
        new OrderAheadRepository(app()).reset();
        // A stale line of three Toasts at 1200 is seeded so the later assertion can prove it is
        // replaced rather than merged with the past order.
        final ContentValues line = new ContentValues();
        line.put("menu_item_id", 21);
        line.put("quantity", 3);
        line.put("amount", 1200);
        app().getContentResolver().insert(LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), line);

        final Intent intent = new Intent(app(), OrderAheadMenuActivity.class);
        // Pickup at location 7, the same location the menu and past order were put against.
        OrderAheadMenuActivity.Companion.putConveyance(intent, new Conveyance.PickupConveyance(7));
        final Activity menu = AppRun.start(intent);
        tap(menu, "Coffee, Toast");

        assertEquals("com.meldelia.levelup.action.REVIEW_ORDER", waitForStarted(menu).getAction());
        final StringBuilder lines = new StringBuilder();
        try (Cursor cart = app().getContentResolver().query(
                LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), null, null, null, null)) {
            while (cart.moveToNext()) {
                lines.append(cart.getLong(cart.getColumnIndexOrThrow("menu_item_id"))).append(" x")
                        .append(cart.getInt(cart.getColumnIndexOrThrow("quantity"))).append(' ')
                        .append(cart.getLong(cart.getColumnIndexOrThrow("amount"))).append(';');
            }
        }
        // Each row prints as "id xquantity amount;", so Coffee at 550 and Toast at 400, each with
        // quantity 1, give this string, and the seeded 3-Toast line at 1200 is gone.
        assertEquals("11 x1 550;21 x1 400;", lines.toString());
        // 550 + 400 = 950 cents, shown as $9.50; the label may update after the cart changes, so
        // the test waits up to 5000 ms.
        assertTrue(waitFor(() -> text(menu).contains("Review order ($9.50)"), 5000));
    }
}
