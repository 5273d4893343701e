/*
 * Runs a guided panorama capture: the user tilts and turns the phone while the app takes shots at
 * set headings and pitches, then stitches the saved images. The rotation-vector sensor feeds
 * onSensorChanged, which converts the readings to whole degrees and posts them to the main-thread
 * handler. The handler picks a target pitch for the current band of 18 shots, moves the arrow to
 * show the pitch error, and calls takePicture when pitch and heading both qualify. A delayed
 * runnable then adds each saved shot to the thumbnail strip and resets the strip after each band.
 * After 72 headings, a button press runs initListImage on a worker thread, which hands the jpg
 * paths to BiuClass.stitch and opens UnityMainActivity on success.
 */
package com.torlemex.mr.jlt.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.BiuClass;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.camrea.CameraPreview;
import com.torlemex.mr.jlt.camrea.CameraUtil;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.view.ArrowAnimationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.opencv.core.Mat;

public class CameraActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    private final String TAG = CameraActivity.class.getSimpleName();

    private CameraPreview mPreview;
    private FrameLayout preview;
    private Camera camera;
    private ImageView image;
    private RecyclerView rvViewList;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private Sensor rotationVectorSensor;
    private TextView xyztext;
    private Button takePhotoBtn;
    private File mFile;
    private int displayWidth;
    private int displayHeight;
    private String saveLocalImagePath;
    private ArrowAnimationView arrowAnimationView;
    private int arrowAnimationViewHeiht;
    private int TakePhotoHeight;
    private int index = 0;
    private float tempAngle = 0;
    private int[] arrowAnimationViewPosition = new int[2];
    private int rvViewListTop;
    private int rvViewListBottom;

    /**
     * Runs one second after each takePicture call and loads the file at mPreview.filePath into the
     * strip. When the handler has just closed a band, it has already moved takePhotoList into
     * takePhotoListCount and emptied it, so the size here is 0 and the branch fires. For example,
     * after the 18th shot the list is empty, so the arrow slides back to x 0, the thumbnails clear
     * and index restarts, ready for the next pitch band.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setRecyclerAdapterData(mPreview.filePath);
            if (takePhotoList.size() % 18 == 0) {
                ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowAnimationView, "translationX", 0);
                translationX.start();
                //重置用来判断拍摄照片的一段
                photoList.clear();
                recyclerAdapter.setListData(new ArrayList<>());
                recyclerAdapter.notifyDataSetChanged();
                index = 0;
            }
        }
    };
    /**
     * Headings, in whole degrees, already shot in the current pitch band; contains() on this list
     * stops the same heading from being shot twice.
     */
    List<Integer> takePhotoList = new ArrayList<>();
    /**
     * Headings from completed bands. Its size selects the target pitch, and at 72 capture ends and
     * the button switches to stitching.
     */
    List<Integer> takePhotoListCount = new ArrayList<>();
    /**
     * Reused for every sensor event. It holds azimuth, pitch and roll, converted in place from
     * radians to degrees.
     */
    float[] orientations = new float[3];//X,Y,Z
    /**
     * Pitch, in degrees, that the current band aims for; the handler resets it on every message.
     */
    private int tagretAngleY = -15;
    private boolean isStartTakePhoto = false;
    private int angleX;
    private int currentAngleY;
    private int angleZ;
    private ArrayList<Bitmap> photoList = new ArrayList<>();
    private String outputPath;
    private List<Mat> listImage = new ArrayList<>();
    private boolean isRequestedPermission = false;

    /**
     * Views are measured only after layout, so the posted runnables read the strip and arrow
     * heights and the strip's top and bottom later. Until those runnables run, these fields stay 0
     * and the arrow is placed as if the strip sat at the top of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_take_camera);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        takePhotoBtn = (Button) findViewById(R.id.iv_take);
        takePhotoBtn.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.displayImage);
        arrowAnimationView = findViewById(R.id.ArrowAnimationView);
        rvViewList = findViewById(R.id.rv_view_list);
        // Because the GridLayoutManager has one span and horizontal orientation, the thumbnails
        // form a single scrolling row.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvViewList.setLayoutManager(gridLayoutManager);
        recyclerAdapter = new RecyclerAdapter(this, new ArrayList<>());
        recyclerAdapter.setTypeTag(20);
        rvViewList.setAdapter(recyclerAdapter);


        // Get an instance of the SensorManager
        SensorManager sensorManager =
                (SensorManager) getSystemService(SENSOR_SERVICE);
        rotationVectorSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mFile = new File(getExternalFilesDir(null), "takePhoto.jpg");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        displayWidth = wm.getDefaultDisplay().getWidth();
        displayHeight = wm.getDefaultDisplay().getHeight();

        rvViewList.post(new Runnable() {
            @Override
            public void run() {
                TakePhotoHeight = rvViewList.getHeight();
            }
        });

        arrowAnimationView.post(new Runnable() {
            @Override
            public void run() {
                arrowAnimationViewHeiht = arrowAnimationView.getHeight();
            }
        });
        mPreview = new CameraPreview(this);
        CameraUtil.getInstance().init(this);

        rvViewList.post(new Runnable() {
            @Override
            public void run() {
                rvViewListTop = rvViewList.getTop();
                rvViewListBottom = rvViewList.getBottom();
                Log.i(TAG, "run: rvViewListTop = " + rvViewListTop);
                Log.i(TAG, "run: rvViewListBottom = " + rvViewListBottom);
            }
        });
    }

    /**
     * The sensor listener is registered on every resume and unregistered in onPause, so readings
     * only arrive while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
        // 检查并请求更多权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 需要请求摄像机权限，只请求一次：拒绝后每次回到前台不再弹出
            if (isRequestedPermission) return;
            // The flag keeps the request to once per activity instance, so a denial does not bring
            // the dialog back on each resume. The request code 1 must match the check in
            // onRequestPermissionsResult.
            isRequestedPermission = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // 相机权限已经被授予
            startCameraPre();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    /**
     * Only grantResults[0] is checked. That entry is CAMERA, the first permission in the request,
     * so denying the storage permissions alone still starts the preview.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 检查是否已经授予权限
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 授予了权限
            startCameraPre();
        } else {
            // 用户拒绝了权限请求
            Toast.makeText(this, "您已拒绝打开相机，想要使用此功能请手动打开相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If CameraUtil reports no camera hardware, the camera field keeps its previous value, which
     * is null on the first call, and that value is still handed to the preview.
     */
    private void startCameraPre() {

        if (CameraUtil.checkCameraHardware(this)) {
            // 相机本身是一个共享资源，应用程序必须小心地在活动生命周期中获取和释放对它的引用。
            camera = CameraUtil.getInstance().getCameraInstance();
        }
        mPreview.setCamera(camera);

        // 将预览显示在布局内的FrameLayout中
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        // onResume can call this method many times, so the child-count check stops the same
        // preview view from being added again.
        if (preview.getChildCount() == 0) {
            preview.addView(mPreview);
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotationMatrix = new float[16];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

        // Remap coordinate system
        float[] remappedR = new float[16];
        // Remapping Y onto Z reads the orientation as if the phone is held upright with the camera
        // facing forward. In that pose, azimuth tracks turning left or right and pitch tracks
        // tilting up or down.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedR);

        SensorManager.getOrientation(remappedR, orientations);//弧度
        for (int i = 0; i < 3; i++) {
            orientations[i] = (float) (Math.toDegrees(orientations[i]));//角度
        }
        // intValue truncates toward zero, so -179.6 degrees becomes -179. This is why the handler
        // also accepts -179 as a heading near the ±180 seam.
        angleX = new Float(orientations[0]).intValue();//绕中心顺时针旋转的角度
        currentAngleY = new Float(orientations[1]).intValue();//上下旋转
        angleZ = new Float(orientations[2]).intValue();//左右旋转

        String angles = "\nx = " + angleX + "\ny = " + currentAngleY + "\nz = " + angleZ;
        // The readings are passed to the main-thread handler, which does all the capture logic and
        // view updates. Message.obj carries the text, but the handler reads the angle fields
        // directly.
        Message message = new Message();
        message.obj = angles;
        handler.sendMessage(message);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take:
                // The first press before capture starts deletes the old shots. Later presses only
                // relabel the button. At 72 headings the press starts stitching off the UI thread,
                // and the button is disabled until the result comes back.
                if (takePhotoListCount.size() >= 72) {
                    takePhotoBtn.setText("合成中..");
                    takePhotoBtn.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initListImage();
                        }
                    }).start();
                } else {
                    if (!isStartTakePhoto) deleteAllFile();
                    takePhotoBtn.setText("已开始");
                    isStartTakePhoto = true;
                }
                break;
        }
    }

    /**
     * Turns each NV21 preview frame into a JPEG at quality 80 sized to the preview, decodes it,
     * then passes it to rotateMyBitmap. Any exception in that chain is logged and the frame is
     * dropped.
     */
    private void getPreViewImage() {
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size previewSize = camera.getParameters().getPreviewSize();//获取大小
                Bitmap bmp = null;
                try {
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, stream);
                    bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                    rotateMyBitmap(bmp);
                    stream.close();
                } catch (Exception ex) {
                    Log.e("Sys", "Error:" + ex.getMessage());
                }
            }

        });
    }

    /**
     * 将图片旋转90度并压缩后加入列表
     *
     * @param bmp
     */
    public void rotateMyBitmap(Bitmap bmp) {
        // Rotating 90 degrees turns a landscape preview frame upright. The result is then scaled
        // to the thumbnail size and added to the same strip list that setRecyclerAdapterData uses.
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        photoList.add(compressImage(rotatedBitmap));
        recyclerAdapter.setListData(photoList);
        recyclerAdapter.notifyDataSetChanged();
        rvViewList.scrollToPosition(recyclerAdapter.getItemCount() - 1);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest value. For example, at density 3, 100
     * px gives 33.33 + 0.5, which truncates to 33 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // At density 3, 10 dp gives 30 + 0.5, which truncates to 30 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * handler实时获取移动位置
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //分为4段
            if (takePhotoListCount.size() < 18) {
                // There are four pitch bands of 18 shots each, chosen by the number of completed
                // shots: 0–17 use -15, 18–35 use 35, 36–53 use 70, and 54–71 use -45 degrees.
                tagretAngleY = -15;
            } else if (takePhotoListCount.size() >= 18 && takePhotoListCount.size() < 36) {
                tagretAngleY = 35;
            } else if (takePhotoListCount.size() >= 36 && takePhotoListCount.size() < 54) {
                tagretAngleY = 70;
            } else if (takePhotoListCount.size() >= 54) {
                tagretAngleY = -45;
            }

            if (takePhotoListCount.size() >= 72) {//拍摄完成
                isStartTakePhoto = false;
                takePhotoBtn.setText("合成");
                return;
            }

            arrowAnimationView.getLocationInWindow(arrowAnimationViewPosition);
            // This centres the arrow vertically on the thumbnail strip, then shifts it by one
            // pixel per degree of pitch error. For example, with the strip at 100–300 and the
            // arrow 40 high, the centre is 180. At a pitch of -5 against a target of -15, the
            // arrow sits at 190, and it lines up when the pitch matches.
            float targetPosition = (float) ((rvViewListBottom - rvViewListTop) * 0.5 + rvViewListTop - arrowAnimationViewHeiht * 0.5);
            float currentPosition = currentAngleY - tagretAngleY;
            arrowAnimationView.setY(targetPosition + currentPosition);

            if (isStartTakePhoto) {
                // A shot needs the pitch strictly within 20 degrees of the target and a heading
                // that is a multiple of 20 (or -179). Java's % keeps the sign, so -40 % 20 is 0
                // and negative headings qualify too.
                if (currentAngleY < tagretAngleY + 20 && currentAngleY > tagretAngleY - 20)
                    if (angleX % 20 == 0 || angleX == -179) {
                        if (!takePhotoList.contains(angleX)) {
                            takePhotoList.add(angleX);
                            takePicture();
                            Log.e(TAG, "takePicture(): =" + angleX);
                        }


                        // Once 18 headings are collected, the band is closed by moving them into
                        // takePhotoListCount and emptying the current list. That empty list is
                        // what the delayed runnable later sees as a band end.
                        if (takePhotoList.size() % 18 == 0) {

                            takePhotoListCount.addAll(takePhotoList);

                            takePhotoList.clear();

                            if (takePhotoListCount.size() >= 72) {
                                Toast.makeText(CameraActivity.this, "拍摄完成，请合成", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CameraActivity.this, "本角度拍摄完成，开始拍摄下一个角度", Toast.LENGTH_SHORT).show();
                            }


                        }

                    }
            }


        }

    };

    /**
     * index counts shots since the last strip reset and moves the arrow right by a quarter of the
     * screen width per shot, capped at three quarters. For example, on a 1080 px wide screen the
     * first three shots give 270, 540 and 810, and later shots stay at 810. The one-second delay
     * gives the capture time to save before its file is read for the strip.
     */
    private void takePicture() {
        index++;
        mPreview.takePhoto();
        handler.postDelayed(runnable, 1000);
        int speed = displayWidth / 4;
        if (index <= 3) {
            speed = speed * index;
        } else {
            speed = speed * 3;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowAnimationView, "translationX", speed);
        translationX.start();

    }

    /**
     * 删除文件夹下的子文件
     */
    private void deleteAllFile() {
        // Only files inside the mypath folder are deleted, and the folder itself is kept. Nothing
        // is deleted unless external storage reports as mounted and the folder can be listed.
        String sdDir = getFilesDir().getAbsolutePath() + File.separator + "mypath";
        File path = new File(sdDir);
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File[] files = path.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    Log.i(TAG, "deleteAllFile: 文件夹下有 " + files.length + " 张图片");
                    for (int j = 0; j < files.length; j++) {
                        files[j].delete();
                    }
                } else {
                    Log.i(TAG, "deleteAllFile: 文件夹下没有照片");
                }

            }
        }
    }

    /**
     * 获取文件路径下的所有图片
     */
    private ArrayList<String> getPathAllFile() {
        // The files are sorted by name, and only names containing ".jpg" are kept, so the returned
        // list can be shorter than bitmapsPath. The method returns null when the folder has no
        // files, and an empty list when storage is not mounted.
        String sdDir = getFilesDir().getAbsolutePath() + File.separator + "mypath";
        File path = new File(sdDir);
        String[] bitmapsPath = null;
        ArrayList<String> bitmapArrayPath = new ArrayList<>();
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File[] files = path.listFiles();
            if (files.length < 1) {
                Log.i(TAG, "getPathAllFile: 此文件夹没有文件！！！");
                return null;
            }
            Arrays.sort(files); // named by the millisecond taken: the shots in order, as the stitcher needs
            bitmapsPath = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".jpg")) {
                    Log.i(TAG, "getPathAllFile Name: " + files[i].getName());
                    bitmapsPath[i] = files[i].getAbsolutePath();
                    bitmapArrayPath.add(files[i].getAbsolutePath());
                }
            }
            Log.i(TAG, "bitmapsPath.length =  " + bitmapArrayPath.size());
        }
        return bitmapArrayPath;
    }

    /**
     * 解析图片路径并压缩图片，然后更新画廊适配器
     */
    private void setRecyclerAdapterData(String path) {
        // inSampleSize 2 decodes at half width and half height, which cuts memory to a quarter
        // before compressImage scales the image again.
        Bitmap bitmap = BitmapFactory.decodeFile(path, getBitmapOption(2));
        photoList.add(compressImage(bitmap));
        recyclerAdapter.setListData(photoList);
        recyclerAdapter.notifyDataSetChanged();
        rvViewList.scrollToPosition(recyclerAdapter.getItemCount() - 1);


    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;

    }

    /**
     * 压缩图片
     */
    public Bitmap compressImage(Bitmap image) {
        // The bitmap is scaled to exactly 480 by 640 whatever its shape, so the aspect ratio can
        // change. For example, 1280 by 960 is scaled by 0.375 across and about 0.667 down. Any
        // exception is printed and null is returned.
        Bitmap bitmap = null;
        try {
            // 质量压缩
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);

            // 尺寸压缩
            int bWidth = image.getWidth();
            int bHeight = image.getHeight();
            int nWidth = 480;
            int nHeight = 640;
            float scaleWidth = ((float) nWidth) / bWidth;
            float scaleHeight = ((float) nHeight) / bHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(image, 0, 0, bWidth, bHeight,
                    matrix, true);
            Log.i(TAG, "compressImage: bitmap 宽高 = " + bitmap.getWidth() + "/" + bitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Runs on the worker thread started by onClick. Each file is decoded only to log its size,
     * while its path is copied into bitPath at the same index. Stitching blocks this thread, and
     * the outcome is sent back to the UI thread.
     */
    public void initListImage() {

        ArrayList<String> bitmapPaths = getPathAllFile();

        FileInputStream imageFile = null;
        Bitmap bitmap;
        String[] bitPath = new String[bitmapPaths.size()];
        try {
            for (int i = 0; i < bitmapPaths.size(); i++) {

                imageFile = new FileInputStream(bitmapPaths.get(i));
                bitmap = BitmapFactory.decodeStream(imageFile);

                Log.i(TAG, "initListImage: bitmap Height = " + bitmap.getHeight());
                Log.i(TAG, "initListImage: bitmap Width = " + bitmap.getWidth());

                bitPath[i]=bitmapPaths.get(i);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Mat outImage = new Mat();

        // 以当前时间作为输出文件名
        String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(System.currentTimeMillis()));
        // The timestamp in the file name is taken to the second, so each run writes a new
        // panorama. The parent folder is created first so the stitcher can write there.
        outputPath = Constants.SITICHING_PANORAMA_PATH + time + ".jpg";
        File file = new File(Constants.SITICHING_PANORAMA_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        final int stitchstatus = BiuClass.stitch(outputPath, bitPath);
        com.torlemex.mr.jlt.tool.Log.e(stitchstatus + "拼接結果");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check skips the result if the activity was destroyed while stitching ran, so
                // no toast or navigation is attempted on a dead activity.
                if (isDestroyed()) return;
                // A status of 0 counts as failure. On failure the button is enabled again so the
                // user can retry stitching with the same shots. On any other status, the Unity
                // scene gets the output path prefixed with "1", and this activity finishes.
                if (stitchstatus == 0) {
                    Toast.makeText(CameraActivity.this, "图片融合失败", Toast.LENGTH_LONG).show();
                    takePhotoBtn.setEnabled(true);
                } else {
                    Toast.makeText(CameraActivity.this, "拍摄完成，请合成", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CameraActivity.this, UnityMainActivity.class)
                            .putExtra("storeid","null")
                            .putExtra("sceneName","PanoramaView")
                            .putExtra("panorama_Group_Info","1" +outputPath));
                    finish();
                }
            }
        });
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
