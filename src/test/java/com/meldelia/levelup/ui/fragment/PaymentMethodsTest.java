/*
 * Drives the payment method screens end to end against a stub API server. It covers the add-card
 * form with its local checks, server errors and scan result, and the multi-card wallet with
 * default changes and removal. It also covers the payment preference chooser and the detail
 * screen. Each test clears provider storage, puts the app on a fresh server and logs a user in,
 * then stops the server afterwards. Helpers start screens by action string, wait for the latest
 * dialog, and flatten the visible text of the fragment content for comparison.
 */
package com.meldelia.levelup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.PaymentMethodDetailActivity;
import com.meldelia.levelup.ui.activity.PaymentMethodMultiCardActivity;
import com.meldelia.levelup.ui.activity.SelectPaymentPreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Payment methods as a user runs them: add a card, the wallet, the preference and the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {
    private ApiServer server;
    private ApiServer.Store.User ada;

    @Before
    public void setUp() throws Exception {
        // Clearing storage first keeps cards and preferences cached by earlier tests off these
        // screens.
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
     * Builds an implicit intent from an action string resource, limited to this app's package so
     * only its own activities resolve.
     */
    private static Intent action(int action) {
        return new Intent(AppRun.app().getString(action)).setPackage(AppRun.app().getPackageName());
    }

    /**
     * Waits up to five seconds for the most recent dialog to be showing and returns it. An earlier
     * dialog still showing would also pass, which is why the wallet test resets ShadowDialog
     * before one step.
     */
    private static AlertDialog dialog() throws InterruptedException {
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addCardShowsTheFormErrorsThenTheServerErrorThenAddsTheCard() throws Exception {
        // The selection screen opens on the add-card form, since no card exists yet.
        final Activity screen = AppRun.start(action(R.string.levelup_activity_select_payment_type));
        assertTrue(AppRun.waitFor(() -> screen.findViewById(R.id.levelup_fragment_content).isShown(), 5000));
        assertEquals(View.GONE, screen.findViewById(android.R.id.button1).getVisibility());

        // Submitting the empty form flags the number and zip fields locally, before anything is
        // sent.
        screen.findViewById(android.R.id.button2).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.levelup_cc_add_card_number)).getError());
        assertNotNull(((EditText) screen.findViewById(R.id.levelup_cc_add_zip)).getError());

        // This number differs from the accepted one only in its last digit; the form lets it
        // through and the server rejects it in an error dialog.
        fill(screen, R.id.levelup_cc_add_card_number, "4111111111111112");
        fill(screen, R.id.levelup_cc_add_cvv, "123");
        // The expiration is set through a picker dialog, and its positive button accepts the date
        // it shows.
        screen.findViewById(R.id.levelup_cc_add_expiration_date).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView expiration = screen.findViewById(R.id.levelup_cc_add_expiration_date);
        assertTrue(AppRun.waitFor(() -> expiration.length() > 0, 5000));
        fill(screen, R.id.levelup_cc_add_zip, "02139");
        screen.findViewById(android.R.id.button2).performClick();
        final AlertDialog error = dialog();
        assertEquals("Card number is invalid",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the error leaves the form open with the entered values, ready to correct.
        error.dismiss();
        assertFalse(screen.isFinishing());

        // Only the number changes; the other fields keep their earlier values, so the card is
        // added, the screen finishes, and the server's default card ends in 1111.
        fill(screen, R.id.levelup_cc_add_card_number, "4111111111111111");
        screen.findViewById(android.R.id.button2).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing, 5000));
        assertEquals("1111", server.payments.defaultCard(ada.id).getString("last_4"));
    }

    @Test
    public void aScannedCardFillsTheForm() throws Exception {
        final FragmentActivity screen = (FragmentActivity) AppRun.start(
                action(R.string.levelup_activity_select_payment_type));
        // The form fragment is tagged with its class name.
        final AbstractCreditCardAddFragment form = (AbstractCreditCardAddFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AbstractCreditCardAddFragment.class.getName());
        // The scan result carries number, month 4, year 2031 and CVV 321; handing it straight to
        // onActivityResult with the form's scan request code bypasses the scanner.
        final Intent result = new Intent().putExtra("io.card.payment.scanResult",
                new io.card.payment.CreditCard("4111111111111111", 4, 2031, "321", null, null));
        form.onActivityResult(AbstractCreditCardAddFragment.scanRequestCode, Activity.RESULT_OK, result);

        assertEquals("4111111111111111",
                ((EditText) screen.findViewById(R.id.levelup_cc_add_card_number)).getText().toString());
        assertEquals("321", ((EditText) screen.findViewById(R.id.levelup_cc_add_cvv)).getText().toString());
        // Month 4 is padded to two digits: 04/2031.
        assertEquals("04/2031",
                ((TextView) screen.findViewById(R.id.levelup_cc_add_expiration_date)).getText().toString());
    }

    @Test
    public void walletMakesTheSecondCardDefaultRemovesTheFirstAndOpensThePreference() throws Exception {
        // Three cards in the order added; only the first has a nickname, Work, which leads its
        // label.
        server.payments.addCard(ada.id, "4111111111111111", 12, 2030, "Work", true);
        server.payments.addCard(ada.id, "5555555555554444", 11, 2031, "", true);
        server.payments.addCard(ada.id, "6011111111111117", 3, 2030, "", true);
        final Activity wallet = AppRun.start(new Intent(AppRun.app(), PaymentMethodMultiCardActivity.class));
        final RecyclerView list = wallet.findViewById(R.id.levelup_fragment_payment_method_multicard_recycler_view);
        // Waits for three adapter items and three laid-out children, since the clicks below
        // address rows by position.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.getChildCount() == 3, 5000));
        assertEquals("Work •••• 1111", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText()
                .toString());

        // Tapping the second card and confirming makes it the default on the server. The wait
        // checks the server, the row count, and that row 1 now shows its text2 line.
        list.getChildAt(1).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "4444".equals(server.payments.defaultCard(ada.id).optString("last_4"))
                && list.getChildCount() == 3 && list.getChildAt(1).findViewById(android.R.id.text2).isShown(), 5000));

        // Removing a card that is not the default leaves the default as it is, with no notice.
        ShadowDialog.reset();
        // After the reset, dialog() sees only this tap's dialog, and the check after removal
        // proves that no notice followed.
        list.getChildAt(0).performClick();
        // In the card dialog the neutral button removes the card.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Row 0 is now the default ending in 4444. Removing it leaves 1117 as the default, and a
        // notice names both cards.
        list.getChildAt(0).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        final AlertDialog notice = dialog();
        assertEquals("Card •••• 4444 was removed. Card •••• 1117 is now your default.",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        final View preference = wallet.findViewById(
                R.id.levelup_fragment_payment_method_multicard_change_payment_preference_method_button);
        assertTrue(AppRun.waitFor(preference::isShown, 5000));
        // No preference is set in this test, so the label reads Bill each purchase.
        assertEquals("Bill each purchase", ((TextView) wallet.findViewById(
                R.id.levelup_fragment_payment_method_multicard_preference)).getText().toString());
        preference.performClick();
        final Intent next = AppRun.nextStarted(wallet);
        assertEquals(wallet.getString(R.string.levelup_activity_select_payment_preference), next.getAction());
        // Each radio button's view id is its preference's ordinal plus one; the chooser opened
        // from the wallet has one for INSTANT_BILLING.
        assertNotNull(AppRun.start(next).findViewById(PaymentPreferenceType.INSTANT_BILLING.ordinal() + 1));
    }

    @Test
    public void choosingAPreferenceSavesItAndFinishesButNeedsACard() throws Exception {
        final Intent intent = action(R.string.levelup_activity_select_payment_preference);
        // The intent preselects PRELOAD, which the chooser shows checked.
        SelectPaymentPreferenceActivity.putPaymentPreferenceType(intent, PaymentPreferenceType.PRELOAD);
        final Activity noCard = AppRun.start(intent);
        assertTrue(((RadioButton) noCard.findViewById(PaymentPreferenceType.PRELOAD.ordinal() + 1)).isChecked());
        // Without a card, picking monthly billing brings up a dialog instead of saving, and the
        // screen stays open.
        noCard.findViewById(PaymentPreferenceType.MONTHLY_BILLING.ordinal() + 1).performClick();
        assertEquals("Add a card first", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(noCard.isFinishing());

        // With a card on the server, the same intent saves the choice and finishes the screen.
        server.payments.addCard(ada.id, "4111111111111111", 12, 2030, "", true);
        final Activity screen = AppRun.start(intent);
        screen.findViewById(PaymentPreferenceType.MONTHLY_BILLING.ordinal() + 1).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing, 5000));
        final Activity detail = AppRun.start(new Intent(AppRun.app(), PaymentMethodDetailActivity.class));
        // The detail screen then describes monthly billing.
        assertTrue(AppRun.waitFor(() -> text(detail).contains("Billed on 1st of the month"), 5000));
    }

    @Test
    public void detailShowsTheServersCardAndPreloadAndOpensTheChoices() throws Exception {
        server.payments.addCard(ada.id, "6011111111111117", 3, 2030, "", true);
        final Intent preload = action(R.string.levelup_activity_select_payment_preference);
        SelectPaymentPreferenceActivity.putPaymentPreferenceType(preload, null);
        final Activity choose = AppRun.start(preload);
        choose.findViewById(PaymentPreferenceType.PRELOAD.ordinal() + 1).performClick();
        assertTrue(AppRun.waitFor(choose::isFinishing, 5000));

        final Activity detail = AppRun.start(new Intent(AppRun.app(), PaymentMethodDetailActivity.class));
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.levelup_fragment_content).isShown(), 5000));
        // The header image's tag holds its drawable resource id, so the test can check which card
        // image was chosen.
        assertEquals(R.drawable.levelup_payment_method_discover,
                detail.findViewById(R.id.levelup_payment_method_detail_header_image).getTag());
        // Visible texts joined in tree order. Month 3 and year 2030 read as 03/30; the preload and
        // reload amounts are not set anywhere in this test.
        assertEquals("CREDIT •••• 1117 Payment method Discover ending in 1117 Expires 03/30 Preload amount $20"
                + " Reloads below $5 Change card Change payment preference", text(detail));

        // button1 opens card selection; button2 opens the preference chooser with PRELOAD, the
        // saved choice, checked.
        detail.findViewById(android.R.id.button1).performClick();
        assertEquals(detail.getString(R.string.levelup_activity_select_payment_type),
                AppRun.nextStarted(detail).getAction());
        detail.findViewById(android.R.id.button2).performClick();
        final Activity again = AppRun.start(AppRun.nextStarted(detail));
        assertTrue(((RadioButton) again.findViewById(PaymentPreferenceType.PRELOAD.ordinal() + 1)).isChecked());
    }

    @Test
    public void detailWithoutACardShowsTheNoneState() throws Exception {
        final Activity detail = AppRun.start(new Intent(AppRun.app(), PaymentMethodDetailActivity.class));
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.levelup_fragment_content).isShown(), 5000));
        assertEquals("No payment method yet Payment method None Add a card to pay with the app. Change card",
                text(detail));
        // Nothing has been started from this screen, so nextStarted returns null.
        assertNull(AppRun.nextStarted(detail));
    }

    /**
     * Flattens the visible texts under the fragment content into one space-separated string in
     * tree order, trimmed at the end.
     */
    private static String text(Activity activity) {
        final StringBuilder text = new StringBuilder();
        collect(activity.findViewById(R.id.levelup_fragment_content), text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE ends the walk, so none of its children count, even ones that
        // are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, which avoids double spaces; Buttons are TextViews, so their
        // labels count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
