/*
 * Shows a camera preview on a SurfaceView through CameraManager. onResume calls openCamera, which
 * opens the camera at once if the surface already exists. Otherwise it registers this activity as
 * surface callback, so surfaceCreated opens the camera later. onPause stops the preview and closes
 * the driver. The hasSurface flag, shared by the lifecycle and surface callbacks, decides which
 * path runs.
 */
package com.torlemex.mr.jlt.activity.unity;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.BaseActivity;
import com.torlemex.mr.jlt.opencv.camera.CameraManager;
import com.torlemex.mr.jlt.tool.Log;

public class NameCardUnity extends BaseActivity implements SurfaceHolder.Callback{
    @Override
    public int intiLayout() {
        return R.layout.name_card_unity_layout;
    }
    SurfaceView capture_preview;
    SurfaceHolder surfaceHolder;
    private boolean hasSurface;

    @Override
    protected void initialization() {
        capture_preview = findViewById(R.id.tv_unity);
        CameraManager.init(this);
        // Starts false; surfaceCreated sets it and surfaceDestroyed clears it.
        hasSurface = false;


    }

    private void initCamera(SurfaceHolder surfaceHolder){
        try{
            Log.e("NameCard开启相机");
            CameraManager.get().openDriver(surfaceHolder);

            // The Handler binds to the calling thread's looper, so the preview starts 100 ms after
            // the driver opens, on that same thread.
            Handler handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            CameraManager.get().startPreview();
                        }
                    }, 100);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openCamera(){
        this.surfaceHolder = capture_preview.getHolder();
        if(hasSurface){
            initCamera(surfaceHolder);
        }else{
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("打开NameCard--onResume");
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();

        Log.e("关闭并且释放掉");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This guard makes the camera open only once per surface lifetime.
        if(!hasSurface){
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
