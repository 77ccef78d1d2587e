/*
 * Checks the mapping rules of the order-ahead menu screens on a small fixed menu, with no network.
 * Drinks holds Coffee, always offered, and Tea, limited to the PAST window. Food is wholly limited
 * to that window, and Secret is hidden. The mappers turn load results into the pager of tabs, and
 * turn one tab or drill-down entry into rows and a banner. They also choose the root screen from
 * configuration and turn location and cart state into the activity's submit button or error
 * message. Tests switch options by writing preferences.
 */
package com.meldelia.levelup.ui.screen.menu;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldelia.levelup.config.CompositeConfigurationStorage;
import com.meldelia.levelup.config.PreferencesConfigurationStorage;
import com.meldelia.levelup.config.ResourcesConfigurationStorage;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.core.model.orderahead.Timescope;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.domain.usecase.CartUseCase;
import com.meldelia.levelup.domain.usecase.HiddenCategoriesUseCase.HiddenCategoriesResult;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase.MenuResult.MenuResultError;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase.MenuResult.MenuResultLoading;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase.MenuResult.MenuResultSuccess;
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase.PastOrdersResult.PastOrdersResultError;
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess;
import com.meldelia.levelup.loyalty.OrderAheadCart;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.message.MessageViewState;
import com.meldelia.levelup.ui.screen.menu.activity.viewmodel.MenuActivityViewState;
import com.meldelia.levelup.ui.screen.menu.config.MenuConfiguration;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.entry.MenuRoot;
import com.meldelia.levelup.ui.screen.menu.entry.MenuScreenFactory;
import com.meldelia.levelup.ui.screen.menu.entry.ScreenEvent;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.fulfillment.BannerFactory;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryGroupItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuCategoryItem;
import com.meldelia.levelup.ui.screen.menu.item.MenuItemViewState;
import com.meldelia.levelup.ui.screen.menu.item.MenuNoticeItem;
import com.meldelia.levelup.ui.screen.menu.item.SuggestedOrderItemViewState;
import com.meldelia.levelup.ui.screen.menu.listing.MenuListStateMapper;
import com.meldelia.levelup.ui.screen.menu.location.LocationState;
import com.meldelia.levelup.ui.screen.menu.mapping.MenuViewStateMapper;
import com.meldelia.levelup.ui.screen.menu.mapping.RootMenuScreenMapper;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewState;
import com.meldelia.levelup.ui.screen.menu.results.MenuResultState;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewState;
import com.meldelia.levelup.ui.screen.menu.state.mapping.DomainStateMapper;
import com.meldelia.levelup.ui.screen.menu.state.result.MenuResult;
import com.meldelia.levelup.ui.screen.menu.view.activity.RecoveryType;
import com.meldelia.levelup.ui.text.FlexText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The menu's mapping rules: tabs, rows, banners, root screen and activity chrome. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
    static final String URL = "http://menus/7";
    /**
     * A window that has already closed, so anything limited to it is unavailable unless a ready
     * time inside it is supplied.
     */
    static final Timescope PAST = new Timescope("2000-01-01", "2000-01-02", null, null, null, null);
    static final MenuItem COFFEE = item(11, "Coffee");
    static final MenuItem TEA = item(12, "Tea", PAST);
    /**
     * Drinks belongs to group 10, the Hot group below; Food and Secret carry group 0, which
     * matches no group in MENU.
     */
    static final MenuCategory DRINKS = category(1, "Drinks", 10, false, emptyList(), COFFEE, TEA);
    static final MenuCategory FOOD = category(2, "Food", 0, false, asList(PAST), item(21, "Toast"));
    static final MenuCategory SECRET = category(3, "Secret", 0, true, emptyList(), item(31, "Cake"));
    static final Menu MENU = new Menu(asList(DRINKS, FOOD, SECRET),
            asList(new MenuCategoryGroup(10, "Hot", null, emptyList(), false)));

    final Context context = RuntimeEnvironment.getApplication();

    static MenuItem item(long id, String name, Timescope... scopes) {
        return new MenuItem(id, name, null, null, asList(scopes), false, new MonetaryValue(500),
                new MonetaryValue(550), null, emptyList());
    }

    static MenuCategory category(long id, String name, long groupId, boolean hidden, List<Timescope> scopes,
            MenuItem... items) {
        return new MenuCategory(id, name, "About " + name, null, scopes, groupId, hidden, asList(items));
    }

    /**
     * Builds a new factory whose configuration reads the preference-backed storage first and
     * resources after.
     */
    MenuScreenFactory factory() {
        return new MenuScreenFactory(context, new MenuConfiguration(new CompositeConfigurationStorage(
                new PreferencesConfigurationStorage(context), new ResourcesConfigurationStorage(context))));
    }

    static SuggestedOrderList orders(SuggestedOrder... orders) {
        return new SuggestedOrderList(asList(orders));
    }

    static HiddenCategoriesResult hidden() {
        return new HiddenCategoriesResult(asList(SECRET));
    }

    static List<String> titles(List<MenuEntry> entries) {
        final List<String> titles = new ArrayList<>();
        for (MenuEntry entry : entries) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    /**
     * Maps one screen entry to its rows through DomainStateMapper, with a loaded menu, the given
     * past orders and Secret hidden.
     */
    ScreenViewState rows(MenuEntry entry, SuggestedOrderList orders) {
        return (ScreenViewState) new DomainStateMapper(factory().menuConfiguration).map(MenuResult.MenuResultFactory.of(
                new MenuResultSuccess(MENU), entry, new PastOrdersResultSuccess(orders), hidden(), null));
    }

    @Test
    public void pagerHasPastOrdersThenVisibleCategoriesEnabledByTimescopeThenHiddenOnes() {
        final SuggestedOrder order = new SuggestedOrder("Coffee", new MonetaryValue(550),
                asList(new SuggestedOrderItem(11)));
        final PagerViewState state = (PagerViewState) new MenuListStateMapper(7, URL, null, factory())
                .map(MenuResultState.StateFactory.create(new MenuResultSuccess(MENU),
                        new PastOrdersResultSuccess(orders(order)), hidden()));

        // The past-orders tab comes first only when there are orders; the hidden Secret category
        // still gets a tab, after the visible ones.
        assertEquals(asList("Past orders", "Drinks", "Food", "Secret"), titles(state.screenList));
        assertEquals(new MenuEntry.PastOrder(7, URL, Layout.LIST, "Past orders"), state.screenList.get(0));
        assertTrue(((MenuEntry.Item) state.screenList.get(1)).isParentCategoryAvailable);
        // Food's own window has closed and no ready time is given, so its tab is marked
        // unavailable and its banner carries its description.
        assertFalse(((MenuEntry.Item) state.screenList.get(2)).isParentCategoryAvailable);
        assertEquals(new Banner(true, "About Food", null), state.screenList.get(2).getBanner());
        assertFalse(state.loading);

        final PagerViewState noOrders = (PagerViewState) new MenuListStateMapper(7, URL, null, factory())
                .map(MenuResultState.StateFactory.create(new MenuResultSuccess(MENU),
                        new PastOrdersResultSuccess(orders()), hidden()));
        assertEquals(asList("Drinks", "Food", "Secret"), titles(noOrders.screenList));

        final long readyTime = new GregorianCalendar(2000, Calendar.JANUARY, 1, 12, 0).getTimeInMillis();
        // With a ready time inside the PAST window, Food becomes available; it sits at index 1
        // because without orders Drinks comes first.
        final PagerViewState then = (PagerViewState) new MenuListStateMapper(7, URL, readyTime, factory())
                .map(MenuResultState.StateFactory.create(new MenuResultSuccess(MENU),
                        new PastOrdersResultSuccess(orders()), hidden()));
        assertTrue(((MenuEntry.Item) then.screenList.get(1)).isParentCategoryAvailable);
        // At that ready time Tea is on offer too, so the Drinks banner is only the description,
        // not the unavailable-items banner seen in the item-screen test.
        assertEquals(new Banner(true, "About Drinks", null), rows(then.screenList.get(0), orders()).menuBanner);
    }

    @Test
    public void loadsMergeIntoSuccessOnlyWhenBothSucceedLoadingWhileEitherLoadsElseRetry() {
        final MenuListStateMapper mapper = new MenuListStateMapper(7, URL, null, factory());
        // A failed menu gives a retry message and no tabs, whatever happened to the past orders.
        final PagerViewState failed = (PagerViewState) mapper.map(MenuResultState.StateFactory.create(
                new MenuResultError(new Exception()), new PastOrdersResultSuccess(orders()), hidden()));
        assertEquals(new MessageViewState(null, FlexText.Companion.ofResource(R.string.levelup_generic_retry),
                FlexText.Companion.ofResource(R.string.levelup_menu_message_menu_error), true, true),
                failed.messageViewState);
        assertTrue(failed.screenList.isEmpty());

        // While the menu is still loading, loading wins over a past-orders failure.
        assertTrue(((PagerViewState) mapper.map(MenuResultState.StateFactory.create(MenuResultLoading.INSTANCE,
                new PastOrdersResultError(new Exception()), hidden()))).loading);
        // Once the menu has loaded, a past-orders failure turns the whole state into an error: for
        // the pager, and, with a null entry, for a single screen.
        assertTrue(MenuResultState.StateFactory.create(new MenuResultSuccess(MENU),
                new PastOrdersResultError(new Exception()), hidden()) instanceof MenuResultState.Error);
        assertTrue(MenuResult.MenuResultFactory.of(new MenuResultSuccess(MENU), null,
                new PastOrdersResultError(new Exception()), hidden(), null) instanceof MenuResult.Error);
    }

    @Test
    public void itemScreenListsAvailableItemsFirstAndWarnsOfUnavailableOnes() {
        final MenuEntry.Item drinks = factory().createScreenForCategory(DRINKS, URL, true, null);
        final ScreenViewState state = rows(drinks, orders());

        // Coffee, with no window, is listed first and available; Tea, outside its window, follows
        // marked unavailable and brings the warning banner.
        assertEquals(2, state.items.size());
        assertEquals(COFFEE, ((MenuItemViewState) state.items.get(0)).menuItem);
        assertTrue(((MenuItemViewState) state.items.get(0)).available);
        assertFalse(((MenuItemViewState) state.items.get(1)).available);
        assertEquals(Banner.create(BannerFactory.someItemsUnavailableBanner(), "About Drinks"), state.menuBanner);

        // When the parent category is marked unavailable, the banner says no items can be ordered
        // instead.
        final ScreenViewState closed = rows(factory().createScreenForCategory(DRINKS, URL, false, null), orders());
        assertEquals(Banner.create(BannerFactory.noItemsBanner(), "About Drinks"), closed.menuBanner);
    }

    @Test
    public void drillDownScreensListGroupsAndTheirVisibleCategories() {
        final List<ListItem> groups = rows(new MenuEntry.CategoryGroup(URL, Layout.LIST, "Menu", true), orders()).items;
        assertEquals(1, groups.size());
        assertEquals("Hot", ((MenuCategoryGroupItem) groups.get(0)).categoryGroup.getName());

        // A category entry for group 10 lists only Drinks, the one category in that group.
        final List<ListItem> hot = rows(new MenuEntry.Category(URL, Layout.LIST, 10L, "Hot", true, new Banner()),
                orders()).items;
        assertEquals(1, hot.size());
        assertEquals(DRINKS, ((MenuCategoryItem) hot.get(0)).menuCategory);

        final List<ListItem> mixed = rows(new MenuEntry.MixedCategoryAndGroup(URL, Layout.GRID, true, "Menu", true),
                orders()).items;
        // The mixed layout shows the Hot group plus the ungrouped visible categories. Only Food
        // qualifies, since Secret is hidden, and Food is unavailable because its window has
        // closed.
        assertEquals(2, mixed.size());
        assertTrue(mixed.get(0) instanceof MenuCategoryGroupItem);
        assertEquals(FOOD, ((MenuCategoryItem) mixed.get(1)).menuCategory);
        assertFalse(((MenuCategoryItem) mixed.get(1)).available);
    }

    @Test
    public void pastOrderScreenKeepsOrdersStillOnTheMenuAndNamesItsOwnError() {
        final MenuEntry.PastOrder entry = new MenuEntry.PastOrder(7, URL, Layout.LIST, "Past orders");
        final SuggestedOrder onMenu = new SuggestedOrder("Coffee", new MonetaryValue(550),
                asList(new SuggestedOrderItem(11)));
        final SuggestedOrder gone = new SuggestedOrder("Soup", new MonetaryValue(700),
                asList(new SuggestedOrderItem(11), new SuggestedOrderItem(99)));
        // Soup includes item 99, which the menu lacks, so only the Coffee order survives.
        final List<ListItem> items = rows(entry, orders(onMenu, gone)).items;
        assertEquals(1, items.size());
        assertEquals(onMenu, ((SuggestedOrderItemViewState) items.get(0)).suggestedOrder);

        final ScreenViewState failed = (ScreenViewState) new DomainStateMapper(factory().menuConfiguration).map(
                MenuResult.MenuResultFactory.of(new MenuResultSuccess(MENU), entry,
                        new PastOrdersResultError(new Exception()), hidden(), null));
        // A past-orders failure on this screen shows its own message rather than the menu error.
        assertEquals(new MessageViewState(null, FlexText.Companion.ofResource(R.string.levelup_generic_retry),
                FlexText.Companion.ofResource(R.string.levelup_menu_message_past_orders_error), true, true),
                failed.messageViewState);
    }

    @Test
    public void caloriesAddTheNoticeRow() {
        // The calorie option is read from preferences, and turning it on appends a notice row
        // after the items.
        PreferenceStorage.putAppString(context, "show_calories", "true");
        final List<ListItem> items = rows(factory().createScreenForCategory(DRINKS, URL, true, null), orders()).items;
        assertTrue(items.get(items.size() - 1) instanceof MenuNoticeItem);
    }

    /**
     * Builds a found pickup state for location 7 whose cart holds the given items and ready time.
     */
    static LocationState.Found found(List<OrderAheadCartItem> items, Long readyTime) {
        final OrderAheadCart cart = new OrderAheadCart(
                new OrderAheadConfiguration(null, null, null, false, null, readyTime), items);
        return new LocationState.Found(new CartUseCase.OrderAheadCartState.Loaded(cart),
                new Conveyance.PickupConveyance(7), new Location(), 7, URL);
    }

    @Test
    public void rootScreenFollowsTheConfiguredIdAndAnOrderInProgressGoesToProcessing() {
        // A Denied location state maps straight to processing the order, with no root screen set
        // up.
        assertEquals(ScreenEvent.ProcessOrder.INSTANCE,
                new RootMenuScreenMapper(factory()).transform(LocationState.Denied.INSTANCE));
        // With no root id configured, the root is the pager, carrying the location id, the menu
        // URL and the cart's ready time.
        assertEquals(new ScreenEvent.SetupRoot(new MenuRoot.Pager(7, URL, 1234L)),
                new RootMenuScreenMapper(factory()).transform(found(emptyList(), 1234L)));

        PreferenceStorage.putAppString(context, "root_screen_id", "category_group_drill_down");
        assertEquals(new ScreenEvent.SetupRoot(new MenuRoot.DrillDown(new MenuEntry.CategoryGroup(URL, Layout.LIST,
                "Menu", true))), new RootMenuScreenMapper(factory()).transform(found(emptyList(), null)));

        PreferenceStorage.putAppString(context, "root_screen_id", "carousel");
        try {
            // If no exception occurs, the AssertionError thrown next is not an
            // IllegalArgumentException, so it escapes the catch and fails the test.
            new RootMenuScreenMapper(factory()).transform(found(emptyList(), null));
            throw new AssertionError("an unknown root screen id is refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("invalid root menu id: carousel", expected.getMessage());
        }
    }

    @Test
    public void activityShowsTheCartTotalOrTheMessageOfEachFailure() {
        final MenuViewStateMapper mapper = new MenuViewStateMapper();
        final MenuActivityViewState withItems = (MenuActivityViewState) mapper.map(found(asList(
                new OrderAheadCartItem(11, 1, new MonetaryValue(550)),
                new OrderAheadCartItem(21, 2, new MonetaryValue(900))), null));
        assertTrue(withItems.showSubmitButton);
        // The total adds the two item amounts as given, 550 + 900 cents, for $14.50.
        assertEquals("Review order ($14.50)", withItems.submitButtonText.resolve(context).toString());
        // An empty cart hides the submit button.
        assertFalse(((MenuActivityViewState) mapper.map(found(emptyList(), null))).showSubmitButton);

        // Each failure state picks its own recovery: clearing the cart for an invalid fulfillment,
        // retry for a location error, and none, with no button text, when pickup is unavailable.
        assertEquals(new MessageViewState(RecoveryType.CLEAR_CART,
                        FlexText.Companion.ofResource(R.string.levelup_order_ahead_clear_cart_positive_button_text),
                        FlexText.Companion.ofResource(R.string.levelup_menu_message_clear_cart_error), true, true),
                ((MenuActivityViewState) mapper.map(LocationState.InvalidFulfillment.INSTANCE)).messageViewState);
        assertEquals(new MessageViewState(RecoveryType.RETRY, FlexText.Companion.ofResource(R.string.levelup_generic_retry),
                        FlexText.Companion.ofResource(R.string.levelup_menu_message_location_error), true, true),
                ((MenuActivityViewState) mapper.map(new LocationState.LocationError(new Exception()))).messageViewState);
        assertEquals(new MessageViewState(RecoveryType.NONE, null, FlexText.Companion.ofResource(
                        R.string.levelup_menu_message_location_pickup_url_error), false, true, 2),
                ((MenuActivityViewState) mapper.map(LocationState.PickupUnavailable.INSTANCE)).messageViewState);
    }
}
