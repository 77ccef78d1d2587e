/*
 * Checks how RewardTracker counts new rewards against the saved last-viewed date.
 */
package com.meldelia.levelup.ui.campaign;

import static org.junit.Assert.assertEquals;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.Reward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    /**
     * Builds a reward that varies only in its creation timestamp string; every other field is
     * fixed.
     */
    private static Reward reward(String createdAt) {
        return new Reward("1", "Coffee", "", createdAt, false, false, false);
    }

    @Test
    public void newRewardsAreAllBeforeAnyViewAndNoneWhenADateCannotBeRead() {
        final List<Reward> rewards = Arrays.asList(reward("2020-01-01T00:00:00Z"), reward("2030-01-01T00:00:00Z"));
        // With no view saved yet, both rewards count as new, the past one as well as the future
        // one.
        assertEquals(2, RewardTracker.countNewRewards(AppRun.app(), rewards));

        // After a view is saved the future reward alone would be new, yet one unreadable date
        // makes the whole count zero instead of just being skipped.
        RewardTracker.saveLastViewedDate(AppRun.app());
        assertEquals(0, RewardTracker.countNewRewards(AppRun.app(),
                Arrays.asList(reward("2030-01-01T00:00:00Z"), reward("yesterday"))));
    }
}
