/*
 * Drives the back camera for the scanner as a process-wide singleton: init once, then openDriver
 * binds a surface, startPreview and stopPreview run the preview, and requestPreviewFrame arms a
 * one-shot callback that posts a single frame to a Handler. The callback consumes each request, so
 * a consumer must ask again for every frame it wants. Public calls are synchronized on the
 * instance. The preview size is read back once on open and reused for every frame message and for
 * getPreview.
 */
package com.torlemex.mr.jlt.opencv.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/** The scanner's camera driver: the back camera in portrait, its preview, and single preview frames handed to a Handler. */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Reads and clears the request before sending, so one request yields at most one
            // message; a frame that arrives after stopPreview has cleared the handler is dropped.
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler != null && data != null) {
                handler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeps the application context rather than the caller's, since the instance lives for
            // the process; later calls are ignored.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        // Null until init has run.
        return cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Camera setup runs only on the first open; later calls just rebind the preview surface.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open() returns null on devices without a back-facing camera.
                throw new IOException("no back-facing camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestToScreen(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Rotates only the on-screen display; frames still arrive in the sensor's landscape
            // orientation.
            camera.setDisplayOrientation(90);
            // Reads the size back from the camera, so frame messages report the size it actually
            // uses.
            Camera.Size actual = camera.getParameters().getPreviewSize();
            previewWidth = actual.width;
            previewHeight = actual.height;
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (previewHandler != null) {
                // A frame requested before the preview ran is armed now.
                camera.setOneShotPreviewCallback(previewCallback);
            }
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when nothing was previewing, which drops any pending frame request.
        previewHandler = null;
    }

    /** The next preview frame goes to handler as message (arg1 = width, arg2 = height, obj = the NV21 bytes); asked before the preview runs, it waits for startPreview. */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        previewHandler = handler;
        previewMessage = message;
        if (camera != null && previewing && handler != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** A new Size each call (landscape, as the camera delivers frames): DecodeHandler swaps its sides. */
    public synchronized Camera.Size getPreview() {
        return camera == null ? null : camera.new Size(previewWidth, previewHeight);
    }

    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // An unsupported mode, or no flash at all, leaves the camera unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    // the supported size nearest the screen held in landscape
    private Camera.Size closestToScreen(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Example: on a 1080×1920 screen, 1920×1080 scores 0 and 1280×720 scores 640 + 360 =
            // 1000; the strict less-than keeps the first of equal scores.
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
