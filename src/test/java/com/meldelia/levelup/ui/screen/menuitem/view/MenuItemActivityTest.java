/*
 * Drives the order-ahead menu and item screens against a local ApiServer. setUp logs a user in,
 * serves MENU for location 7 and empties the order-ahead store. Each test then opens screens
 * through AppRun and checks what they show, the result code and the stored cart row. The first
 * test goes from the menu to the item, into the cart and back to the menu. The second starts the
 * item screen with no menu loaded. tearDown stops the server setUp made, so every test gets its
 * own.
 */
package com.meldelia.levelup.ui.screen.menuitem.view;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.tap;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static com.meldelia.levelup.AppRun.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;
import com.meldelia.levelup.ui.screen.menu.view.activity.OrderAheadMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A user opens an item from the order-ahead menu, chooses its options and adds it to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MenuItemActivityTest {
    /** Coffee: a size to choose (large costs more), up to two milks of which the first is free, oat with a foam. */
    public static final String MENU = "{categories: [{id: 1, name: 'Drinks', items: [{id: 11, name: 'Coffee',"
            + " description: 'Fresh', price_amount: 550, price_with_defaults_amount: 550, maximum_quantity: 3,"
            + " special_instructions_character_limit: 10, option_groups: ["
            + "{id: 100, name: 'Size', minimum_choices: 1, maximum_choices: 1, options: [{id: 101, name: 'Small'},"
            + " {id: 102, name: 'Large', price_amount: 50}]},"
            + "{id: 110, name: 'Milk', maximum_choices: 2, free_choices: 1, options: [{id: 111, name: 'Oat', price_amount: 60,"
            + " option_groups: [{id: 120, name: 'Foam', minimum_choices: 1, maximum_choices: 1, options: [{id: 121, name: 'Dry'},"
            + " {id: 122, name: 'Wet'}]}]}, {id: 112, name: 'Soy', price_amount: 40}]}]}]}]}";

    /**
     * Made fresh in setUp and stopped in tearDown; tests reach its menus and locations through it.
     */
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.logIn(server, "Ada", "6175551234");
        // Registers the Downtown location under id 7 and attaches MENU to it; the pickup
        // conveyance in the first test names this same id.
        server.menus.putMenu(server.locations.addLocation(1, 7, "Downtown", 42.36, -71.06), 5, new JSONObject(MENU));
        // Empties the order-ahead repository, so the cart query later sees only the row this test
        // adds.
        new OrderAheadRepository(app()).reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anItemIsAddedOnceItsRequiredOptionIsChosenAndTheMenuShowsTheCartTotal() throws Exception {
        final Intent menuIntent = new Intent(app(), OrderAheadMenuActivity.class);
        // The menu screen is started for pickup at 7, the location MENU was put under in setUp.
        OrderAheadMenuActivity.Companion.putConveyance(menuIntent, new Conveyance.PickupConveyance(7));
        final Activity menu = AppRun.start(menuIntent);
        tap(menu, "Coffee");
        // waitForStarted returns the intent the menu screen launched on the tap, and AppRun.start
        // runs it as the item screen.
        final Activity item = AppRun.start(waitForStarted(menu));
        assertEquals("Coffee", item.getTitle());
        // Size has both minimum and maximum 1, so it reads Choose 1. Milk has only a maximum of 2,
        // so it reads Choose up to 2. Large's price_amount 50 shows as +$0.50. The message
        // argument prints the whole screen text on failure.
        assertTrue(text(item), text(item).contains("Fresh\n\nSize\nChoose 1\nSmall\nLarge (+$0.50)\nMilk\nChoose up to 2\n\n"));

        tap(item, "Add to order ($5.50)");
        // Size has minimum_choices 1, so adding before choosing it is refused with a toast and the
        // screen stays open.
        assertEquals("Make the marked choices first.", ShadowToast.getTextOfLatestToast());
        tap(item, "Large (+$0.50)");
        // Quantity goes from 1 to 2, so the price is (550 + 50 for Large) × 2 = 1200 cents, shown
        // as $12.00 on the add button below.
        tap(item, "+");
        // Fills every EditText in the form, which here is the special instructions field. The
        // limit of 10 in MENU keeps only 'No sugar, ', which is ten characters, as the stored row
        // shows.
        final ViewGroup form = item.findViewById(R.id.levelup_menu_item_form);
        for (int row = 0; row < form.getChildCount(); row++) {
            if (form.getChildAt(row) instanceof EditText) {
                ((EditText) form.getChildAt(row)).setText("No sugar, please");
            }
        }
        tap(item, "Add to order ($12.00)");

        // Adding closes the item screen with RESULT_OK; waitFor polls for up to 5000 ms.
        assertTrue(waitFor(item::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
        // Reads the cart table through the content provider; exactly one row must be there.
        try (Cursor line = app().getContentResolver().query(
                LevelUpContentProvider.getContentUri(app(), "order_ahead_cart_items"), null, null, null, null)) {
            assertTrue(line.moveToNext());
            // The row joins menu_item_id 11, quantity 2, option_ids 102 (Large only, as no milk
            // was picked), amount 1200 cents and the instructions cut to ten characters.
            assertEquals("11 2 102 1200 No sugar, ", line.getLong(line.getColumnIndexOrThrow("menu_item_id")) + " "
                    + line.getInt(line.getColumnIndexOrThrow("quantity")) + " "
                    + line.getString(line.getColumnIndexOrThrow("option_ids")) + " "
                    + line.getLong(line.getColumnIndexOrThrow("amount")) + " "
                    + line.getString(line.getColumnIndexOrThrow("special_instructions")));
            assertFalse(line.moveToNext());
        }
        // The menu screen is still running, picks up the new cart and shows its total on the
        // review button.
        assertTrue(waitFor(() -> text(menu).contains("Review order ($12.00)"), 5000));
    }

    @Test
    public void anItemOnNoLoadedMenuClosesItsScreen() throws Exception {
        // Starts the item screen by its action string with item id 11, without going through the
        // menu screen.
        final Intent intent = new Intent("com.meldelia.levelup.action.MENU_ITEM");
        MenuItemActivity.Companion.putMenuItemId(intent, 11);
        final Activity item = AppRun.start(intent);
        // Finding no item 11 on a loaded menu, the screen finishes itself at once and says so in a
        // toast.
        assertTrue(item.isFinishing());
        assertEquals("This item is not on the menu.", ShadowToast.getTextOfLatestToast());
    }
}
