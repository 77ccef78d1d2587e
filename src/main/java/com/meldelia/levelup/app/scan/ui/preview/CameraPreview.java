/*
 * Shows a camera's preview on a SurfaceView whose holder callback is the Controller. The
 * Controller keeps the current camera and surface, and starts the preview only when both are set.
 * setCamera and each surface change first stop any running preview, swap in the new value, then
 * try to start again. Destroying the surface stops the preview and drops the surface.
 */
package com.meldelia.levelup.app.scan.ui.preview;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

/**
 * The camera's live picture: a surface that shows the preview of the camera it is given.
 */
public final class CameraPreview extends SurfaceView {

    /**
     * Runs the preview while both a camera and the surface are there.
     */
    public final Controller controller = new Controller();

    public CameraPreview(final FragmentActivity activity) {
        super(activity);
        getHolder().addCallback(controller);
    }

    /**
     * @param camera the camera to show, or null for none.
     */
    public void setCamera(final Camera camera) {
        // The old camera's preview is stopped before the camera is replaced, so a null camera
        // leaves no preview running.
        controller.pause();
        controller.camera = camera;
        controller.start();
    }

    /**
     * Starts the preview on the surface, and stops it.
     */
    public static final class Controller implements SurfaceHolder.Callback {

        private Camera camera;

        private SurfaceHolder surface;

        /**
         * Stops the preview.
         */
        public void pause() {
            // With no camera there is no preview to stop.
            if (null != camera) {
                camera.stopPreview();
            }
        }

        void start() {
            if (null != camera && null != surface) {
                try {
                    // The display is set before startPreview. An IOException from it skips
                    // startPreview and leaves the preview stopped.
                    camera.setPreviewDisplay(surface);
                    camera.startPreview();
                } catch (final IOException e) {
                    // The surface went away: the preview starts again when a new one changes.
                }
            }
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // The preview starts on the change that always follows.
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            pause();
            surface = holder;
            start();
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            // The preview is stopped before the surface is dropped. Until the next surfaceChanged,
            // start does nothing because the surface is null.
            pause();
            surface = null;
        }
    }
}
