/*
 * Opens the device's default camera and turns its preview and its pictures to match the activity's
 * display rotation. init must be called with the activity before getCameraInstance, otherwise
 * displayDegrees counts the display as unrotated. getInstance returns one lazily created object
 * shared by all callers, so the last activity passed to init is the one used.
 */
package com.torlemex.mr.jlt.camrea;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;

import com.torlemex.mr.jlt.tool.Log;

import java.util.List;

// Opens the back camera turned to the activity's display rotation.
public class CameraUtil {
    private static CameraUtil instance;
    private Activity activity;

    private CameraUtil() {
    }

    public static CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public static boolean checkCameraHardware(Context context) {
        // True for any camera on the device, not only a back-facing one.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    // null when the camera is missing or held by another app
    public Camera getCameraInstance() {
        Camera camera;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("相机打开失败:" + e.getMessage());
            return null;
        }
        if (camera == null) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        // Sensor angle minus display angle, kept in 0..359: a sensor at 90 with the display at 0
        // gives 90, with the display at 270 gives (90 - 270 + 360) % 360 = 180.
        int rotation = (info.orientation - displayDegrees() + 360) % 360;
        camera.setDisplayOrientation(rotation);
        Camera.Parameters parameters = camera.getParameters();
        // Applies the same angle to the pictures the camera takes, not only to the preview.
        parameters.setRotation(rotation);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only where the camera lists it; otherwise the default focus mode
        // stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        return camera;
    }

    private int displayDegrees() {
        if (activity == null) {
            return 0;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
