/*
 * Exercises the rewards store: buying a reward through its details and confirmation screens, and
 * sending a gift card. The gift card goes through details, form, review and confirmation, with one
 * return to the form and one refused e-mail along the way. setUp clears provider storage, logs a
 * user in on a fresh ApiServer and gives that user loyalty; tearDown stops the server.
 * openStoreAndTap opens the store, waits for its two rows and taps one. The tests then follow each
 * started intent with AppRun.nextStarted and AppRun.start, since no next screen starts by itself.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardFormFragment;
import com.meldelia.levelup.ui.fragment.rewards.SendGiftCardReviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rewards store: buying a reward, and sending a gift card (details, form, review, back to the form, review,
 * confirmation, with a malformed e-mail refused on the way), each confirmed on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsStoreTest {
    private ApiServer server;
    private ApiServer.Store.User ada;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        ada = AppRun.logIn(server, "Ada", "6175551234");
        AppRun.loyalty(server, ada.id);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buysAReward() throws Exception {
        // Row 0 of the store is the reward, and its details must show the name and price.
        final Activity details = AppRun.start(AppRun.nextStarted(openStoreAndTap(0)));
        assertEquals("Free dessert, $5.00", text(details, android.R.id.text1));
        details.findViewById(android.R.id.button1).performClick();
        final Intent confirmation = AppRun.nextStarted(details);
        // Buying from the details hands over to a confirmation screen and closes the details
        // straight away.
        assertTrue(details.isFinishing());
        final Activity confirm = AppRun.start(confirmation);
        assertEquals("Confirm your purchase", confirm.getTitle().toString());
        assertEquals("You are buying Free dessert for $5.00", text(confirm, android.R.id.text1));
        confirm.findViewById(android.R.id.button1).performClick();
        // The purchase completes asynchronously, so the confirmation's finish is polled before the
        // toast is read.
        assertTrue(AppRun.waitFor(confirm::isFinishing, 5000));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAGiftCardAfterEditingItOnce() throws Exception {
        // Row 1 is the gift card. button1 on its details opens the form, and
        // executePendingTransactions commits the fragment change so the form's fields can be
        // found.
        final AppCompatActivity send = (AppCompatActivity) AppRun.start(AppRun.nextStarted(openStoreAndTap(1)));
        send.findViewById(android.R.id.button1).performClick();
        send.getSupportFragmentManager().executePendingTransactions();
        fill(send, "Grace", "grace@example.com");
        send.findViewById(android.R.id.button1).performClick();
        send.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Gift card to Grace (grace@example.com)", text(send, android.R.id.text1));

        // button2 on the review goes back to the form, which must still hold the name typed first.
        send.findViewById(android.R.id.button2).performClick();
        assertTrue(send.getSupportFragmentManager().findFragmentById(send.findViewById(
                R.id.levelup_reward_details_container).getId()) instanceof SendGiftCardFormFragment);
        assertEquals("Grace", ((EditText) send.findViewById(R.id.levelup_send_gift_card_name)).getText().toString());
        // A malformed address must be refused on the form with the app's invalid-email error
        // instead of moving on to the review.
        fill(send, "Grace H", "not an address");
        send.findViewById(android.R.id.button1).performClick();
        assertEquals(send.getString(R.string.levelup_global_error_invalid_email),
                ((EditText) send.findViewById(R.id.levelup_send_gift_card_email)).getError().toString());
        fill(send, "Grace H", "grace.h@example.com");
        send.findViewById(android.R.id.button1).performClick();
        send.getSupportFragmentManager().executePendingTransactions();
        assertTrue(send.getSupportFragmentManager().findFragmentById(send.findViewById(
                R.id.levelup_reward_details_container).getId()) instanceof SendGiftCardReviewFragment);
        // button1 on the review starts a separate confirmation activity, which is taken from
        // send's next started intent.
        send.findViewById(android.R.id.button1).performClick();

        final Activity confirm = AppRun.start(AppRun.nextStarted(send));
        assertEquals("Send", text(confirm, android.R.id.button1));
        confirm.findViewById(android.R.id.button1).performClick();
        assertTrue(AppRun.waitFor(confirm::isFinishing, 5000));
        // The server's record of the sent gift card must carry the corrected address and gift card
        // id 41, proving the edit reached the request.
        assertEquals("grace.h@example.com", server.rewardsStore.sent.get(0).getString("recipient_email"));
        assertEquals(41, server.rewardsStore.sent.get(0).getLong("gift_card_id"));
    }

    /**
     * The store's list is the first child of the content view. Waiting for exactly two rows
     * ensures the items have loaded before the tap. The store is returned so the caller can take
     * the intent that the tap started.
     */
    private Activity openStoreAndTap(final int row) throws Exception {
        final Activity store = AppRun.start(new Intent(AppRun.app(), RewardsStoreActivity.class));
        final ViewGroup items = (ViewGroup) ((ViewGroup) store.findViewById(LevelUpResources.id.levelup_activity_content))
                .getChildAt(0);
        assertTrue(AppRun.waitFor(() -> items.getChildCount() == 2, 5000));
        items.getChildAt(row).performClick();
        return store;
    }

    /**
     * Sets all three form fields; the message is always "Enjoy".
     */
    private static void fill(final Activity screen, final String name, final String email) {
        ((EditText) screen.findViewById(R.id.levelup_send_gift_card_name)).setText(name);
        ((EditText) screen.findViewById(R.id.levelup_send_gift_card_email)).setText(email);
        ((EditText) screen.findViewById(R.id.levelup_send_gift_card_message)).setText("Enjoy");
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
