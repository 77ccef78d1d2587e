/*
 * Drives the menu list presenter through a fake view that records each call as a string, in order.
 * The presenter gets the title Drinks and a 2000-cent delivery minimum, and cart rows go in
 * through the app's content provider.
 */
package com.meldelia.levelup.ui.screens.menulist;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.data.repository.LocationRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.domain.usecase.orderahead.factory.UseCaseFactory;
import com.meldelia.levelup.ui.adapter.MenuListAdapter;
import com.meldelia.levelup.ui.screens.menulist.adapter.binder.MenuItemViewBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The menu list's presenter: title, menu or error, cart total and the delivery minimum. */
@RunWith(RobolectricTestRunner.class)
public class MenuListPresenterTest {
    /**
     * Holds one entry per view call, and the tests wait on its size, so an extra presenter call
     * changes every expected list.
     */
    final List<String> shown = new ArrayList<>();

    final MenuListView view = new MenuListView() {
        public void showMenu(MenuListAdapter adapter) { shown.add("menu"); }
        public void showError() { shown.add("error"); }
        public void setTitle(String title) { shown.add(title); }
        public void showCartTotal(long cartTotal) { shown.add("total " + cartTotal); }
        public void hideCart() { shown.add("no cart"); }
        public void showDeliveryMinimum(MonetaryValue minimum) { shown.add("minimum " + minimum.getAmount()); }
        public void hideDeliveryMinimum() { shown.add("no minimum"); }
    };

    @Before
    public void emptyCart() {
        // Each test starts from an empty cart, since rows left by an earlier test would change
        // every total.
        new OrderAheadRepository(app()).reset();
    }

    MenuListPresenter presenter(List<MenuListAdapter.MenuListAdapterItem> items) {
        return new MenuListPresenter(new UseCaseFactory(new OrderAheadRepository(app()), new LocationRepository(app())),
                new MenuListAdapter(new MenuItemViewBinder(null, id -> null), items), "Drinks", new MonetaryValue(2000));
    }

    /**
     * Static so the fragment test can fill the cart the same way; every row uses menu item 11 with
     * quantity 1, so the totals here are plain sums of the amounts.
     */
    static void addCartItem(long amount) {
        final ContentValues item = new ContentValues();
        item.put("menu_item_id", 11);
        item.put("quantity", 1);
        item.put("amount", amount);
        app().getContentResolver().insert(LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), item);
    }

    @Test
    public void cartBelowTheDeliveryMinimumShowsTotalAndMinimumAndAnEmptyMenuShowsTheError() throws Exception {
        addCartItem(550);
        addCartItem(900);
        // With an empty item list the presenter shows the error instead of the menu.
        presenter(Collections.emptyList()).attachView(view);
        // Four calls in order: the title, the error, the cart total and, because 1450 is below
        // 2000, the minimum.
        assertTrue(waitFor(() -> shown.size() == 4, 5000));
        assertEquals(List.of("Drinks", "error", "total 1450", "minimum 2000"), shown);

        // Cleared so that the wait below counts only the calls the new row brings.
        shown.clear();
        // 1450 + 700 = 2150 reaches the 2000 minimum, so the new total comes with the minimum
        // hidden; the presenter is not attached again, and the title and menu are not sent again.
        addCartItem(700);
        assertTrue(waitFor(() -> shown.size() == 2, 5000));
        assertEquals(List.of("total 2150", "no minimum"), shown);
    }

    @Test
    public void emptyCartHidesTheFooter() throws Exception {
        final MenuListAdapter.MenuListAdapterItem coffee = new MenuListAdapter.MenuListAdapterItem() {
            public long getId() { return 11; }
            public String getName() { return "Coffee"; }
            public String getImageUrl() { return null; }
        };
        // The cart is empty, so both the cart and the minimum are hidden, even though 0 is below
        // 2000.
        presenter(List.of(coffee)).attachView(view);
        assertTrue(waitFor(() -> shown.size() == 4, 5000));
        assertEquals(List.of("Drinks", "menu", "no cart", "no minimum"), shown);
    }
}
