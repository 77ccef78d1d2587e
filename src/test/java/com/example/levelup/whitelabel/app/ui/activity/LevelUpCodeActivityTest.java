/*
 * Robolectric tests of the code screen against a local stub API server. Before each test, stored
 * data is cleared, a server is started and the app is registered on it. Each test then uses AppRun
 * to log in, add or remove cards, open the screen and wait for background work. What the screen
 * shows is checked by decoding the displayed QR bitmap with ZXing, and the screens it starts are
 * checked by the actions of their intents. The tests cover tip suffixes on the token, the secure
 * window, refreshes on open, logged-out and not-eligible flows, retries, and crash-report user
 * setup.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.core.storage.provider.AppConstantsColumns;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.UserProvider;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractPaymentTokenRefreshCallback;
import com.meldelia.levelup.ui.fragment.CrashlyticsUserInfoSetupFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics mode draws real pixels into bitmaps, which scan needs in order to decode the QR
 * code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelUpCodeActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Clears stored rows, so a user, token or constants left by an earlier test cannot satisfy
        // this test's checks.
        ProviderStorage.clear(AppRun.app());
        server = AppRun.server();
        AppRun.putApp(server);
    }

    @After
    public void tearDown() {
        // Shuts down the server started in setUp, so each test gets a fresh one.
        server.stop();
    }

    /** @return the code screen, started as the start command starts it (by class). */
    static LevelUpCodeActivity open() throws Exception {
        // The cast holds because the intent names this class directly, so nothing is resolved
        // through the manifest.
        return (LevelUpCodeActivity) AppRun.start(
                new Intent().setClassName(AppRun.app(), LevelUpCodeActivity.class.getName()));
    }

    /** @return what a till reads from the shown code, or null when none shows. */
    static String scan(Activity activity) {
        // Before a code loads, the image holds no BitmapDrawable, and that case alone gives null.
        final ImageView image = activity.findViewById(R.id.levelup_code_image);
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        final Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // ARGB pixels read row by row with a stride of the full width, which is the layout
        // RGBLuminanceSource expects.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (final ReaderException e) {
            // A bitmap that cannot be decoded fails the test instead of passing as null, so
            // callers waiting for non-null never mistake a broken code for a missing one.
            throw new AssertionError("The shown code cannot be read", e);
        }
    }

    @Test
    public void signedInUserSeesCodeThatCarriesTheTipChosenEitherWay() throws Exception {
        // A logged-in user with a card, so the screen should treat them as payment eligible.
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
        final LevelUpCodeActivity code = open();
        // The token loads in the background, and waitFor keeps running the main looper for up to 5
        // seconds until a readable code shows.
        assertTrue(AppRun.waitFor(() -> scan(code) != null, 5000));
        final String token = scan(code);
        // The assertion message is the token itself, so a failure shows what was read.
        assertTrue(token, token.startsWith("LU02"));
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        assertTrue((code.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        final SeekBar seekBar = code.findViewById(R.id.levelup_tip_seekbar);
        // Each DPAD_RIGHT press moves the seek bar as a key press would. The assertion that five
        // presses give 5 pins the step at 1.
        for (int press = 0; press < 5; press++) {
            seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(5, seekBar.getProgress());
        // The code is rebuilt from the same token with a percent tip suffix: 5 percent gives P005.
        assertEquals(token + "P005", scan(code));
        assertEquals("Tip: 5%", ((TextView) code.findViewById(R.id.levelup_tip_label)).getText().toString());

        // Opening the keypad, entering 2.50 and pressing done replaces the percent tip with an
        // amount tip: the expected suffix is C00250, and the keypad must close.
        code.findViewById(R.id.levelup_tip_keypad_open).performClick();
        ((EditText) code.findViewById(R.id.levelup_tip_amount)).setText("2.50");
        code.findViewById(R.id.levelup_tip_keypad_done).performClick();
        assertEquals(token + "C00250", scan(code));
        assertFalse(code.findViewById(R.id.levelup_tip_keypad).isShown());
    }

    @Test
    public void openingRefreshesConstantsAndUserAndTellsTheAppItStarted() throws Exception {
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
        final LevelUpCodeActivity code = open();
        assertTrue(AppRun.waitFor(() -> scan(code) != null, 5000));
        // The code can show before the user refresh is stored, so the user row is waited for
        // separately.
        assertTrue(AppRun.waitFor(() -> { // the user refresh may end after the code shows
            try (Cursor user = code.getContentResolver().query(UserProvider.getContentUri(code), null, null, null, null)) {
                return user.moveToFirst();
            }
        }, 5000));
        try (Cursor constants = code.getContentResolver().query(AppConstantsColumns.getContentUri(code), null,
                null, null, null);
             Cursor user = code.getContentResolver().query(UserProvider.getContentUri(code), null, null, null,
                     null)) {
            assertTrue(constants.moveToFirst());
            // These values come from putApp and logIn in setUp and the test, so they prove both
            // refreshes reached the server and were stored.
            assertEquals("Cucina", AppConstantsColumns.fromCursor(constants).getName());
            assertTrue(user.moveToFirst());
            assertEquals("ada@example.com", UserProvider.fromCursor(user).getEmail());
        }
        // The first broadcast the app sent must be the initialize action, limited to this app's
        // own package.
        final Intent initialize = shadowOf(AppRun.app()).getBroadcastIntents().get(0);
        assertEquals("com.meldelia.levelup.core.intent.action.APP_INITIALIZE", initialize.getAction());
        assertEquals(code.getPackageName(), initialize.getPackage());
    }

    @Test
    public void loggedOutOpensLandingAndCancellingItClosesTheScreen() throws Exception {
        final LevelUpCodeActivity code = open();
        final Intent landing = AppRun.waitForStarted(code);
        assertEquals(code.getString(R.string.levelup_activity_logged_out_landing), landing.getAction());

        // Cancelling the landing screen must close the code screen too.
        shadowOf(code).receiveResult(landing, Activity.RESULT_CANCELED, null);
        assertTrue(code.isFinishing());
    }

    @Test
    public void userWithoutCardIsNotEligibleAndTheCodeShowsOnceARetryFindsACard() throws Exception {
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        final LevelUpCodeActivity code = open();
        final Intent notEligible = AppRun.waitForStarted(code);
        assertEquals(code.getString(R.string.levelup_activity_not_payment_eligible), notEligible.getAction());
        final Activity explanation = AppRun.start(new Intent(notEligible));
        assertEquals(code.getString(R.string.levelup_not_payment_eligible_description_override_no_card),
                ((TextView) explanation.findViewById(android.R.id.text1)).getText().toString());

        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
        // Advancing the main looper by exactly the retry delay fires the scheduled retry, which
        // now finds the card and shows a code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AbstractPaymentTokenRefreshCallback.RETRY_DELAY_MILLIS));
        assertTrue(AppRun.waitFor(() -> scan(code) != null, 5000));

        // Cancelling the not-eligible screen still closes the code screen after the code has
        // shown.
        shadowOf(code).receiveResult(notEligible, Activity.RESULT_CANCELED, null);
        assertTrue(code.isFinishing());
    }

    @Test
    public void afterALoadedCodeNothingIsRetriedAndTheStoredRefusalOpensNotEligibleAtOnce() throws Exception {
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
        final LevelUpCodeActivity loaded = open();
        assertTrue(AppRun.waitFor(() -> scan(loaded) != null, 5000));

        server.payments.removeCards(ada.id);
        final LevelUpCodeActivity refused = open();
        assertEquals(refused.getString(R.string.levelup_activity_not_payment_eligible),
                AppRun.waitForStarted(refused).getAction());
        assertTrue(AppRun.waitFor(() -> scan(refused) == null, 5000));
        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AbstractPaymentTokenRefreshCallback.RETRY_DELAY_MILLIS));
        // Runs the looper for about half a second and ignores the result, giving any retry time to
        // show a code before the check.
        AppRun.waitFor(() -> false, 500);
        assertNull(scan(refused));

        final LevelUpCodeActivity reopened = open();
        final Activity explanation = AppRun.start(AppRun.nextStarted(reopened));
        assertEquals(reopened.getString(R.string.levelup_not_payment_eligible_description),
                ((TextView) explanation.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void crashReportsGetTheUserOnceWhateverTheResumes() throws Exception {
        final ApiServer.Store.User ada = AppRun.logIn(server, "Ada", "6175551234");
        server.payments.addCard(ada.id, "4111111111111111", 12, 2099, "", true);
        Crashlytics.setUserIdentifier(null);
        Crashlytics.setUserEmail(null);
        final ActivityController<LevelUpCodeActivity> controller = Robolectric.buildActivity(LevelUpCodeActivity.class,
                new Intent().setClassName(AppRun.app(), LevelUpCodeActivity.class.getName())).setup();
        assertTrue(AppRun.waitFor(() -> "ada@example.com".equals(Crashlytics.getUserEmail()), 5000));
        assertEquals("uid:" + ada.id, Crashlytics.getUserIdentifier());

        // A pause and resume must not add a second CrashlyticsUserInfoSetupFragment; exactly one
        // stays.
        controller.pause().resume();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CrashlyticsUserInfoSetupFragment).count());
    }
}
