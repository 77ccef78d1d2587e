/*
 * Replaces Camera.open so that it fails when setHeld has marked the camera held or the app lacks
 * the camera permission; otherwise it keeps the camera Robolectric opens. isOpen and showFrame
 * both work on that kept camera, and the resetter clears it and the held flag between tests.
 * showFrame draws a QR code of a text into an NV21 frame of the preview size and pushes it through
 * the shadow's preview callback.
 */
package com.meldelia.levelup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * Host side: the device's camera is Robolectric's, which can be held by another app and is refused to an app
 * without the camera permission (then it does not open, as on a device), and which hands its preview callback the
 * frames a test shows it. Set for every run in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    private static Camera opened;

    private static boolean held;

    @Implementation
    protected static Camera open() {
        // The permission is checked on the application at each call, so a grant made during a run
        // lets the next open succeed; both refusals throw the same exception and keep nothing.
        if (held || RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        opened = ShadowCamera.open();
        return opened;
    }

    @Resetter
    public static void reset() {
        opened = null;
        held = false;
    }

    /** @param byAnotherApp true when another app holds the camera, so that it does not open. */
    public static void setHeld(boolean byAnotherApp) {
        held = byAnotherApp;
    }

    /** @return true when a camera is open. */
    public static boolean isOpen() {
        // A camera the app has released counts as closed, even though it stays kept.
        return opened != null && !Shadow.<ShadowCamera>extract(opened).isReleased();
    }

    /**
     * The open camera's next preview frame (NV21 at its preview size) shows the QR code of the text, or a blank
     * page when the text is null.
     */
    public static void showFrame(String text) throws WriterException {
        // A camera must have been opened first; with none, opened is null and this call throws.
        final Camera.Size size = opened.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of that size,
        // so 640 by 480 gives 307200 + 153600 = 460800 bytes.
        final byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 128 leaves every chroma byte at the midpoint of the byte range; the loop
        // below overwrites only the luma bytes.
        Arrays.fill(frame, (byte) 128);
        // A null text gives an all-clear matrix, so every luma byte becomes 235; the writer scales
        // the code to the full preview size.
        final BitMatrix code = text == null ? new BitMatrix(size.width, size.height)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixel (x, y) is luma byte y*width + x, row by row; set modules get the lower
                // luma, 16, and clear ones 235.
                frame[y * size.width + x] = code.get(x, y) ? (byte) 16 : (byte) 235;
            }
        }
        // The frame goes to whichever preview callback the app set on the camera.
        Shadow.<ShadowCamera>extract(opened).invokePreviewCallback(frame);
    }
}
