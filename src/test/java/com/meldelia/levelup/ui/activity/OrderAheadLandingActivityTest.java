package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meldelia.levelup.AppRun;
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
    public void suggestsPastOrdersSwitchesToDeliveryAndOpensTheMenu() throws Exception {
        final long appId = app().getResources().getInteger(R.integer.levelup_app_id);
        final JSONObject location = server.locations.addLocation(appId, 21, "Downtown Cafe", 42.361, -71.061);
        server.menus.putMenu(location, 5, new JSONObject("{\"categories\": [{\"id\": 1, \"name\": \"Coffee\","
                + " \"items\": [{\"id\": 101, \"name\": \"Latte\", \"price_amount\": 450}]}]}"));
        final ApiServer.Store.User user = AppRun.logIn(server, "Ada", "6175551234");
        server.menus.addOrder(user.id, 21, 101, 101);

        final Activity screen = AppRun.start(OrderAheadLandingActivity.putLocationId(
                new Intent(app(), OrderAheadLandingActivity.class), 21));
        assertTrue(waitFor(() -> text(screen).contains("Downtown Cafe\n") && text(screen).contains("Latte, Latte\n$9.00\n"), 5000));
        assertFalse(screen.findViewById(R.id.levelup_order_ahead_landing_page_pickup_button).isEnabled());

        screen.findViewById(R.id.levelup_order_ahead_landing_page_delivery_button).performClick();
        assertTrue(waitFor(() -> !screen.findViewById(R.id.levelup_order_ahead_landing_page_delivery_button).isEnabled(), 5000));
        screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).performClick();
        assertEquals("com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity",
                AppRun.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void showsTheErrorInPlaceOfTheOrders() throws Exception {
        AppRun.logIn(server, "Ada", "6175551234");
        final Activity screen = AppRun.start(OrderAheadLandingActivity.putLocationId(
                new Intent(app(), OrderAheadLandingActivity.class), 99));
        assertTrue(waitFor(() -> text(screen).contains("Location not found"), 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).getVisibility());
    }
}
