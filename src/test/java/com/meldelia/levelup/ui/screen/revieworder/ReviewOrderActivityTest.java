/*
 * Runs the review order screen on a cart of two Burgers and one Fries for location 7, with a
 * 150-cent fee and tips accepted. setUp seeds the local server and the order-ahead repository's
 * configuration and cart. The tests open the screen by its action, drive tips, errors and
 * checkout, and follow the intents it starts to the processing, completed-order and payment
 * screens. tearDown resets the repository before stopping the server, so no cart carries into the
 * next test.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.text;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.CompletedOrderActivity;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.screen.menuitem.cart.CartItem;
import com.meldelia.levelup.ui.screen.menuitem.cart.UpdateCartUseCase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Review order as a user with a cart runs it, through the app's Koin start. */
@RunWith(RobolectricTestRunner.class)
public class ReviewOrderActivityTest {
    /**
     * Two items without options; their prices in cents, 800 and 300, make up the totals checked
     * below.
     */
    static final String MENU = "{categories: [{id: 1, name: 'Food', items: ["
            + "{id: 11, name: 'Burger', price_amount: 800, price_with_defaults_amount: 800},"
            + "{id: 12, name: 'Fries', price_amount: 300, price_with_defaults_amount: 300}]}]}";

    ApiServer server;
    /**
     * Kept so a test can add a card to this user's account.
     */
    ApiServer.Store.User user;
    /**
     * Built on the app context, so the screen reads the same stored cart and configuration this
     * test writes.
     */
    OrderAheadRepository repository;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        user = AppRun.logIn(server, "Ada", "6175551234");
        server.menus.putMenu(server.locations.addLocation(1, 7, "Downtown", 42.36, -71.06), 5, new JSONObject(MENU));
        // A fee of 150 cents on orders at location 7, shown as $1.50 in the totals.
        server.orders.fee(7, 150);
        repository = new OrderAheadRepository(app());
        repository.reset();
        // The cart names location 7 and accepts tips; without tip_accepted the tip loads as None,
        // as ReviewOrderRulesTest shows.
        final ContentValues configuration = new ContentValues();
        configuration.put("cart_location_id", 7);
        configuration.put("tip_accepted", true);
        // Blocks until the configuration is written, before any item is added.
        repository.updateConfiguration(configuration).toBlocking().first();
        add(11, 2);
        add(12, 1);
    }

    @After
    public void tearDown() {
        repository.reset();
        server.stop();
    }

    private void add(long menuItemId, int quantity) {
        // Stores a plain cart line with no options and empty instructions, and blocks until it is
        // written so a screen opened next sees it.
        new UpdateCartUseCase(null, repository).execute(new CartItem.Standard(0, "", menuItemId, "", Collections.emptyMap(),
                quantity, "", "", null)).toBlocking().first();
    }

    private static Activity openReviewOrder() throws Exception {
        // Opens the screen through its action string, as the app starts it.
        return AppRun.start(IntentUtil.getActivityStartIntent(app(), R.string.levelup_activity_review_order));
    }

    private static Button submit(Activity activity) {
        return activity.findViewById(R.id.levelup_order_ahead_review_order_submit_button);
    }

    /**
     * Waits up to 10 s for a view with exactly that text, then clicks it; the message names the
     * text on failure.
     */
    private static void tap(Activity activity, String text) throws InterruptedException {
        assertTrue("shows " + text, waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 10000));
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals text. As the search unwinds, a match
     * without a click listener inside a parent that has one is swapped for that parent. The result
     * climbs to the nearest clickable ancestor, so tapping a label reaches the row that handles
     * it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found.hasOnClickListeners() || !(view.hasOnClickListeners()) ? found : view;
            }
        }
        return null;
    }

    @Test
    public void reviewsTheCartChangesTheTipBothWaysAndPlacesTheOrder() throws Exception {
        // A default card for this user, so checkout can go ahead.
        server.payments.addCard(user.id, "4111111111111111", 12, 2040, null, true);
        final Activity review = openReviewOrder();
        // Items 2 x 8.00 + 3.00, a 15% tip of 2.85 by default, a fee of 1.50.
        assertTrue(text(review), waitFor(() -> "Place order: $23.35".contentEquals(submit(review).getText()), 10000));
        final String rows = text(review);
        // Cart rows read as quantity × name with the line price, followed by the ready time and
        // the current tip.
        assertTrue(rows, rows.contains("2 × Burger\n$16.00\n1 × Fries\n$3.00\n\nReady\nASAP\nTip $2.85\n"));
        final RecyclerView list = review.findViewById(R.id.levelup_order_ahead_review_order_recycler);
        // The payment and total rows sit at the end of the list. Scrolling there and drawing two
        // frames makes RecyclerView bind them, so text() can read them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.drawFrames(review, 2);
        final String payment = text(review);
        // The card label appears twice: once as the payment header's line and once as the card row
        // marked Default.
        assertTrue(payment, payment.contains("Payment\nVisa ending in 1111\nVisa ending in 1111\nDefault\nTotal\n$23.35\nFee\n$1.50\n"));
        // Back to the top, so the tip buttons are bound again for tap.
        list.scrollToPosition(0);

        tap(review, "20%");
        // A 20% tip on 19.00 is 3.80, and 19.00 + 3.80 + 1.50 = 24.30.
        assertTrue(waitFor(() -> "Place order: $24.30".contentEquals(submit(review).getText()), 10000));
        tap(review, "Custom");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.levelup_dollar_tip_amount)).setText("3");
        // A $3 custom tip replaces the percent tip, and 19.00 + 3.00 + 1.50 = 23.50.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "Place order: $23.50".contentEquals(submit(review).getText()), 10000));
        assertTrue(text(review).contains("Tip $3.00\n"));

        submit(review).performClick();
        // Placing the order starts the processing screen; the test starts that intent itself to go
        // on.
        final Intent processing = AppRun.nextStarted(review);
        assertEquals(app().getString(R.string.levelup_activity_process_order), processing.getAction());
        final Activity placed = AppRun.start(processing);
        assertTrue(waitFor(() -> text(placed).contains("Order 1 is placed. Ready: ASAP. Paid: $23.50."), 10000));
        // The cart is emptied once the order is placed.
        assertTrue(repository.items().toBlocking().first().isEmpty());

        // The pay screen's banner opens the recently completed order at its URL.
        final Intent completed = IntentUtil.getActivityStartIntent(app(), R.string.levelup_activity_completed_order);
        // The placed order is recorded in the recently completed table, and the last row's
        // order_url opens the same order again.
        try (Cursor recent = app().getContentResolver().query(RecentlyCompletedOrderContract.getContentUri(app()),
                null, null, null, null)) {
            recent.moveToLast();
            CompletedOrderActivity.putOrderUrl(completed, recent.getString(recent.getColumnIndexOrThrow("order_url")));
        }
        final Activity shown = AppRun.start(completed);
        assertTrue(waitFor(() -> text(shown).contains("Order 1 is placed. Ready: ASAP. Paid: $23.50."), 10000));
    }

    @Test
    public void refusedOrderEndsInAbortOrClearCartAndAnUnreachableServerInRetry() throws Exception {
        // Item 99 is not on MENU, so loading the review ends in a refusal dialog.
        add(99, 1);
        final Activity review = openReviewOrder();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        final AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("An item of your order is not on the menu",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button must both close the screen and empty the cart.
        assertTrue(waitFor(() -> review.isFinishing() && repository.items().toBlocking().first().isEmpty(), 5000));

        add(11, 1);
        // With the server stopped, loading fails and the screen shows its error with retry
        // buttons.
        server.stop();
        final Activity offline = openReviewOrder();
        assertTrue(waitFor(() -> text(offline).contains("Your order could not be loaded."), 10000));
        assertEquals(View.VISIBLE,
                offline.findViewById(R.id.levelup_order_ahead_review_order_error_buttons_container).getVisibility());
        // A fresh server holds none of the earlier setup, so the menu and login are set again
        // before retry. It has no card for the user, so retry ends in the add-card state.
        server = AppRun.server();
        server.menus.putMenu(server.locations.addLocation(1, 7, "Downtown", 42.36, -71.06), 5, new JSONObject(MENU));
        AppRun.logIn(server, "Ada", "6175551234");
        offline.findViewById(R.id.levelup_order_ahead_review_order_retry_button).performClick();
        assertTrue(waitFor(() -> "Add a card to check out".contentEquals(submit(offline).getText()), 10000));
    }

    @Test
    public void userWithoutCardIsSentToAddOne() throws Exception {
        final Activity review = openReviewOrder();
        // No card is added in this test, so the submit button asks for one.
        assertTrue(text(review), waitFor(() -> "Add a card to check out".contentEquals(submit(review).getText()), 10000));
        submit(review).performClick();
        // Gives the click 50 ms to start the next screen.
        AppRun.waitFor(() -> false, 50);
        assertEquals(app().getString(R.string.levelup_activity_select_payment_type),
                AppRun.nextStarted(review).getAction());
    }
}
