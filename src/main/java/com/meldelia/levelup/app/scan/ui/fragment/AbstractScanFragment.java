/*
 * Runs a camera scan loop across two loaders. onResume starts loader 0, a CameraLoader;
 * onLoadFinished orients the delivered camera, attaches it to the preview, sets its parameters and
 * installs a preview callback. Each preview frame posts message 0 to the fragment handler, which
 * starts loader 1, a ScanResultLoader built with the current camera, and its results reach
 * handleResult only while the fragment is resumed. Subclasses supply the preview container, the
 * result handling and the reaction to a missing camera. onPause undoes the loop, and the camera
 * field is shared by both loaders' callbacks.
 */
package com.meldelia.levelup.app.scan.ui.fragment;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.zxing.Result;
import com.meldelia.levelup.app.scan.ui.camera.CameraLoader;
import com.meldelia.levelup.app.scan.ui.camera.ScanResultLoader;
import com.meldelia.levelup.app.scan.ui.preview.CameraPreview;

/**
 * {@link AbstractScanFragment} implements a simple scan flow using a live camera view.
 */
public abstract class AbstractScanFragment extends Fragment {
    /**
     * Set only by the camera loader's onLoadFinished and cleared by either loader's onLoaderReset.
     */
    private Camera camera;
    /**
     * Carries message 0, one per preview frame.
     */
    private Handler handler;
    private CameraPreview preview;

    public abstract FrameLayout getPreviewContainer();

    public abstract void handleResult(Result result);

    public abstract void onCameraError();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each preview frame starts loading a scan result from the camera.
        handler = new Handler(new Handler.Callback() {

            @Override
            public final boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        // initLoader reuses a live loader with the same id, so later frames do not
                        // build another scan loader while loader 1 exists.
                        LoaderManager.getInstance(AbstractScanFragment.this)
                                .initLoader(1, null,
                                        new AbstractScanFragment.ScanResultLoaderCallbacks());
                        break;}
                    return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preview = new CameraPreview(requireActivity());
        getPreviewContainer().addView(preview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with destroyLoader in onPause, so each resume gets a new camera loader and a
        // newly opened camera.
        LoaderManager.getInstance(this).initLoader(0, null, new AbstractScanFragment.CameraLoaderCallbacks());
    }

    @Override
    public void onPause() {
        super.onPause();
        preview.controller.pause();
        // Pending frame messages are dropped first, so none can start loader 1 again after it is
        // destroyed.
        handler.removeMessages(0);
        // The scan loader goes before the camera loader, whose reset releases the camera that
        // loader 1 was built with.
        LoaderManager.getInstance(this).destroyLoader(1);
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    /**
     * Creates the camera loader and attaches the loaded camera to the preview.
     */
    final class CameraLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private CameraLoaderCallbacks() {
        }

        @Override
        public Loader<Camera> onCreateLoader(int id, Bundle args) {
            return new CameraLoader(requireContext());
        }

        @Override
        public void onLoadFinished(Loader loader, Object camera) {
            Camera data = (Camera) camera;
            // A second delivery without a reset in between is an error, since the field is only
            // cleared in onLoaderReset.
            if (AbstractScanFragment.this.camera != null) {
                throw new IllegalStateException();
            }
            AbstractScanFragment.this.camera = data;

            if (AbstractScanFragment.this.camera != null) {
                Display display = ((WindowManager) AbstractScanFragment.this.requireContext()
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // For example, ROTATION_0 turns the preview 90 degrees and ROTATION_270 turns it
                // 180.
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        AbstractScanFragment.this.camera.setDisplayOrientation(90);
                        break;
                    case Surface.ROTATION_180:
                        AbstractScanFragment.this.camera.setDisplayOrientation(270);
                        break;
                    case Surface.ROTATION_270:
                        AbstractScanFragment.this.camera.setDisplayOrientation(180);
                        break;
                    case Surface.ROTATION_90:
                    default:
                        AbstractScanFragment.this.camera.setDisplayOrientation(0);
                        break;
                }

                AbstractScanFragment.this.preview.setCamera(AbstractScanFragment.this.camera);

                Camera.Parameters cameraParams = AbstractScanFragment.this.camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                AbstractScanFragment.this.camera.setParameters(cameraParams);

                // From here on every frame posts message 0, which drives the scan loop.
                AbstractScanFragment.this.camera.setPreviewCallback(new AbstractScanFragment.FramePreviewCallback());

            } else {
                // CameraLoader delivers null when Camera.open throws.
                AbstractScanFragment.this.onCameraError();
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            handler.removeMessages(0);

            // Only drops the fragment's references; releasing the camera itself is left to
            // CameraLoader.
            if (camera != null) {
                preview.setCamera(null);
                camera = null;
            }

        }
    }

    /**
     * Creates the scan result loader and passes its results to {@link #handleResult} while
     * resumed.
     */
    final class ScanResultLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private final Handler handler;

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Reads the camera field when the loader is created; frames only arrive after it has
            // been set.
            return new ScanResultLoader(
                    requireContext(), AbstractScanFragment.this.camera);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Result result = (Result) data;
            // The result is handed on through a message rather than used inside the loader
            // callback.
            handler.sendMessage(handler.obtainMessage(0, result));
        }

        @Override
        public void onLoaderReset(Loader loader) {
            AbstractScanFragment.this.handler.removeMessages(0);

            // Clears the camera too, so a later delivery from the camera loader does not hit the
            // duplicate check.
            if (AbstractScanFragment.this.camera != null) {
                AbstractScanFragment.this.preview.setCamera(null);
                AbstractScanFragment.this.camera = null;
            }

        }

        ScanResultLoaderCallbacks() {
            this.handler = new Handler(new Handler.Callback() {
                @Override
                public final boolean handleMessage(Message message) {

                    // Results arriving while the fragment is paused are dropped.
                    if (isResumed()) {
                        handleResult((Result) message.obj);
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Triggers a scan on each camera preview frame.
     */
    final class FramePreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] frame, Camera camera) {
            // Only signals that a frame arrived; the frame bytes are not read here.
            handler.sendEmptyMessage(0);
        }
    }
}
