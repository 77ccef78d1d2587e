/*
 * Tests sending a receipt photo shared with the app through ACTION_SEND. The upload and submission
 * must reach the ApiServer, and the confirmation screen must return RESULT_OK to the sending
 * screen. setUp starts a server, logs a user in and fills a 300-byte photo. send writes that photo
 * to the cache, opens the screen with it, fills the check and subtotal and presses send. Scans and
 * images are read back from server.receiptScans for that user.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Sending a receipt's photo shared with the app: upload, submit and confirmation; an unusable subtotal and a
 * receipt sent twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReceiptActivityTest {
    private final byte[] photo = new byte[300];
    private ApiServer server;
    private ApiServer.Store.User user;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        user = AppRun.logIn(server, "Ada", "6175551234");
        // Each byte is its index cast to byte, so the values wrap: index 127 gives 127, index 128
        // gives -128 and index 256 gives 0. The upload must return exactly these bytes.
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) i;
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSharedReceiptPhotoIsUploadedSubmittedAndConfirmed() throws Exception {
        final Activity screen = send("1234", "12.50");
        // Waits for the screen to start the confirmation activity, which happens only after upload
        // and submission.
        final Intent confirmation = AppRun.waitForStarted(screen);

        final List<JSONObject> scans = server.receiptScans.scans(user.id);
        assertEquals(1, scans.size());
        assertEquals("1234", scans.get(0).getString("check_identifier"));
        // The subtotal "12.50" is sent as 1250 in subtotal_amount.
        assertEquals(1250, scans.get(0).getInt("subtotal_amount"));
        // The image stored under the scan's image_url must equal the photo byte for byte.
        assertArrayEquals(photo, server.receiptScans.image(scans.get(0).getString("image_url")));

        final Activity confirm = AppRun.start(confirmation);
        // Back does not close the confirmation; only its button finishes it, with RESULT_OK.
        confirm.onBackPressed();
        assertFalse(confirm.isFinishing());
        confirm.findViewById(R.id.levelup_scan_receipt_confirmation_button).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // That result is delivered by hand to the sending screen, which must then finish.
        shadowOf(screen).receiveResult(confirmation, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSubtotalThatIsNoAmountIsAskedForAgainAndAReceiptSentTwiceIsRefused() throws Exception {
        // "12.5.0" is not an amount. The subtotal field must carry the invalid-subtotal error, and
        // no activity may have started after 200 ms.
        final Activity noAmount = send("1234", "12.5.0");
        assertEquals(app().getString(R.string.levelup_scan_receipt_subtotal_invalid),
                ((EditText) noAmount.findViewById(R.id.levelup_scan_receipt_subtotal)).getError().toString());
        waitFor(() -> false, 200);
        assertNull(AppRun.nextStarted(noAmount));

        // A valid send with check "1234" goes through. Sending the same check again must raise a
        // dialog saying it was already sent, and the server keeps a single scan for the user.
        assertTrue(AppRun.waitForStarted(send("1234", "9")) != null);
        send("1234", "9");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("already sent"), 5000));
        assertEquals(1, server.receiptScans.scans(user.id).size());
    }

    /** Shares the photo with the app, as the camera or gallery does, and sends it with the check and subtotal. */
    private Activity send(String check, String subtotal) throws Exception {
        // Each call overwrites the file with the same photo, then shares it as a file URI in
        // EXTRA_STREAM, limited to this app's package.
        final File file = new File(app().getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        final Activity screen = AppRun.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).setPackage(app().getPackageName()));
        ((EditText) screen.findViewById(R.id.levelup_scan_receipt_check_identifier)).setText(check);
        ((EditText) screen.findViewById(R.id.levelup_scan_receipt_subtotal)).setText(subtotal);
        screen.findViewById(R.id.levelup_scan_receipt_send).performClick();
        return screen;
    }
}
