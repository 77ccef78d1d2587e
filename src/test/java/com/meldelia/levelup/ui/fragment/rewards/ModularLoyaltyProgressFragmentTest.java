/*
 * Checks that ModularLoyaltyProgressFragment loads a logged-in user's progress from a local
 * ApiServer and fills its text, drawable and progress bar. The fragment takes its loyalty id and
 * status id from its arguments. Each test adds it to a bare FragmentActivity with the add helper,
 * then polls until the content view shows, because loading is asynchronous. The first test also
 * expands the reward bottom sheet, which must write the last-viewed preference that setUp leaves
 * absent.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The modular progress (spend-based loyalty and status, as the resources configure) from the user's orders, and
 * the reward sheet whose full expansion records that the rewards were viewed.
 */
@RunWith(RobolectricTestRunner.class)
public class ModularLoyaltyProgressFragmentTest {
    /**
     * Preference key that records whether the reward sheet was seen; it must be null before the
     * sheet is expanded and set after.
     */
    private static final String LAST_VIEWED = "com.meldelia.levelup.ui.storage.preference.LAST_VIEWED_DATE";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        // Logs a user in on the server and seeds that user's loyalty data, which every test in the
        // class reads.
        AppRun.loyalty(server, AppRun.logIn(server, "Ada", "6175551234").id, 1250, 900);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsLoyaltyAndStatusProgressAndRecordsTheExpandedSheet() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ModularLoyaltyProgressFragment fragment = add(host, 22);

        final View view = fragment.requireView();
        assertTrue(AppRun.waitFor(() -> view.findViewById(R.id.levelup_fragment_content).isShown(), 5000));
        // The asserted numbers agree: at $1 per $10 spent, $21.50 leaves $1.50 toward the next
        // $10, so $8.50 remains.
        assertEquals("Spend $8.50 more to earn your next reward",
                ((TextView) view.findViewById(R.id.levelup_modular_loyalty_progress)).getText().toString());
        assertEquals("Spend $10, earn $1",
                ((TextView) view.findViewById(R.id.levelup_modular_loyalty_spend_earn)).getText().toString());
        // Drawable levels run from 0 to 10000, so $1.50 of a $10 step is 0.15 of the range, which
        // gives 1500.
        assertEquals(1500, ((ImageView) view.findViewById(R.id.levelup_loyalty_progress)).getDrawable().getLevel());
        // The bar below truncates its value: ($21.50 - $10) / ($30 - $10) is 57.5 percent,
        // asserted as 57.
        assertEquals("Status: bronze member",
                ((TextView) view.findViewById(R.id.levelup_modular_loyalty_current_status)).getText().toString());
        // From bronze ($10) to silver ($30) with $21.50 spent.
        assertEquals(57, ((ProgressBar) view.findViewById(R.id.levelup_modular_loyalty_progress_bar)).getProgress());

        assertNull(PreferenceStorage.getString(host, LAST_VIEWED, null));
        // The sheet is expanded fully by code rather than by a drag; only the expanded state is
        // expected to record the view.
        BottomSheetBehavior.from(view.findViewById(R.id.levelup_modular_loyalty_reward_sheet))
                .setState(BottomSheetBehavior.STATE_EXPANDED);
        // Sixty frames give the sheet time to settle into the expanded state before the preference
        // is read.
        AppRun.drawFrames(host, 60);
        assertNotNull(PreferenceStorage.getString(host, LAST_VIEWED, null));
    }

    @Test
    public void showsTheProgressWhenTheScreenStopsAndComesBackWhileItLoads() throws Exception {
        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final View view = add(host.get(), 22).requireView();
        // The activity stops and returns while the load may still be running; the content must
        // still appear afterwards, so a result that arrives across the stop is not lost.
        host.pause().stop().start().resume();
        assertTrue(AppRun.waitFor(() -> view.findViewById(R.id.levelup_fragment_content).isShown(), 5000));
    }

    @Test
    public void showsTheLoyaltyWhenTheStatusCannotBeHad() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // By the test's name, status id 99 yields no status, yet the loyalty line must still show.
        final View view = add(host, 99).requireView();
        assertTrue(AppRun.waitFor(() -> view.findViewById(R.id.levelup_fragment_content).isShown(), 5000));
        assertEquals("Spend $8.50 more to earn your next reward",
                ((TextView) view.findViewById(R.id.levelup_modular_loyalty_progress)).getText().toString());
    }

    /**
     * Builds the fragment with loyalty id 21 and the given status id, and adds it with commitNow
     * so its view exists when the caller calls requireView.
     */
    private static ModularLoyaltyProgressFragment add(FragmentActivity host, long statusId) {
        final ModularLoyaltyProgressFragment fragment = new ModularLoyaltyProgressFragment();
        final Bundle args = new Bundle();
        args.putLong(ModularLoyaltyProgressFragment.loyaltyIdKey, 21);
        args.putLong(ModularLoyaltyProgressFragment.statusIdKey, statusId);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
