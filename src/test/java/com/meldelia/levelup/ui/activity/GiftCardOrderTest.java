/*
 * Exercises the gift-card order screen against a stub server with an app and a logged-in user. A
 * test adds a default card on the server, or leaves it out, and then starts the screen. It waits
 * for the screen's loading worker fragment to go, fills in the amount and the recipient's name,
 * and presses the main button. The first press validates the form and moves to a confirmation
 * step, and a second press places the order. The assertions follow the screen's title and text at
 * each step and the order the server recorded. They cover an out-of-range amount, a screen
 * recreated mid-order, a user with no card and an order the server refuses.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class GiftCardOrderTest {
    private ApiServer server;
    /**
     * The logged-in user; cards are added to the server under its id.
     */
    private ApiServer.Store.User ada;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        AppRun.putApp(server);
        ada = AppRun.logIn(server, "Ada", "6175551234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only once the title view exists and no LevelUpWorkerFragment remains, i.e. the
     * background load has ended; filling fields earlier would race that load.
     */
    private static Activity startOrder() throws Exception {
        final Activity order = AppRun.start(new Intent(AppRun.app(), GiftCardOrderActivity.class));
        assertTrue(AppRun.waitFor(() -> order.findViewById(android.R.id.title) != null
                && ((FragmentActivity) order).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment), 5000));
        return order;
    }

    private static void fill(Activity screen, String amount) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.levelup_gift_card_order_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.levelup_user_first_name)).setText("Ann");
        ((EditText) screen.findViewById(R.id.levelup_user_last_name)).setText("Lee");
        // The same button submits the form at each step; the wait below can never succeed, so it
        // runs its full 100 ms and lets the screen handle the click before the caller asserts.
        screen.findViewById(android.R.id.button1).performClick();
        AppRun.waitFor(() -> false, 100);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Dialog dialog() throws InterruptedException {
        // A dialog that was created but is not on screen is not accepted; it must also be showing.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aUserWithACardOrdersAGiftCardOfTheChosenAmount() throws Exception {
        // The card is added before the screen starts, because the screen's initial load decides
        // whether the user can order at all (see the no-card test).
        final JSONObject card = server.payments.addCard(ada.id, "4111111111111111", 12, 2030, "", true);
        final Activity order = startOrder();
        assertEquals("A gift card for Cucina", ((TextView) order.findViewById(android.R.id.title)).getText().toString());

        // 3 is below the allowed range, so the screen stays on the form and puts the range message
        // on the amount field; 25 then passes and moves on to the confirmation summary and title.
        fill(order, "3");
        assertEquals("Enter a whole amount from $5 to $500",
                ((EditText) order.findViewById(R.id.levelup_gift_card_order_amount)).getError().toString());
        fill(order, "25");
        final TextView summary = order.findViewById(android.R.id.text1);
        assertEquals("A $25 gift card for Ann Lee at Cucina, charged to your default card.", summary.getText().toString());
        assertEquals("Confirm your order", order.getTitle().toString());

        // On the confirmation step the same button places the order; success shows as the activity
        // title changing to the success string.
        order.findViewById(android.R.id.button1).performClick();
        assertTrue(AppRun.waitFor(() -> order.getString(R.string.levelup_title_gift_card_order_success)
                .contentEquals(order.getTitle()), 5000));
        assertEquals("Your $25 gift card for Ann Lee is on its way.",
                ((TextView) order.findViewById(android.R.id.text1)).getText().toString());
        final JSONObject placed = server.payments.getGiftCardOrders().get(0);
        assertEquals(7, placed.getLong("merchant_id"));
        // The amount is sent in cents: the 25 typed into the field becomes 2500.
        assertEquals(2500, placed.getLong("value_amount"));
        assertEquals(card.getLong("id"), placed.getLong("credit_card_id"));

        order.findViewById(android.R.id.button1).performClick();
        // On the success step button1 leads to another screen, and starting that intent must
        // produce SupportActivity.
        assertTrue(AppRun.start(AppRun.nextStarted(order)) instanceof SupportActivity);
    }

    @Test
    public void anOrderAfterTheScreenIsRecreatedStillNamesTheMerchant() throws Exception {
        server.payments.addCard(ada.id, "4111111111111111", 12, 2030, "", true);
        final ActivityController<? extends Activity> controller =
                AppRun.controller(new Intent(AppRun.app(), GiftCardOrderActivity.class));
        assertTrue(AppRun.waitFor(() -> controller.get().findViewById(android.R.id.title) != null, 5000));
        // recreate destroys and rebuilds the activity, as a rotation would; the merchant id must
        // survive it for the order to still carry 7.
        final Activity order = controller.recreate().get();
        fill(order, "25");
        assertEquals("A $25 gift card for Ann Lee at Cucina, charged to your default card.",
                ((TextView) order.findViewById(android.R.id.text1)).getText().toString());
        order.findViewById(android.R.id.button1).performClick();
        assertTrue(AppRun.waitFor(() -> !server.payments.getGiftCardOrders().isEmpty(), 5000));
        assertEquals(7, server.payments.getGiftCardOrders().get(0).getLong("merchant_id"));
    }

    @Test
    public void aUserWithoutACardIsSentToAddOneOrLeavesByCancelling() throws Exception {
        final Activity order = startOrder();
        // With no card, loading ends in a not-eligible alert instead of the form.
        final AlertDialog notEligible = (AlertDialog) dialog();
        assertEquals("Gift cards are charged to your default card. Add a card to buy one.", message(notEligible));
        // Accepting the alert sends the user to the select-payment-type action to add a card.
        notEligible.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 100);
        assertEquals(order.getString(R.string.levelup_activity_select_payment_type),
                AppRun.nextStarted(order).getAction());

        // reset clears the remembered latest dialog, so dialog() waits for the second screen's
        // alert instead of returning the first one.
        ShadowDialog.reset();
        final Activity again = startOrder();
        // Cancelling the alert, rather than accepting it, must finish the screen.
        dialog().cancel();
        assertTrue(AppRun.waitFor(again::isFinishing, 5000));
    }

    @Test
    public void anOrderTheServerRefusesShowsItsError() throws Exception {
        final JSONObject card = server.payments.addCard(ada.id, "4111111111111111", 12, 2030, "", true);
        final Activity order = startOrder();
        fill(order, "40");
        // The card is changed on the server only after the form has passed its local checks, so
        // the screen goes ahead and the server refuses the order.
        card.put("promoted", false);
        order.findViewById(android.R.id.button1).performClick();
        final Dialog error = dialog();
        assertEquals("Add a card to buy gift cards", message(error));
        assertEquals("Something went wrong",
                ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The title staying on the confirmation step shows that a refused order leaves the screen
        // where it was.
        assertEquals("Confirm your order", order.getTitle().toString());
    }
}
