/*
 * Tests the review order reducers and effects directly, without the screen. TotalReducer and
 * PaymentCardReducer each take a ReviewOrderViewState built by state() and return a new one. The
 * tip test builds ReviewOrderStateLoader and ReviewOrderEffects on one OrderAheadRepository and
 * reads its stored configuration back after each effect. That repository is stored app data, so it
 * is reset before and after.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.rxjava.SchedulerProviders;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.formatter.FormattedAmount;
import com.meldelia.levelup.ui.screen.formatter.MoneyFormatter;
import com.meldelia.levelup.ui.screen.formatter.PaymentCardFormatter;
import com.meldelia.levelup.ui.screen.revieworder.state.OrderAction;
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderDependencies;
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderEffects;
import com.meldelia.levelup.ui.screen.revieworder.state.ReviewOrderStateLoader;
import com.meldelia.levelup.ui.screen.revieworder.state.UpdateDatabaseResult;
import com.meldelia.levelup.ui.screen.revieworder.update.PaymentCardReducer;
import com.meldelia.levelup.ui.screen.revieworder.update.TotalReducer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The review order's total, payment card and tip rules. */
@RunWith(RobolectricTestRunner.class)
public class ReviewOrderRulesTest {
    /**
     * A header with no title or subtitle; PaymentCardReducer replaces it with the payment header
     * and its subtitle.
     */
    private static final ReviewOrderItem.HeaderItem HEADER = new ReviewOrderItem.HeaderItem(0, null);

    /**
     * Builds a card labelled 'Visa ending in ' plus last4; only id, last4 and the promoted flag
     * vary between calls.
     */
    private static CreditCard card(long id, String last4, boolean promoted) {
        return new CreditCard("411111", false, "Visa ending in " + last4, 12, 2040, id, last4, null, promoted, "credit_card");
    }

    /**
     * Wraps the items in a Loading state with a zero total, the input the reducers start from.
     */
    private static ReviewOrderViewState state(ReviewOrderItem... items) {
        return new ReviewOrderViewState(Arrays.asList(items), ReviewOrderStatus.Loading.INSTANCE,
                new FormattedAmount(0, "$0.00"), null);
    }

    @Test
    public void totalIsTheAmountLessTheDiscountPlusTheFeeOnTheAmountRowAndTheState() {
        final MoneyFormatter money = new MoneyFormatter(app());
        // Amount 1000, less the discount of 200, plus the fee of 150 gives 950. That figure
        // replaces both the state's total and the AmountItem, while the Footer gets the fee as
        // $1.50.
        final ReviewOrderViewState total = new TotalReducer(200L, 150, money).update(state(
                new ReviewOrderItem.AmountItem(new FormattedAmount(1000, "$10.00")), new ReviewOrderItem.Footer("")));
        assertEquals(new FormattedAmount(950, "$9.50"), total.getTotal());
        assertEquals(Arrays.asList(new ReviewOrderItem.AmountItem(new FormattedAmount(950, "$9.50")),
                new ReviewOrderItem.Footer("$1.50")), total.getItems());
        // With a null discount only the fee is added: 1000 + 150 = 1150. With no Footer in the
        // list, only the total is checked.
        assertEquals(1150, new TotalReducer(null, 150, money).update(state(
                new ReviewOrderItem.AmountItem(new FormattedAmount(1000, "$10.00")))).getTotal().getValue());
    }

