/*
 * Runs a camera scan screen that matches live preview frames against template pictures with
 * OpenCV, then opens a Unity scene or a store's product list for the match. Preview frames reach
 * startHist as messages, and startHist turns the NV21 bytes into a small Mat that getMatCamera
 * exposes. stopScanner and handleDecode are the entry points for a match result. The isTakePhoto
 * flag is shared by all these paths and lets one frame through at a time. The camera must not be
 * opened before a preview surface exists: openCamera either opens it at once or waits for
 * surfaceCreated, onPause closes it, and onResume reopens it.
 */
package com.torlemex.mr.jlt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.arclayout.ArcLayout;
import com.squareup.okhttp.Request;
import com.unity3d.player.UnityPlayer;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.CameraActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.cardTool.NameCardActivity;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.floatball.FloatBallManager;
import com.torlemex.mr.jlt.mode.ProductsMode;
import com.torlemex.mr.jlt.opencv.InactivityTimer;
import com.torlemex.mr.jlt.opencv.OpencvFragmentHandler;
import com.torlemex.mr.jlt.opencv.PicHist;
import com.torlemex.mr.jlt.opencv.camera.CameraManager;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class OpenCVCameraFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener{

    private String store_id;
    private InactivityTimer inactivityTimer;
    static {
        // Loaded in a static block so the OpenCV native code is in place before this class creates
        // any Mat.
        System.loadLibrary("opencv_java3");
    }
    private ImageView iv_back;
    private ImageView enter_quanjing_iv;
    private TextView store_name_id;
    private ImageView ar_back_iv;
    private ArcLayout arcLayout;
    private FrameLayout menuLayout;
    private ImageView shanxingdaohang_iv;
    private ImageView yuanxing_bg;
    private RelativeLayout shanxing_layout_rl;
    private ImageView flash_light_iv_id;
    private FloatBallManager floatBallManager;
    private boolean isOpenFloat;

    private LinearLayout scan_animation_rl_id;
    private ImageView neiquan_id;
    private ImageView waiquan_iv;
    private ImageView zhongquan_id;
    private ImageView saomiaoxian_id;

    Animation waiquanAnimation;
    Animation neiquanAnimation;
    Animation zhongquanAnimation;

    SurfaceView capture_preview;
    SurfaceHolder surfaceHolder;

    /**
     * Template drawables handed to PicHist.getTempPicList during initialization and exposed
     * through getDraws.
     */
    int[] draws = {R.drawable.lmyh, R.drawable.ll2, R.drawable.fangchan};
    //初始加载图片集
    String[] tests = {"3", "2", "7",};

    private RecyclerAdapter recyclerAdapter;

    private OpencvFragmentHandler opencvFragmentHandler;
    /**
     * True only while the preview surface exists; surfaceCreated sets it, and surfaceDestroyed and
     * initialization clear it.
     */
    private boolean hasSurface;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * Binds the layout's views and click handlers, builds the template data, starts the scan
     * overlay animations and prepares the camera and the product list. It does not open the
     * camera; openCamera does that on resume.
     */
    @Override
    protected void initialization() {
        inactivityTimer = new InactivityTimer(getMainActivity());
        iv_back = createMainView.findViewById(R.id.iv_back);
        enter_quanjing_iv = createMainView.findViewById(R.id.enter_quanjing_iv);
        store_name_id = createMainView.findViewById(R.id.store_name_id);

        ar_back_iv = createMainView.findViewById(R.id.ar_back_iv);

        shanxingdaohang_iv = createMainView.findViewById(R.id.shanxingdaohang_iv);
        yuanxing_bg = createMainView.findViewById(R.id.yuanxing_bg);
        arcLayout = createMainView.findViewById(R.id.arc_layout);
        menuLayout = createMainView.findViewById(R.id.menu_layout);
        shanxing_layout_rl = createMainView.findViewById(R.id.shanxing_layout_rl);

        // Every child of the arc menu sends its clicks to onClick, where each menu item is
        // dispatched by its view id.
        int menuSize = arcLayout.getChildCount();
        for (int i = 0; i < menuSize; i++) {
            arcLayout.getChildAt(i).setOnClickListener(this);
        }

        flash_light_iv_id = createMainView.findViewById(R.id.flash_light_iv_id);

        ar_back_iv.setOnClickListener(this);

        flash_light_iv_id.setOnClickListener(this);
        enter_quanjing_iv.setOnClickListener(this);
        shanxingdaohang_iv.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        floatBallManager = new FloatBallManager(getMainActivity(), menuLayout, arcLayout, shanxingdaohang_iv, yuanxing_bg);

        //将对比用的图片数组加载到后台，以便获得对比数据
        PicHist.getTempPicList(draws, getMainActivity());

        initViewScanAnimation();

        capture_preview = createMainView.findViewById(R.id.tv);

        //初始化相机
        CameraManager.init(getActivity());
        // Starting with no surface makes the first openCamera register the surface callback
        // instead of opening the driver on a surface that does not exist yet.
        hasSurface = false;

        //主页面的图片集合
        recyclerView = createMainView.findViewById(R.id.ar_recycler_id);
        //初始化网格布局
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        // One column, so products are listed as a single vertical column.
        recyclerView.setLayoutManager(gridLayoutManager);

        // Starts empty; getGoods fills it once a store's products arrive.
        recyclerAdapter = new RecyclerAdapter(getMainActivity(), new ArrayList<>());
        recyclerAdapter.setTypeTag(17);
        recyclerView.setAdapter(recyclerAdapter);

    }

    /**
     * A failure to open the driver is only printed, so the fragment stays up without a working
     * camera.
     */
    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        surfaceHolder = capture_preview.getHolder();

        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called;
            // init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera once per surface lifetime, even if this callback fires after
        // openCamera already ran.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next openCamera waits for a new surfaceCreated instead of
        // using a dead surface.
        hasSurface = false;
    }

    public void initViewScanAnimation() {
        scan_animation_rl_id = createMainView.findViewById(R.id.scan_animation_rl_id);
        neiquan_id = createMainView.findViewById(R.id.neiquan_id);
        waiquan_iv = createMainView.findViewById(R.id.waiquan_iv);
        zhongquan_id = createMainView.findViewById(R.id.zhongquan_id);
        saomiaoxian_id = createMainView.findViewById(R.id.saomiaoxian_id);

        //加载动画
        waiquanAnimation = AnimationUtils.loadAnimation(getMainActivity(), R.anim.rotate_animation_waiblue);
        neiquanAnimation = AnimationUtils.loadAnimation(getMainActivity(), R.anim.rotate_animation_neiquan);
        zhongquanAnimation = AnimationUtils.loadAnimation(getMainActivity(), R.anim.rotate_animation_zhongquan);

        // The scan line slides from -360 to 360 pixels vertically over 3.5 s and restarts at the
        // top forever; the linear interpolator keeps its speed constant.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -360, 360);//平移
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(3500);
        saomiaoxian_id.startAnimation(translateAnimation);

        waiquan_iv.startAnimation(waiquanAnimation);
        neiquan_id.startAnimation(neiquanAnimation);
        zhongquan_id.startAnimation(zhongquanAnimation);

    }

    @Override
    protected int layoutId() {
        return R.layout.camera_fragment_layout;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matching is switched off before the handler quits, so startHist ignores any frame that
        // still arrives.
        isTakePhoto = false;

        if (opencvFragmentHandler != null) {
            opencvFragmentHandler.quitSynchronously();
        }

        inactivityTimer.onPause();

        // The selected state of the icon mirrors the torch, so the torch is turned off and the
        // icon reset before the camera closes.
        if (flash_light_iv_id.isSelected()) {
            CameraManager.get().offLight();
            flash_light_iv_id.setSelected(false);
        }

        // The preview is stopped before the driver closes, which releases the camera while paused;
        // onResume reopens it.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        Log.e("相机页面失去焦点");

    }

    @Override
    public void onResume() {
        super.onResume();
        //判断当前的Fragment是不是隐藏状态
        if (!(isHidden())) {
            Log.e("onResume执行了相机开启");
            openCamera();

            // Both branches run 100 ms later on a Handler bound to the calling thread, after
            // openCamera has either opened the driver or registered the surface callback. On the
            // first resume there is no handler yet, so only the handler is created here.
            if (opencvFragmentHandler != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraManager.get().startPreview();
                        // Matching resumes only while the scan overlay is visible. While the
                        // product list shows, the overlay is GONE and isTakePhoto stays false
                        // until viewBack.
                        if (scan_animation_rl_id.getVisibility() == View.VISIBLE) {
                            //开始进行照片采集
                            isTakePhoto = true;
                            opencvFragmentHandler.sendEmptyMessage(R.id.restart_preview);
                        }
                    }
                }, 100);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        opencvFragmentHandler = new OpencvFragmentHandler(OpenCVCameraFragment.this);
                    }
                }, 100);
            }

        }
        inactivityTimer.onResume();

    }

    /**
     * Takes the text after the last '=' as the business card id, so "...?id=42" gives "42". With
     * no '=' it shows a toast and asks the handler to restart the preview instead.
     */
    public void handleDecode(String result) {
        inactivityTimer.onActivity();
        Log.e("handler发送" + result);
        int index = result.lastIndexOf("=");
        if (index == -1) {
            MyToast.showTextToast(getMainActivity(), "非内部链接");
            opencvFragmentHandler.sendEmptyMessage(R.id.restart_preview);
            return;
        }
        String businessCardId = result.substring(index + 1, result.length());
        startActivity(new Intent(getMainActivity(), UnityMainActivity.class).putExtra("sceneName", "ARBrochure").
                putExtra("business_card_id", businessCardId)
        );
    }

    @Override
    public void onDestroy() {
        // Frees the template list that PicHist built during initialization.
        PicHist.releaseList();

        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding closes the float menu and marks it closed. Showing re-enables matching and asks
        // the camera to deliver the next preview frame to the handler as restart_preview.
        if (hidden) {
            //fragment隐藏的时候将悬浮球也隐藏掉
            isOpenFloat = false;
            floatBallManager.onFabClick(true);
        } else {
            isTakePhoto = true;
            //恢复尝试
            CameraManager.get().requestPreviewFrame(opencvFragmentHandler, R.id.restart_preview);
        }
    }

    private void clickZhuangXiu() {
        //跳转到装修室
        startActivity(new Intent(getMainActivity(), UnityMainActivity.class)
                .putExtra("storeid", store_id).
                        putExtra("sceneName", "ARDecorate"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_back_iv:
                //返回键
                viewBack();
                break;
            case R.id.home_pic_ar:
                clickZhuangXiu();
                break;
            case R.id.enter_quanjing_iv:
                startActivity(new Intent(getMainActivity(), UnityMainActivity.class).putExtra("storeid", store_id).
                        putExtra("sceneName", "VirtualStore"));
                break;
            case R.id.iv_back:
                /***************
                 * 主页面的返回键
                 *****************/
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
                break;
            case R.id.shanxingdaohang_iv:
                // isOpenFloat records the menu state: onFabClick(false) opens the menu and
                // onFabClick(true) closes it, which is the same call the hidden and getGoods paths
                // make.
                if (isOpenFloat) {
                    isOpenFloat = false;
                    floatBallManager.onFabClick(true);
                } else {
                    isOpenFloat = true;
                    floatBallManager.onFabClick(false);
                }
                break;

            case R.id.flash_light_iv_id:
                /***************
                 * 闪光灯
                 *****************/
                if (flash_light_iv_id.isSelected()) {
                    CameraManager.get().offLight();
                    flash_light_iv_id.setSelected(false);
                } else {
                    CameraManager.get().openLight();
                    flash_light_iv_id.setSelected(true);
                }
                break;

            case R.id.name_card_iv:
                /***************
                 * 名片
                 *****************/
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    startActivity(new Intent(getMainActivity(), NameCardActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);

                }
                break;
            case R.id.name_panorama:
                /***************
                 * 全景
                 *****************/
                startActivity(new Intent(getActivity(), CameraActivity.class));
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event and reports every other key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
        return true;
    }

    /**
     * Leaves the store product view and returns to scanning. The isTakePhoto guard makes a second
     * call while already scanning do nothing.
     */
    public void viewBack() {
        if (!isTakePhoto) {
            isTakePhoto = true;
            //回到扫描页的时候，让相机开启并进行比对
            CameraManager.get().requestPreviewFrame(opencvFragmentHandler, R.id.restart_preview);
            recyclerView.setVisibility(View.GONE);
            scan_animation_rl_id.setVisibility(View.VISIBLE);
            enter_quanjing_iv.setVisibility(View.GONE);
            store_name_id.setVisibility(View.GONE);
            store_name_id.setText("");
            ar_back_iv.setVisibility(View.GONE);
            shanxing_layout_rl.setVisibility(View.VISIBLE);
        }
    }

    public boolean onBack() {
        return true;
    }

    private void getGoods(String storeId) {
        // The request URL combines the API route constant, the store id, the token constant and
        // the application's current token.
        String url = "https://api.shop.example/index.php?route=api/" + Constants.GETGOODSUNITY + "&store_id="
                + storeId + Constants.api_token + XLHApplication.getInstance().Token;
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showTextToast(getMainActivity(), "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("促销商品：" + response);
                        ProductsMode productsMode = XLHApplication.getInstance().getGson().fromJson(response, ProductsMode.class);
                        // Without a store in the response only a toast is shown, and the scan UI
                        // and isTakePhoto stay as they were.
                        if (productsMode.getStore() != null) {
                            if (flash_light_iv_id.isSelected()) {
                                CameraManager.get().offLight();
                                flash_light_iv_id.setSelected(false);
                            }
                            scan_animation_rl_id.setVisibility(View.GONE);
                            shanxing_layout_rl.setVisibility(View.GONE);

                            isOpenFloat = false;
                            floatBallManager.onFabClick(true);

                            recyclerView.setVisibility(View.VISIBLE);
                            store_name_id.setVisibility(View.VISIBLE);
                            ar_back_iv.setVisibility(View.VISIBLE);
                            enter_quanjing_iv.setVisibility(View.VISIBLE);

                            // store_id is taken from the response, so the panorama and decoration
                            // buttons open the store just shown.
                            store_id = productsMode.getStore().getStore_id();
                            store_name_id.setText(productsMode.getStore().getName());

                            recyclerAdapter.setListData(productsMode.getProducts());
                            recyclerAdapter.notifyDataSetChanged();
                        } else {
                            MyToast.showTextToast(getMainActivity(), "数据解析异常");
                        }
                    }
                });
    }

    Bitmap cameraBitmap;
    Mat matCamera;

    /**
     * 将Message里面的二进制转换为位图
     */
    private Bitmap bytesToBitmap(Message message) {
        // message.obj holds the NV21 frame, arg1 its width and arg2 its height; a 640x480 frame
        // compresses through Rect(0, 0, 640, 480), which is the whole image.
        byte[] temp = (byte[]) message.obj;
        YuvImage yuvimage = new YuvImage(
                temp,
                ImageFormat.NV21, // 申明为YUV格式
                message.arg1, // 申明指定宽高
                message.arg2,
                null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 keeps the JPEG small; startPic shrinks the image to template size afterwards
        // anyway.
        yuvimage.compressToJpeg(new Rect(0, 0, message.arg1, message.arg2), 10, baos);// 按照10%的质量生产jpg图，结果保存在ByteArrayOutputStream的实例中
        byte[] jdata = baos.toByteArray();  // 返回JPG图的数据
        return BitmapFactory.decodeByteArray(jdata,
                0,
                jdata.length); // 产生Bitmap图
    }

    public int[] getDraws() {
        return draws;
    }

    public String[] getTests() {
        return tests;
    }

    public Mat getMatCamera() {
        return matCamera;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    /**
     * Gate for frame matching: onResume, viewBack, onHiddenChanged and setisTakePhoto set it,
     * while onPause, startPic and stopScanner clear it.
     */
    private boolean isTakePhoto = true;

    public void setisTakePhoto(boolean takePhoto) {
        isTakePhoto = takePhoto;
    }

    //给Handler用
    public OpencvFragmentHandler getHandler() {
        return opencvFragmentHandler;
    }

    /**************
     * 接受到了匹配成功的数据并关闭对比
     **************/
    public void stopScanner(String msgObjString) {
        // Clearing the flag first keeps further frames from being matched while the next screen
        // opens.
        isTakePhoto = false;
        // "7" is one of the ids in tests. It opens the ARHouse scene with the literal store id
        // "null"; every other id fetches the store's panorama instead.
        if (msgObjString.equals("7")) {
            startActivity(new Intent(getActivity(), UnityMainActivity.class).
                    putExtra("storeid", "null").
                    putExtra("sceneName", "ARHouse"));
        } else {
            getStorePano(msgObjString);
        }

        // The matched id is kept as store_id after the launch is started.
        store_id = msgObjString;
        Log.e("停止对比" + msgObjString);
    }

    private void getStorePano(String msgObjString) {
        // Posts store_id to the panorama endpoint. On success the response, prefixed with "4", is
        // passed to the PanoramaView scene; on failure Unity's GameManager is told "false".
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.PANO),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", "false");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("全景图：" + response);
                        startActivity(
                                new Intent(getActivity(), UnityMainActivity.class).
                                        putExtra("RequestPanoramaInfoCallback", "4" + response).
                                        putExtra("sceneName", "PanoramaView"));
                    }
                }, new OkHttpClientManager.Param("store_id", msgObjString));
    }

    /********
     * 收到预览图片，我们在主页面进行处理
     ********/
    public void startHist(Message message) {
        // Frames that arrive while the flag is false are dropped without decoding.
        if (isTakePhoto) {
            cameraBitmap = bytesToBitmap(message);
            startPic();
        }
    }

    public View getCamerView() {
        return capture_preview;
    }

    private void startPic() {
        // Cleared before processing, so only one frame is converted each time matching is enabled.
        isTakePhoto = false;
        //开始比对
        Mat image = new Mat();
        Utils.bitmapToMat(cameraBitmap, image);
        // The bitmap is recycled right after conversion and must not be used again.
        cameraBitmap.recycle();
        //裁剪图片,将拍摄的图片转换为测试的大小
        Size size = PicHist.GetSize(image, PicHist.tempWH);
        matCamera = new Mat(size, CvType.CV_8UC1);//size大小存储图片
        Imgproc.resize(image, matCamera, size);
        // The full-size image's native memory is freed, while matCamera is kept until the next
        // frame replaces it.
        image.release();
        Log.e("开始对比" + matCamera.toString());
    }

    /**
     * Reads every file in the app's files/mypath directory as a grayscale Mat. It returns an empty
     * vector when external storage is not mounted.
     */
    private Vector<Mat> getAllPhotoPath() {
        // 得到该路径文件夹下所有的文件
        Vector<Mat> vectorPaths = new Vector<Mat>();
        String sdDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "mypath";
        File path = new File(sdDir);

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //同步加载
            File[] file = path.listFiles();
            for (int i = 0; i < file.length; i++) {
                Mat matImg = Imgcodecs.imread(file[i].getAbsolutePath(), Imgcodecs.IMREAD_GRAYSCALE);
                vectorPaths.add(matImg);
            }
        }
        return vectorPaths;
    }

    private List<Mat> listImage = new ArrayList<Mat>();

    /**
     * Loads two PNG files under XLHPath/abc, converts each to a Mat and appends both to listImage.
     * It then gathers their native addresses, the handles OpenCV's JNI uses to pass Mats to native
     * code. If either file is missing it returns before anything is added; each successful call
     * appends two more Mats.
     */
    public void initListImage() {
        FileInputStream is = null;
        FileInputStream is2 = null;
        try {
            is = new FileInputStream(Constants.XLHPath + "/abc/20180607154335.png");
            is2 = new FileInputStream(Constants.XLHPath + "/abc/20180607154341.png");


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        Bitmap bitmap2 = BitmapFactory.decodeStream(is2);

        Mat mat = new Mat(); //存放图片的颜色信息
        Utils.bitmapToMat(bitmap, mat);
        Mat mat2 = new Mat(); //存放图片的颜色信息
        Utils.bitmapToMat(bitmap2, mat2);

        listImage.add(mat);
        listImage.add(mat2);

        int itemCount = listImage.size();
        long[] tempobjadr = new long[itemCount];
        for (int i = 0; i < itemCount; i++) {
            tempobjadr[i] = listImage.get(i).getNativeObjAddr();
        }

        Mat result = new Mat();
    }
}
