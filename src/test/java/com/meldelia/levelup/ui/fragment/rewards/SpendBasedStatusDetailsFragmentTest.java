/*
 * Feeds SpendBasedStatusDetailsFragment status data by calling onRawSpendBasedStatus directly,
 * with no server, and reads the labels it sets. The goal helper builds levels that differ only in
 * name, amount and whether they were reached. Each test therefore isolates one edge case: every
 * level reached, or no level reached together with a level that has no amount.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal;
import com.meldelia.levelup.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The status levels at the edges: every level reached, and levels without an amount or a baseline.
 */
@RunWith(RobolectricTestRunner.class)
public class SpendBasedStatusDetailsFragmentTest {
    private SpendBasedStatusDetailsFragment fragment;

    @Before
    public void setUp() {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SpendBasedStatusDetailsFragment();
        // commitNow creates the view at once, so the tests can call onRawSpendBasedStatus and
        // requireView right away on the same thread.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void everyLevelReachedIsTheFinishedStatus() {
        // Gold comes before silver in the list; the label names gold, the highest level reached,
        // and each level gets its own row in the steps container.
        fragment.onRawSpendBasedStatus(new CampaignRepresentationSpendBasedStatusV1(new ArrayList<>(Arrays.asList(
                goal("gold", 6000L, true), goal("silver", 3000L, true))), null, new MonetaryValue(7000)));
        assertEquals("You are a gold member", text(R.id.levelup_rewards_current_status_label));
        assertEquals("You have reached the highest status", text(R.id.levelup_rewards_current_status_blurb));
        assertEquals(2, ((android.view.ViewGroup) fragment.requireView()
                .findViewById(R.id.levelup_rewards_spend_based_status_steps_list_container)).getChildCount());
    }

    @Test
    public void noLevelReachedWithoutBaselineAndALevelWithoutAmount() {
        // No level is reached and the spend is zero, so the label falls back to the first-status
        // prompt.
        fragment.onRawSpendBasedStatus(new CampaignRepresentationSpendBasedStatusV1(new ArrayList<>(Arrays.asList(
                goal("gold", 6000L, false), goal("invited", null, false))), null, new MonetaryValue(0)));
        assertEquals("Order to earn your first status", text(R.id.levelup_rewards_current_status_label));
        // The next level (sorted first) has no amount, so no distance to it is shown.
        assertEquals("", text(R.id.levelup_rewards_current_status_blurb));
    }

    private String text(final int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Every goal shares id 1 and the same fixed fields; a null amount gives a goal with no
     * MonetaryValue at all.
     */
    private static SpendBasedGoal goal(final String level, final Long amount, final boolean accomplished) {
        return new SpendBasedGoal(1, null == amount ? null : new MonetaryValue(amount), accomplished, "a", level,
                "member", null, level + " members", false);
    }
}