    @Test
    public void promotedCardIsFlaggedOrAddedUnderTheHeaderAndItsUnflaggedCopiesGo() {
        final PaymentCardFormatter formatter = new PaymentCardFormatter(app());
        final CreditCard promoted = card(2, "2222", true);
        // The promoted card 2 takes the place of the unflagged card 2 after card 1. The credit of
        // 300 puts 'Your credit, then' ahead of the card in the header subtitle.
        final List<ReviewOrderItem> listed = new PaymentCardReducer(promoted, formatter, 300).update(state(HEADER,
                new ReviewOrderItem.PaymentCard(card(1, "1111", false)), new ReviewOrderItem.PaymentCard(card(2, "2222", false))))
                .getItems();
        assertEquals(Arrays.asList(new ReviewOrderItem.HeaderItem(R.string.levelup_order_ahead_review_order_payment_card,
                        "Your credit, then Visa ending in 2222"), new ReviewOrderItem.PaymentCard(card(1, "1111", false)),
                new ReviewOrderItem.PaymentCard(promoted)), listed);

        // With no credit the subtitle names the card alone. Card 3 is unflagged with the same last
        // four digits, so it goes and only the promoted card stays.
        final ReviewOrderViewState alone = new PaymentCardReducer(promoted, formatter, 0).update(state(HEADER,
                new ReviewOrderItem.PaymentCard(card(3, "2222", false))));
        assertEquals(Arrays.asList(new ReviewOrderItem.HeaderItem(R.string.levelup_order_ahead_review_order_payment_card,
                "Visa ending in 2222"), new ReviewOrderItem.PaymentCard(promoted)), alone.getItems());
        // With a card listed, the status moves from Loading to Ready.
        assertEquals(ReviewOrderStatus.Ready.INSTANCE, alone.getStatus());
        // With no cards listed, the promoted card is added under the header and the add-card row
        // follows it.
        assertEquals(Arrays.asList(new ReviewOrderItem.HeaderItem(R.string.levelup_order_ahead_review_order_payment_card,
                        "Visa ending in 2222"), new ReviewOrderItem.PaymentCard(promoted), ReviewOrderItem.AddPaymentCard.INSTANCE),
                new PaymentCardReducer(promoted, formatter, 0).update(state(HEADER)).getItems());
    }

    @Test
    public void tipIsNoneForAPickupThatRefusesTipsAndOneTipKindClearsTheOther() {
        // Built on the app context, it gives the same repository the screen would use.
        final ReviewOrderDependencies dependencies = new ReviewOrderDependencies(app(), null);
        final OrderAheadRepository repository = dependencies.orderAheadRepository;
        repository.reset();
        final ReviewOrderStateLoader loader = new ReviewOrderStateLoader(repository, new DefaultSettings(dependencies));
        // Right after reset, tips are not accepted, so the loaded tip is None.
        assertEquals(ReviewOrderTipState.None.INSTANCE, loader.loadOrderState().toBlocking().first().tip);
        final ContentValues accepted = new ContentValues();
        accepted.put("tip_accepted", true);
        repository.updateConfiguration(accepted).toBlocking().first();
        // Once tip_accepted is stored, the tip loads as the default 15 percent.
        assertEquals(new ReviewOrderTipState.Percent(15), loader.loadOrderState().toBlocking().first().tip);

        final ReviewOrderEffects effects = new ReviewOrderEffects(repository, SchedulerProviders.getProvider());
        // handle writes each tip to the repository and emits the UpdateDatabaseResult compared
        // here; these run in order on the same stored configuration.
        assertEquals(new UpdateDatabaseResult.PercentTipUpdated(0, 20),
                effects.handle(new OrderAction.PercentTip(20)).toBlocking().first());
        assertEquals(new UpdateDatabaseResult.MonetaryTipUpdated(null, 300),
                effects.handle(new OrderAction.MonetaryTip(300)).toBlocking().first());
        // Storing a dollar tip set the percent tip to 0.
        assertEquals(0, repository.getConfiguration().toBlocking().first().getTipPercent());
        assertEquals(new UpdateDatabaseResult.PercentTipUpdated(0, 10),
                effects.handle(new OrderAction.PercentTip(10)).toBlocking().first());
        // Storing a percent tip set the dollar tip back to null, so the two kinds never both stay
        // set.
        assertEquals(null, repository.getConfiguration().toBlocking().first().getTipDollars());
        // Reset again, so tip_accepted does not reach other tests.
        repository.reset();
    }
}
