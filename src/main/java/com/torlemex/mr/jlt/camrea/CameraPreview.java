/*
 * Shows the camera preview on its own surface and saves photos into the app's files directory. The
 * surface callbacks and setCamera meet through surfaceReady, so the preview starts at whichever of
 * the two comes last. surfaceDestroyed releases the camera, so a new one must be set after the
 * surface returns. takePhoto allows one capture at a time through the taking flag.
 */
package com.torlemex.mr.jlt.camrea;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torlemex.mr.jlt.tool.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Camera preview surface; takePhoto() saves a JPEG into <files>/mypath, where the panorama shots are collected.
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Left pointing at the path even when writing the JPEG failed, and overwritten by each new
     * takePhoto.
     */
    public String filePath;
    private Camera camera;
    private boolean surfaceReady;
    /**
     * True from takePicture until its callback or its failure; a takePhoto call meanwhile returns
     * without effect.
     */
    private boolean taking;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (surfaceReady) {
            startPreview(getHolder());
        }
    }

    // filePath names the new photo at once; the file is written when the camera delivers the JPEG
    public void takePhoto() {
        if (camera == null || taking) {
            return;
        }
        File dir = new File(getContext().getFilesDir(), "mypath");
        dir.mkdirs();
        final File file = new File(dir, System.currentTimeMillis() + ".jpg");
        filePath = file.getAbsolutePath();
        taking = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    } catch (IOException e) {
                        Log.e("保存照片失败:" + e.getMessage());
                    }
                    taking = false;
                    // The camera stops its preview to take a picture, so it is restarted here for
                    // the next shot.
                    cam.startPreview();
                }
            });
        } catch (RuntimeException e) {
            // takePicture failed outright, so no callback will come to clear the flag.
            taking = false;
            Log.e("拍照失败:" + e.getMessage());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("预览失败:" + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // Stopped so the preview restarts on the surface with its new size or format.
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // not previewing yet
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // The camera is released here, so the instance passed to setCamera must not be used
            // afterwards.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
