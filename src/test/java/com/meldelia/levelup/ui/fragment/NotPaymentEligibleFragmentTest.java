/*
 * Checks the screen that explains why a user cannot pay. For each error code it shows app text, or
 * the server's message when the code has no override. It offers a payment-type button only for
 * card problems. Each case starts its own activity from the action intent, with the error attached
 * as an extra.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.NotPaymentEligibleActivity;
import com.meldelia.levelup.ui.campaign.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotPaymentEligibleFragmentTest {

    /**
     * Builds the start intent from the action string resource, attaches the error, then starts the
     * activity through AppRun.
     */
    private static Activity explain(final Error error) throws Exception {
        final Intent intent = IntentUtil.getActivityStartIntent(AppRun.app(),
                R.string.levelup_activity_not_payment_eligible);
        NotPaymentEligibleActivity.putErrorExtra(intent, error);
        return AppRun.start(intent);
    }

    @Test
    public void choosingAPaymentTypeOpensItsSelection() throws Exception {
        final Activity screen = explain(new Error("no_credit_card", "Add a credit card to pay."));
        // For no_credit_card, button1 is visible and opens payment type selection.
        screen.findViewById(android.R.id.button1).performClick();
        assertEquals(screen.getString(R.string.levelup_activity_select_payment_type),
                AppRun.nextStarted(screen).getAction());
    }

    @Test
    public void eachCodeHasItsOwnTextAndOnlyCardProblemsOfferAPaymentType() throws Exception {
        // Each row holds the code, the expected string resource or null, and whether button1 is
        // visible. Null means the code has no override, so the server's own text is shown.
        final Object[][] cases = {
            {"delinquent_bundle", R.string.levelup_not_payment_eligible_description_override_delinquent_bundle, true},
            {"no_credit_card", R.string.levelup_not_payment_eligible_description_override_no_card, true},
            {"debit_card_only", R.string.levelup_not_payment_eligible_description_override_debit_card_only, false},
            {"excessive_chargebacks", R.string.levelup_not_payment_eligible_description_override_excessive_chargebacks,
                false},
            {"account_closed", null, false},
        };
        for (final Object[] row : cases) {
            // The server text is unique per code, so a fallback to it cannot be mistaken for
            // another row's override.
            final Activity screen = explain(new Error((String) row[0], "Server text for " + row[0]));
            final String expected = null == row[1] ? "Server text for " + row[0] : screen.getString((Integer) row[1]);
            assertEquals(expected, ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
            // The code serves as the assertion message, naming the row that failed.
            assertEquals((String) row[0], (Boolean) row[2] ? View.VISIBLE : View.GONE,
                    screen.findViewById(android.R.id.button1).getVisibility());
        }
    }
}
