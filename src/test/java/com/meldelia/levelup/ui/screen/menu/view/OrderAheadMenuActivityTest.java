/*
 * Runs OrderAheadMenuActivity under Robolectric against a stub ApiServer. Before each test, setUp
 * logs a user in, adds location 7 "Downtown" and a past order of items 11 and 21, and resets the
 * order-ahead repository. Each test then serves MENU, or withholds it, and may seed the cart or
 * set a preference. It opens the menu for pickup or delivery, drives it with taps and back
 * presses, and waits on visible text or the intent it starts. The last test skips the activity and
 * feeds MenuCacheUseCase directly through categories, to show that a loaded menu is reused until a
 * refresh is asked for.
 */
package com.meldelia.levelup.ui.screen.menu.view;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.find;
import static com.meldelia.levelup.AppRun.tap;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static com.meldelia.levelup.AppRun.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.data.DeliveryAddressUtil;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menu.entry.ActivityFragmentNavigation;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;
import com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity;

import com.meldelia.levelup.core.net.CachingApiDataSource;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase.MenuResult.MenuResultSuccess;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order-ahead menu as a user on the pickup path runs it, through the app's Koin start. */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadMenuActivityTest {
    /**
     * Two categories: Drinks, in category group 10 "Hot", holds Coffee and Tea, and Food holds
     * Toast. Tea's timescope has already ended, so the first test expects Tea to be marked
     * unavailable.
     */
    static final String MENU = "{categories: ["
            + "{id: 1, name: 'Drinks', category_group_id: 10, items: [{id: 11, name: 'Coffee', price_amount: 550,"
            + " price_with_defaults_amount: 550}, {id: 12, name: 'Tea', price_amount: 300, price_with_defaults_amount: 300,"
            + " timescopes: [{start_date: '2000-01-01', end_date: '2000-01-02'}]}]},"
            + "{id: 2, name: 'Food', items: [{id: 21, name: 'Toast', price_amount: 400, price_with_defaults_amount: 400}]}],"
            + " category_groups: [{id: 10, name: 'Hot'}]}";

    ApiServer server;
    /**
     * Kept as a field so tests can put a menu against it or change its fields, as the failing-menu
     * test does.
     */
    JSONObject location;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        final ApiServer.Store.User user = AppRun.logIn(server, "Ada", "6175551234");
        location = server.locations.addLocation(1, 7, "Downtown", 42.36, -71.06);
        server.menus.addOrder(user.id, 7, 11, 21);
        new OrderAheadRepository(app()).reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the menu with a pickup conveyance for location 7, the location added in setUp.
     */
    Activity openPickupMenu() throws Exception {
        final Intent intent = new Intent(app(), OrderAheadMenuActivity.class);
        OrderAheadMenuActivity.Companion.putConveyance(intent, new Conveyance.PickupConveyance(7));
        return AppRun.start(intent);
    }

    /**
     * Points the cart at locationId, then inserts one line of item 11 at quantity 1 for each
     * amount given; for example, putCart(7, 550) leaves a single Coffee line, which the review
     * button shows as $5.50.
     */
    static void putCart(long locationId, long... itemAmounts) {
        final ContentValues configuration = new ContentValues();
        configuration.put("cart_location_id", locationId);
        app().getContentResolver().update(OrderAheadConfigurationContract.getContentUri(app()), configuration, null, null);
        for (long amount : itemAmounts) {
            final ContentValues item = new ContentValues();
            item.put("menu_item_id", 11);
            item.put("quantity", 1);
            item.put("amount", amount);
            app().getContentResolver().insert(LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), item);
        }
    }

    @Test
    public void pickupMenuShowsPastOrderAndCategoryTabsMarksUnavailableItemsAndOpensReviewOrder() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        putCart(7, 550);
        final Activity activity = openPickupMenu();

        // Waits up to 10000 ms for the past-order row, since the menu loads from the stub server.
        assertTrue(waitFor(() -> text(activity).contains("Coffee, Toast"), 10000));
        // The tab titles run Past orders, Drinks, Food, so the past-order tab comes before the
        // menu's categories.
        assertTrue(text(activity).contains("Past orders\nDrinks\nFood\n"));
        final ViewPager pager = activity.findViewById(R.id.levelup_menu_pager);
        // Page 1 is Drinks, because page 0 holds the past orders.
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> text(activity).contains("Tea"), 10000));
        // Two getParent calls climb from the name text to the row view that holds the unavailable
        // marker.
        final View tea = (View) find(pager, "Tea").getParent().getParent();
        assertEquals(View.VISIBLE, tea.findViewById(R.id.levelup_item_menu_unavailable).getVisibility());
        final View coffee = (View) find(pager, "Coffee").getParent().getParent();
        assertEquals(View.GONE, coffee.findViewById(R.id.levelup_item_menu_unavailable).getVisibility());

        // The total comes from putCart(7, 550).
        tap(activity, "Review order ($5.50)");
        assertEquals("com.meldelia.levelup.action.REVIEW_ORDER", waitForStarted(activity).getAction());
    }

    @Test
    public void groupDrillDownOpensTheGroupThenTheCategoryThenTheItem() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        // This preference makes the root screen the category-group drill-down, so the group "Hot"
        // is what the user sees first.
        PreferenceStorage.putAppString(app(), "root_screen_id", "category_group_drill_down");
        final Activity activity = openPickupMenu();

        tap(activity, "Hot");
        tap(activity, "Drinks");
        tap(activity, "Coffee");
        final Intent started = waitForStarted(activity);
        assertEquals("com.meldelia.levelup.action.MENU_ITEM", started.getAction());
        // The extra is read by the first key in the bundle, so this expects exactly one extra; 11
        // is Coffee's id.
        assertEquals(11L, started.getExtras().getLong(started.getExtras().keySet().iterator().next()));
    }

    @Test
    public void backFromAGroupShowsTheMenuScreenAgain() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        PreferenceStorage.putAppString(app(), "root_screen_id", "category_group_drill_down");
        final Activity activity = openPickupMenu();
        tap(activity, "Hot");
        // Once "Hot" is gone, the group screen has replaced the root; after back, tapping Hot and
        // then Drinks again proves the menu screen returned.
        assertTrue(waitFor(() -> find(activity.getWindow().getDecorView(), "Hot") == null, 10000));
        activity.onBackPressed();
        tap(activity, "Hot");
        tap(activity, "Drinks");
    }

    @Test
    public void thePagerBackFromAScreenOnTopShowsItsTabsAgain() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        final Activity activity = openPickupMenu();
        assertTrue(waitFor(() -> text(activity).contains("Drinks\nFood\n"), 10000));
        // Pushes an empty fragment with the second argument true; the tabs disappear, and back
        // must bring them back.
        new ActivityFragmentNavigation((AppCompatActivity) activity).show(new Fragment(), true);
        assertTrue(waitFor(() -> !text(activity).contains("Drinks\nFood\n"), 10000));
        activity.onBackPressed();
        assertTrue(waitFor(() -> text(activity).contains("Drinks\nFood\n"), 10000));
    }

    @Test
    public void aMenuTheServerFailsToGiveShowsRetryThatLoadsIt() throws Exception {
        // The location names a menu URL at which the stub has no menu yet, so the load fails;
        // putMenu then supplies the menu and Retry loads it.
        location.put("pickup_menu_url", "http://" + server.getAuthority() + "/v15/menus/5").put("menu_id", 5);
        final Activity activity = openPickupMenu();
        assertTrue(waitFor(() -> text(activity).contains("The menu could not be loaded."), 10000));

        server.menus.putMenu(location, 5, new JSONObject(MENU));
        tap(activity, "Retry");
        assertTrue(waitFor(() -> text(activity).contains("Drinks\nFood\n"), 10000));
    }

    @Test
    public void aCartOfAnotherLocationOffersToClearItAndClosingResetsTheOrder() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        // The cart points at location 8 while the menu is for 7, which brings up the clear-cart
        // prompt; clearing finishes the activity and leaves the cart table empty.
        putCart(8, 550);
        final Activity activity = openPickupMenu();

        assertTrue(waitFor(() -> text(activity).contains("Your cart holds items for another location"), 10000));
        tap(activity, "Clear cart");
        assertTrue(activity.isFinishing());
        assertEquals(0, app().getContentResolver().query(LevelUpContentProvider.getContentUri(app(),
                "order_ahead_cart_items"), null, null, null, null).getCount());
    }

    @Test
    public void aLocationThatCannotBeLoadedShowsRetryThatLoadsTheMenu() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        // Points the app's API authority away from the stub, so the location request fails;
        // pointAppAt restores it before Retry.
        PreferenceStorage.putAppString(app(), "levelup_api_authority", "127.0.0.1:1");
        final Activity activity = openPickupMenu();
        assertTrue(waitFor(() -> text(activity).contains("The location could not be loaded."), 10000));

        server.pointAppAt(app());
        tap(activity, "Retry");
        assertTrue(waitFor(() -> text(activity).contains("Drinks\nFood\n"), 10000));
    }

    @Test
    public void aDeliveryLocationWithoutADeliveryMenuSaysItDoesNotDeliver() throws Exception {
        server.menus.putMenu(location, 5, new JSONObject(MENU));
        // Saves a delivery address and opens the menu with a delivery conveyance for it; the
        // location has only what putMenu gave it, and the test expects the does-not-deliver
        // message.
        final UserAddress home = new DeliveryAddressUtil(app(), new CachingApiDataSource(app(), new DefaultCacheRetriever()))
                .save(new UserAddress(0, UserAddress.AddressType.DELIVERY, 0, 0, "Home", null, null, "1 Main St", null,
                        "Boston", "MA", "02110")).blockingGet();
        final Intent intent = new Intent(app(), OrderAheadMenuActivity.class);
        OrderAheadMenuActivity.Companion.putConveyance(intent, new Conveyance.DeliveryConveyance(home.getId()));
        final Activity activity = AppRun.start(intent);
        assertTrue(waitFor(() -> text(activity).contains("This location does not deliver."), 10000));
    }

    @Test
    public void menusAreKeptUntilARefreshLoadsThemAgain() throws Exception {
        // putMenu returns the menu URL the use case is asked for.
        final String url = server.menus.putMenu(location, 5, new JSONObject(MENU));
        final MenuCacheUseCase menus = new MenuCacheUseCase(app(), new CachingApiDataSource(app(), new DefaultCacheRetriever()));
        assertEquals(2, categories(menus, url, false));
        server.menus.putMenu(location, 5, new JSONObject("{categories: [{id: 1, name: 'Drinks'}]}"));
        // The server's menu now has one category, yet a request without refresh still returns 2,
        // so the first result was cached.
        assertEquals(2, categories(menus, url, false));
        // Asking for a refresh goes back to the server and sees the single category.
        assertEquals(1, categories(menus, url, true));
    }

    /**
     * Sends one MenuRequest through the use case's transformer, skips any result that is not a
     * success, blocks for the first success and counts its categories.
     */
    static int categories(MenuCacheUseCase menus, String url, boolean refresh) {
        final MenuCacheUseCase.MenuResult result = Observable.just(new MenuCacheUseCase.MenuRequest(url, refresh))
                .compose(menus.transformer()).filter(it -> it instanceof MenuResultSuccess).blockingFirst();
        return ((MenuResultSuccess) result).menu.getCategories().size();
    }
}
