/*
 * Builds model objects directly with small helpers and checks the numbers and text the rewards
 * screens compute from them; Robolectric is only needed where a Context or resources are read.
 * loyalty varies only the percentage, the remaining spend and the volume, and spendGoal varies
 * only the amount, so each expected value can be traced back to those few inputs.
 */
package com.meldelia.levelup.loyalty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.UserState;
import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.CampaignRepresentationLookup;
import com.meldelia.levelup.ui.campaign.TextHelper;
import com.meldelia.levelup.ui.fragment.rewards.SpendGoalComparator;
import com.meldelia.levelup.ui.fragment.rewards.VisitGoalComparator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the progress screens rest on: loyalty amounts and thresholds, campaign steps, goal order,
 * representation lookup and styled text.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyRulesTest {

    @Test
    public void loyaltyProgressWithAndWithoutThePreviousLoyalty() {
        // Worked numbers: 75 percent gives a fraction of 0.75, and the remaining 250 becomes
        // spendRemaining. The fixed 1000 and 100 amounts from loyalty give shouldSpend and
        // willEarn, and the thresholds step by that 1000.
        final Loyalty now = loyalty(75, 250, 750);
        final LoyaltyProgress first = new LoyaltyProgress(AppRun.app(), now);
        assertEquals(0.75f, first.progressFraction, 0f);
        assertEquals(250, first.spendRemaining);
        assertEquals(1000, first.shouldSpend);
        assertEquals(100, first.willEarn);
        // With no previous loyalty, the previous-progress fields stay at zero.
        assertEquals(0f, first.loyaltyProgressFraction, 0f);
        assertEquals(0, first.loyaltyTotalVolume);
        // The amount 100 formats as $1.00, so monetary amounts are counted in cents.
        assertEquals("$1.00", first.formatPotentialCredit());
        assertArrayEquals(new int[] {0, 1000, 2000}, first.thresholds);

        // The third argument is the previous loyalty: its 40 percent and volume 400 become 0.4 and
        // 400 in the loyalty-progress fields.
        final LoyaltyProgress later = new LoyaltyProgress(AppRun.app(), now, loyalty(40, 600, 400));
        assertEquals(0.4f, later.loyaltyProgressFraction, 0f);
        assertEquals(400, later.loyaltyTotalVolume);
    }

    @Test
    public void thresholdIndexIsTheLastThresholdReached() {
        // The value 700 passes 500 but not 1000, giving index 1; 1000 meets the last threshold
        // exactly and gives 2, so meeting a threshold counts as reaching it.
        assertEquals(1, LoyaltyProgress.findThresholdIndex(700, new int[] {0, 500, 1000}));
        assertEquals(2, LoyaltyProgress.findThresholdIndex(1000, new int[] {0, 500, 1000}));
        // A value below every threshold gives 0, and so does an empty array.
        assertEquals(0, LoyaltyProgress.findThresholdIndex(-5, new int[] {0, 500, 1000}));
        // With unsorted thresholds, 700 reaches 0 and 500, and the answer 2 is the position of 500
        // in the array as given.
        assertEquals(2, LoyaltyProgress.findThresholdIndex(700, new int[] {1000, 0, 500}));
        assertEquals(0, LoyaltyProgress.findThresholdIndex(700, new int[0]));
    }

    @Test
    public void campaignStepsParseOrFallBackToNone() throws Exception {
        // The steps arrive as a JSON string inside the campaign JSON, and CampaignSteps parses
        // that string into an array; the 40.0 from UserState is carried through as the cycle
        // percent.
        final CampaignSteps steps = new CampaignSteps(new UserState(40.0),
                Campaign.fromJson(new JSONObject().put("steps", "[{\"visit\":1},{\"visit\":2,\"reward\":true}]")));
        assertEquals(2, steps.steps.length());
        assertEquals(2, steps.getStep(1).optInt("visit"));
        assertEquals(40.0, steps.cyclePercentComplete, 0);
        // Reading past the last step throws instead of returning null.
        assertThrows(RuntimeException.class, () -> steps.getStep(2));

        // Unparseable step text and a campaign without steps both yield an empty array instead of
        // an exception.
        assertEquals(0, new CampaignSteps(new UserState(0), Campaign.fromJson(new JSONObject().put("steps", "not json"))).steps.length());
        assertEquals(0, new CampaignSteps(new UserState(0), Campaign.fromJson(new JSONObject())).steps.length());
    }

    @Test
    public void goalsOrderByRequirementWithMissingAmountsFirst() {
        // A goal without an amount sorts before every goal with one, and the rest go in ascending
        // order, so silver at 3000 comes before gold at 6000.
        final SpendBasedGoal none = spendGoal(null);
        final SpendBasedGoal gold = spendGoal(6000L);
        final SpendBasedGoal silver = spendGoal(3000L);
        final List<SpendBasedGoal> spend = new ArrayList<>(Arrays.asList(gold, none, silver));
        spend.sort(new SpendGoalComparator<>());
        assertEquals(Arrays.asList(none, silver, gold), spend);

        // Visit goals sort in ascending order of their visit requirement, so 5 comes before 10.
        final VisitBasedGoal ten = new VisitBasedGoal(10, false, "gold", "member");
        final VisitBasedGoal five = new VisitBasedGoal(5, true, "silver", "member");
        final List<VisitBasedGoal> visits = new ArrayList<>(Arrays.asList(ten, five));
        visits.sort(new VisitGoalComparator<>());
        assertEquals(Arrays.asList(five, ten), visits);
    }

    @Test
    public void representationTypesComeFromTheResources() {
        // Both types are read from the app's resources, so changing those resources changes what
        // these assertions expect.
        assertEquals(CampaignRepresentationType.SPEND_BASED_LOYALTY_V1,
                CampaignRepresentationLookup.getLoyaltyRepresentationType(AppRun.app()));
        assertEquals(CampaignRepresentationType.SPEND_BASED_STATUS_V1,
                CampaignRepresentationLookup.getStatusRepresentationType(AppRun.app()));
    }

    @Test
    public void textHelperKeepsTheStylesOfWhatItFormatsIn() {
        final SpannableString bold = new SpannableString("gold");
        bold.setSpan(new StyleSpan(1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The StyleSpan on "gold" must start at 10 in the result, because "You are a " is ten
        // characters long. This shows the span moved along with its argument instead of being
        // dropped.
        final Spanned text = (Spanned) TextHelper.formatCharSequences(AppRun.app(),
                R.string.levelup_rewards_status_current_step_format, new CharSequence[] {"a", bold, "member"});
        assertEquals("You are a gold member", text.toString());
        assertEquals(10, text.getSpanStart(text.getSpans(0, text.length(), StyleSpan.class)[0]));

        final Spanned styled = (Spanned) TextHelper.formatWithTextAppearance(AppRun.app(),
                R.string.levelup_loyalty_spend_based_spend_earn_format, new CharSequence[] {"$10", "$1"},
                new int[] {R.style.levelup_status_levels_current_status_name_override});
        assertEquals("Spend $10, earn $1", styled.toString());
        assertEquals(1, styled.getSpans(0, styled.length(), TextAppearanceSpan.class).length);

        // Suffixes follow the last digit, except when the tens digit is 1: 21 gives "st" and 102
        // gives "nd", but 111 and 12 give "th".
        assertEquals("st", TextHelper.getOrdinalSuffix(21).toString());
        assertEquals("nd", TextHelper.getOrdinalSuffix(102).toString());
        assertEquals("rd", TextHelper.getOrdinalSuffix(3).toString());
        assertEquals("th", TextHelper.getOrdinalSuffix(111).toString());
        assertEquals("th", TextHelper.getOrdinalSuffix(12).toString());
    }

    /**
     * Only the percentage, remaining spend and volume vary; the other values are fixed, and the
     * expectations above are computed from the fixed 100 and 1000 amounts.
     */
    private static Loyalty loyalty(final int percentage, final long remaining, final long volume) {
        return new Loyalty(7, percentage, new MonetaryValue(100), new MonetaryValue(remaining), new MonetaryValue(1000),
                new MonetaryValue(100), new MonetaryValue(volume));
    }

    /**
     * Only the amount varies; null builds a goal without an amount, the case the comparator sorts
     * first.
     */
    static SpendBasedGoal spendGoal(final Long amount) {
        return new SpendBasedGoal(1, null == amount ? null : new MonetaryValue(amount), false, "a", "x", "member",
                null, "", false);
    }
}
