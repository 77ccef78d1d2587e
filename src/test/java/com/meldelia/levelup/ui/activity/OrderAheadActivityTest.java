/*
 * Tests the older order-ahead menu screen against a stub server holding one location. The location
 * has a ready-time estimate, a delivery minimum and a menu of two categories, one of which has a
 * hidden item. Each test writes a cart into the content provider, made of the location, an
 * optional delivery address and one item, and then starts the screen and reads its combined text.
 * Two tests hold the screen before resume while its address refresh, run in a
 * LevelUpWorkerFragment, is still pending. They check that the refresh survives a state restore
 * and a menu fragment whose view was destroyed meanwhile. The repository is reset before and after
 * each test so no cart carries over.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.data.DeliveryAddressUtil;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.net.CachingApiDataSource;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.orderahead.AbstractOrderAheadMenuFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older order-ahead menu for the order in the cart, as OrderAheadActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadActivityTest {
    private ApiServer server;

    private ApiServer.Store.User user;

    /**
     * Kept as JSON so the delivery menu and minimum can be added after putMenu returns its URL.
     */
    private JSONObject location;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        user = AppRun.logIn(server, "Ada", "6175551234");
        // Location 21 is the id that putCart writes as the cart's location.
        location = server.locations.addLocation(1, 21, "Downtown Cafe", 42.361, -71.061)
                .put("ready_time_estimate_in_minutes", 15);
        final String menu = server.menus.putMenu(location, 5, new JSONObject("{categories: ["
                + "{id: 1, name: 'Coffee', items: [{id: 101, name: 'Latte', price_amount: 450, price_with_defaults_amount: 450},"
                + " {id: 102, name: 'Secret', hidden: true, price_amount: 100, price_with_defaults_amount: 100}]},"
                + "{id: 2, name: 'Tea', items: [{id: 201, name: 'Chai', price_amount: 300, price_with_defaults_amount: 300}]}]}"));
        // The minimum of 1500 cents is the $15.00 that the delivery test expects to see.
        location.put("delivery_menu_url", menu).put("delivery_minimum_amount", 1500);
        new OrderAheadRepository(app()).reset();
    }

    @After
    public void tearDown() {
        new OrderAheadRepository(app()).reset();
        server.stop();
    }

    /**
     * A null addressId gives a pickup cart; itemAmount is the line amount in cents, e.g. 450 for
     * one Latte.
     */
    private static Activity openCart(Long addressId, long itemAmount) throws Exception {
        putCart(addressId, itemAmount);
        return AppRun.start(new Intent(app(), OrderAheadActivity.class));
    }

    private static void putCart(Long addressId, long itemAmount) {
        final ContentValues configuration = new ContentValues();
        configuration.put("cart_location_id", 21);
        // ContentValues stores a null Long as an explicit null, so a pickup cart has no delivery
        // address.
        configuration.put("delivery_address_id", addressId);
        app().getContentResolver().update(OrderAheadConfigurationContract.getContentUri(app()), configuration, null, null);
        final ContentValues item = new ContentValues();
        item.put("menu_item_id", 101);
        item.put("quantity", 1);
        item.put("amount", itemAmount);
        // The item is inserted, not updated, so every call adds one more item row to the cart.
        app().getContentResolver().insert(LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), item);
    }

    /**
     * Saves a delivery address named Home through the data layer and blocks for the stored copy,
     * whose id a cart can then point at.
     */
    private static UserAddress saveHome() {
        return new DeliveryAddressUtil(app(), new CachingApiDataSource(app(), new DefaultCacheRetriever()))
                .save(new UserAddress(0, UserAddress.AddressType.DELIVERY, 0, 0, "Home", null, null, "1 Main St", null,
                        "Boston", "MA", "02110")).blockingGet();
    }

    /** The cart for delivery to a saved address, its screen started but not yet resumed: the address refresh waits. */
    private static ActivityController<OrderAheadActivity> openDeliveryUnresumed(long addressId) throws Exception {
        // 1000 cents, under the 1500 delivery minimum.
        putCart(addressId, 1000);
        final ActivityController<OrderAheadActivity> screen = Robolectric.buildActivity(OrderAheadActivity.class).create().start();
        // Returning only once the worker fragment exists makes sure the caller acts while the
        // refresh is in flight, not before it has begun.
        assertTrue(waitFor(() -> refreshing(screen.get()), 5000));
        return screen;
    }

    /**
     * The address refresh is pending exactly while a LevelUpWorkerFragment is in the fragment
     * manager.
     */
    private static boolean refreshing(OrderAheadActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LevelUpWorkerFragment);
    }

    @Test
    public void theAddressRefreshOutlivesTheScreenRebuiltFromItsSavedStateAndKeepsTheAddress() throws Exception {
        final long home = saveHome().getId();
        final Bundle saved = new Bundle();
        // The saved state is written through a Parcel and read back, as the system would do after
        // killing the process; setDataPosition(0) rewinds the parcel before reading.
        openDeliveryUnresumed(home).saveInstanceState(saved);
        final Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity built from the restored bundle must take up the refresh and finish it,
        // with Home still the cart's delivery address.
        final OrderAheadActivity screen = Robolectric.buildActivity(OrderAheadActivity.class)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        assertTrue(waitFor(() -> !refreshing(screen), 5000));
        assertEquals(Long.valueOf(home),
                new OrderAheadRepository(app()).getConfiguration().toBlocking().first().getDeliveryAddressId());
    }

    @Test
    public void theAddressRefreshWaitsForTheMenuViewDestroyedMeanwhile() throws Exception {
        final ActivityController<OrderAheadActivity> controller = openDeliveryUnresumed(saveHome().getId());
        final FragmentManager fragments = controller.get().getSupportFragmentManager();
        final Fragment menu = fragments.findFragmentByTag(AbstractOrderAheadMenuFragment.class.getName());
        // Detaching the menu fragment destroys its view before resume, so the refresh completes
        // with no view to show the address in.
        fragments.beginTransaction().detach(menu).commitNow();
        controller.resume();
        assertTrue(waitFor(() -> !refreshing(controller.get()), 5000));
        fragments.beginTransaction().attach(menu).commitNow();
        // After reattaching, the rebuilt view must still show Home, so the refresh result was kept
        // and not dropped.
        assertTrue(text(controller.get()).contains("Home\n"));
    }

    @Test
    public void showsPastOrdersAndCategoryTabsWithTheCartTotalOrdersAgainAndOpensAnItem() throws Exception {
        // A past order of two Lattes, which the screen lists as "Latte, Latte" at $9.00.
        server.menus.addOrder(user.id, 21, 101, 101);
        final Activity screen = openCart(null, 450);

        // The combined text shows the past-orders section before the category tabs.
        assertTrue(waitFor(() -> text(screen).contains("Past orders\nCoffee\nTea\nLatte, Latte\n$9.00\n"), 5000));
        assertTrue(screen.getTitle().toString().endsWith("(as soon as possible)"));
        assertTrue(text(screen).contains("Downtown Cafe\n"));
        assertTrue(text(screen).contains("Review order ($4.50)"));
        // With no delivery address the cart is a pickup order, so the pickup button is disabled as
        // the current choice.
        assertFalse(screen.findViewById(R.id.levelup_order_ahead_pickup_button).isEnabled());

        // Tapping the past order starts the review action, and the cart then holds that order: the
        // total becomes $9.00 in place of the $4.50 already there.
        AppRun.tap(screen, "Latte, Latte");
        assertEquals(app().getString(R.string.levelup_activity_review_order), AppRun.waitForStarted(screen).getAction());
        assertTrue(waitFor(() -> text(screen).contains("Review order ($9.00)"), 5000));

        ((ViewPager) screen.findViewById(R.id.levelup_order_ahead_categories_pager)).setCurrentItem(1);
        assertTrue(waitFor(() -> text(screen).contains("Latte\n$4.50\n"), 5000));
        assertFalse(text(screen).contains("Secret"));
        AppRun.tap(screen, "Latte");
        final Intent item = AppRun.nextStarted(screen);
        assertEquals(app().getString(R.string.levelup_activity_menu_item), item.getAction());
    }

    @Test
    public void deliveryShowsTheSavedAddressAndTheMinimumUntilThePickupSwitch() throws Exception {
        // Delivery to Home with $10.00 in the cart, below the $15.00 minimum, so the minimum
        // notice shows.
        final Activity screen = openCart(saveHome().getId(), 1000);

        assertTrue(waitFor(() -> text(screen).contains("Home\n"), 5000));
        assertTrue(text(screen).contains("Delivery orders need at least $15.00."));
        assertFalse(screen.findViewById(R.id.levelup_order_ahead_delivery_button).isEnabled());

        screen.findViewById(R.id.levelup_order_ahead_pickup_button).performClick();
        assertTrue(waitFor(() -> !screen.findViewById(R.id.levelup_order_ahead_pickup_button).isEnabled(), 5000));
        // The minimum applies only to delivery, so after switching to pickup it is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.levelup_order_ahead_delivery_minimum).getVisibility());
    }
}
