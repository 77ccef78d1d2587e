package com.meldelia.levelup.app.scan.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.StrictMode;

import androidx.loader.content.Loader;

/**
 * Loader that opens and releases the {@link Camera} on a background thread, keeping the slow
 * camera calls off the main thread.
 */
public final class CameraLoader extends Loader {

    final class CameraWorkerCallback implements android.os.Handler.Callback {
        private CameraWorkerCallback() {
        }

        // 0 opens the camera, 1 releases the camera carried by the message.
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Opening runs on the worker thread. The result is posted to the main handler
                    // so that setCamera runs on the thread that built this loader.
                    mainHandler.sendMessage(mainHandler.obtainMessage(0, openCamera()));
                    break;

                case 1:
                    ((Camera) message.obj).release();
                    break;

                default:
                    throw new AssertionError();
            }

            return true;
        }
    }

    final class MainThreadCallback implements android.os.Handler.Callback {
        private MainThreadCallback() {
        }

        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    setCamera((Camera) message.obj);
                    break;

                default:
                    throw new AssertionError();
            }

            return true;
        }
    }

    private static final HandlerThread backgroundThread;
    private Camera camera;
    /**
     * Binds to the looper of the constructing thread, so the loader must be created on a thread
     * with a looper.
     */
    private final Handler mainHandler = new Handler(new MainThreadCallback());
    private final Handler cameraHandler = new Handler(backgroundThread.getLooper(), new CameraWorkerCallback());

    @Override
    public final void deliverResult(Object obj) {
        setCamera((Camera) obj);
    }

    /**
     * Delivers the camera while the loader is started, otherwise releases it.
     */
    public final void setCamera(Camera camera) {
        if (isStarted()) {
            this.camera = camera;
            super.deliverResult(camera);
        } else if (camera != null) {
            cameraHandler.sendMessage(cameraHandler.obtainMessage(1, camera));
        }
    }

    @Override
    protected final void onReset() {
        onStopLoading();
        super.onReset();
    }

    @Override
    protected final void onStartLoading() {
        super.onStartLoading();

        if (takeContentChanged() || camera == null) {
            forceLoad();
        }
    }

    /**
     * Releases the held camera on the background thread.
     */
    @Override
    protected final void onStopLoading() {
        Camera camera = this.camera;
        if (camera != null) {
            cameraHandler.sendMessage(cameraHandler.obtainMessage(1, camera));
            // Clearing the field after queueing the release makes a repeat call do nothing, so a
            // camera is never released twice.
            this.camera = null;
        }
    }

    @Override
    protected final void onForceLoad() {
        super.onForceLoad();
        // Opening is only queued here. The camera arrives later through the main handler.
        cameraHandler.sendEmptyMessage(0);
    }

    /**
     * Opens the default {@link Camera}.
     *
     * @return the camera instance, or null if no camera
     */
    public static Camera openCamera() {
        StrictMode.noteSlowCall("Getting camera");

        Camera camera;
        try {
            // Any exception, such as the camera being held by another app, maps to null, which
            // callers treat as no camera.
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }

        return camera;
    }

    public CameraLoader(Context context) {
        // Keeping only the application context stops the loader from holding on to an activity.
        super(context.getApplicationContext());
    }

    static {
        // One worker thread serves every loader, so opens and releases run one at a time.
        HandlerThread handlerThread = new HandlerThread(CameraLoader.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        backgroundThread = handlerThread;
    }
}
