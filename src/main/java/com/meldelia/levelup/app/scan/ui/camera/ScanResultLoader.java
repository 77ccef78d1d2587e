/*
 * Works as a Loader over the camera preview. forceLoad arms a one-shot preview callback, and
 * decode hands the frame to a shared single-thread executor running ZXing's QR reader. The outcome
 * is posted back to the main looper, where a miss re-arms the callback and a hit is cached in
 * result and delivered. A restarted loader with a cached result delivers it at once instead of
 * reading frames.
 */
package com.meldelia.levelup.app.scan.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.Loader;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loader of the first QR code that the camera's preview shows: once started, it takes the camera's next preview
 * frame, decodes it off the main thread, and takes the frame after it until one holds a code.
 */
public final class ScanResultLoader extends Loader<Result> {

    /**
     * Static, so all loaders share one background thread and their decodes run one at a time, in
     * submission order.
     */
    private static final Executor DECODER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Camera camera;

    /**
     * One callback instance is reused for every frame request.
     */
    private final Camera.PreviewCallback frameCallback = this::decode;

    private Result result;

    public ScanResultLoader(final Context context, final Camera camera) {
        // The loader keeps the application context rather than the context passed in.
        super(context.getApplicationContext());
        this.camera = camera;
    }

    @Override
    protected void onStartLoading() {
        // A code already read is delivered again on restart, without asking the camera for another
        // frame.
        if (null != result) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // The camera calls back once, with its next preview frame only. Each further frame needs
        // another forceLoad.
        camera.setOneShotPreviewCallback(frameCallback);
    }

    private void decode(final byte[] frame, final Camera frameCamera) {
        // The preview size is read on the callback thread, before the frame goes to the executor.
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        DECODER.execute(() -> {
            Result decoded;
            try {
                // The preview is NV21: its first width x height bytes are the luminance the code is read from.
                decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                        frame, size.width, size.height, 0, 0, size.width, size.height, false))));
            } catch (final ReaderException e) {
                // This frame holds no readable code. The null tells onFrameDecoded to ask for the
                // next frame.
                decoded = null;
            }
            final Result frameResult = decoded;
            // Loader state is only touched on the main looper, so the decoded value crosses back
            // there before anything else happens.
            mainHandler.post(() -> onFrameDecoded(frameResult));
        });
    }

    private void onFrameDecoded(final Result decoded) {
        // A stopped loader's camera may be released: it is left alone.
        if (!isStarted()) {
            return;
        }
        if (null == decoded) {
            // No code yet: the one-shot callback is armed again, so scanning goes on frame by
            // frame until a code is read or the loader stops.
            forceLoad();
        } else {
            // Cached so that onStartLoading can deliver it again later.
            result = decoded;
            deliverResult(decoded);
        }
    }
}
