/*
 * Tests the reward transfer screen. It must show a reward stored in the provider, pause it through
 * a switch and show the transfer rules, then transfer it after one cancelled confirmation. setUp
 * clears provider storage and gives the logged-in user a reward for merchant 7 on a fresh
 * ApiServer. The test also writes a local Reward row and opens the screen with that reward and
 * merchant 7 in the intent. stored reads the reward back from the provider to check what the
 * screen changed.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.RewardProviderHelper;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Transferring a reward: details, pausing it, the transfer rules, a cancelled and a confirmed transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRewardActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        server.rewards.give(AppRun.logIn(server, "Ada", "6175551234").id, 7, "Free coffee", new Date());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pausesThenTransfersAfterOneCancel() throws Exception {
        // The description holds a backslash followed by n, not a newline. The screen must show it
        // as a real line break, as the assertion below checks.
        final Reward coffee = new Reward("1", "Free coffee", "One coffee\\nany size", "2024-01-01T00:00:00Z", true,
                false, true);
        ContentHelper.insertOrUpdate(AppRun.app(), RewardProviderHelper.getContentUri(AppRun.app()),
                RewardProviderHelper.toContentValues(coffee), "id");
        // The screen is opened by its action string within this app's package, carrying the reward
        // object and the merchant id as a long.
        final Activity screen = AppRun.start(new Intent(AppRun.app().getString(R.string.levelup_activity_transfer_reward))
                .setPackage(AppRun.app().getPackageName())
                .putExtra(TransferRewardActivity.getRewardExtraKey(), coffee)
                .putExtra(AbstractRewardDetailsActivity.getMerchantIdExtraKey(), 7L));
        assertEquals("One coffee\nany size", ((TextView) screen.findViewById(
                R.id.levelup_transfer_reward_details_description)).getText().toString());

        final SwitchCompat active = screen.findViewById(R.id.levelup_transfer_reward_details_pause_switch);
        // Clicking the switch pauses the reward: the stored row is polled until it reads paused,
        // and the switch must then be unchecked.
        active.performClick();
        assertTrue(AppRun.waitFor(() -> stored().isPaused(), 5000));
        assertFalse(active.isChecked());

        // The info button opens a dialog whose message is the transfer rules text.
        screen.findViewById(R.id.levelup_transfer_reward_info).performClick();
        assertEquals(screen.getString(R.string.levelup_transfer_reward_details_info_dialog_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Cancelling the confirmation dialog must leave the screen open, and the 300 ms wait gives
        // any finish time to happen.
        screen.findViewById(R.id.levelup_transfer_reward_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(() -> false, 300);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.levelup_transfer_reward_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing, 5000));
        assertEquals("Reward transferred. Your friend's code: T1-1", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored());
    }

    /**
     * Returns the first reward row built by RewardProviderHelper.fromCursor, or null when the
     * table is empty.
     */
    private static Reward stored() {
        try (Cursor cursor = AppRun.app().getContentResolver().query(RewardProviderHelper.getContentUri(AppRun.app()),
                null, null, null, null)) {
            return cursor.moveToFirst() ? RewardProviderHelper.fromCursor(cursor) : null;
        }
    }
}
