/*
 * Encodes text as a QR code matrix of the requested size and copies it, pixel by pixel, into an
 * opaque bitmap.
 */
package com.meldelia.levelup.ui.loader;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws text as a QR code (ZXing), black on white.
 */
public final class QrCodeLoader {

    /**
     * @param text the text.
     * @param size the side of the bitmap, in pixels.
     * @return the QR code.
     * @throws IllegalArgumentException when the text does not fit a QR code.
     */
    public Bitmap load(final String text, final int size) {
        final BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (final WriterException e) {
            // Text the encoder cannot fit is reported as an unchecked IllegalArgumentException
            // that carries the cause.
            throw new IllegalArgumentException(e);
        }
        final int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are in row-major order: with size 3, the module at x 2, y 1 lands at
                // index 5. Set modules are opaque black and the others opaque white.
                pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
