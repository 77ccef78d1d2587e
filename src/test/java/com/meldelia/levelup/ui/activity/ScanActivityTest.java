/*
 * Tests the QR scan screen with a shadowed camera. It covers a scan that is stored, beeped,
 * vibrated and claimed, as well as a denied camera permission, a cancelled request and a camera
 * that does not open. There is no shared setUp: the first test builds its own server and logged-in
 * user and stops that server at its end, while the permission tests need no server. openScan
 * starts ScanActivity by class name, and answer replays the screen's last permission request with
 * a chosen result.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.ShadowDeviceCamera;
import com.meldelia.levelup.core.storage.provider.ProviderStorage;
import com.meldelia.levelup.core.storage.provider.QrCodeColumns;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private static Activity openScan() throws Exception {
        return AppRun.start(new Intent().setClassName(app(), ScanActivity.class.getName()));
    }

    @Test
    public void aQrCodeInTheCameraIsStoredWithBeepAndVibrationThenClaimed() throws Exception {
        ProviderStorage.clear(app());
        AppRun.startFacebookProvider();
        final ApiServer server = AppRun.server();
        AppRun.loyalty(server, AppRun.logIn(server, "Ada", "6175551234").id);
        // The code the camera will show is registered on the server, so the claim screen can later
        // report what it earned.
        server.loyalty.putCode("CUCINA-21", 21);
        // A one-element array captures the MediaPlayer the screen creates, because the listener
        // lambda cannot assign a local variable. The beep is checked through it later.
        final MediaPlayer[] beep = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = player);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        final Activity scan = openScan();
        assertTrue(waitFor(ShadowDeviceCamera::isOpen, 5000));

        // Frames keep coming until one holds a code; a blank page is no result.
        ShadowDeviceCamera.showFrame(null);
        ShadowDeviceCamera.showFrame(null);
        Intent claim = null;
        // Up to 50 frames are shown, each after a 50 ms wait, and the loop stops as soon as the
        // scan has started the claim activity. claim stays null if none was started.
        for (int frame = 0; frame < 50 && claim == null; frame++) {
            waitFor(() -> false, 50);
            ShadowDeviceCamera.showFrame("CUCINA-21");
            claim = AppRun.nextStarted(scan);
        }

        // The scanned text must be the newest row in the QR code table.
        try (Cursor scans = app().getContentResolver().query(QrCodeColumns.getContentUri(app()), null, null, null, null)) {
            assertTrue(scans.moveToLast());
            assertEquals("CUCINA-21", scans.getString(scans.getColumnIndexOrThrow("data")));
        }
        // The vibration must last 200 ms, and the beep must still be playing while the screen is
        // finishing.
        assertEquals(200, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(beep[0].isPlaying());
        assertTrue(scan.isFinishing());

        final Activity claimed = AppRun.start(claim);
        assertTrue(waitFor(() -> AppRun.text(claimed).contains("You earned Free coffee"), 5000));
        server.stop();
    }

    @Test
    public void aDeniedCameraClosesTheScreenOrAsksForTheSettingsWhenTheSystemNoLongerAsksThenShowsTheCameraError() throws Exception {
        final Activity askedAgain = openScan();
        // With the rationale flag true, a denial closes the screen at once.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(askedAgain, PackageManager.PERMISSION_DENIED);
        assertTrue(askedAgain.isFinishing());

        final Activity neverAsked = openScan();
        // With the flag false the system no longer asks, so the screen stays open and shows the
        // settings prompt as a toast.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answer(neverAsked, PackageManager.PERMISSION_DENIED);
        assertFalse(neverAsked.isFinishing());
        assertEquals(app().getString(R.string.levelup_camera_permission_prompt), ShadowToast.getTextOfLatestToast());

        // The device refuses its camera without the permission: the camera's error shows, its dismissal closes.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getOwnerActivity() == neverAsked, 5000));
        ShadowDialog.getLatestDialog().dismiss();
        // The short wait lets the dismissal take effect before the finish is checked.
        waitFor(() -> false, 100);
        assertTrue(neverAsked.isFinishing());
    }

    @Test
    public void aCancelledPermissionRequestIsADenial() throws Exception {
        final Activity scan = openScan();
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Empty permission and result arrays are what a cancelled request delivers. With the
        // rationale flag true, the screen treats this as a denial and closes.
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aCameraThatDoesNotOpenShowsTheErrorWhoseDismissalClosesTheScreen() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The camera is held before the screen opens, so opening it fails despite the granted
        // permission and the error dialog appears.
        ShadowDeviceCamera.setHeld(true);
        final Activity scan = openScan();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> false, 100);
        assertTrue(scan.isFinishing());
    }

    /** The system's answer to the screen's permission request. */
    private static void answer(Activity activity, int grant) {
        final org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        // Reuses the request code and permissions the screen itself asked with, answering the
        // single requested permission with one result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grant});
    }
}
