/*
 * Hosts the app's main screen: a bottom tab bar that swaps fragments into the R.id.context
 * container, an AR button that opens an image and video picker, and a start banner. onCreate loads
 * OpenCV, registers a connectivity receiver, measures the display and status bar, shows the
 * banner, wires the views and selects the home tab. Tab clicks go from onClick to onTabSelected,
 * which calls showFragment and setViewState. Tabs that need sign-in go through LoginActivity first
 * and pick up again in onActivityResult, chosen by request and result code. Picker results are
 * sent on to tag-editing or release activities. Some helpers relay network responses to the Unity
 * GameManager object, and a version check may show VersionDialog.
 */
package com.torlemex.mr.jlt;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.squareup.okhttp.Request;
import com.unity3d.player.UnityPlayer;
import com.torlemex.mr.jlt.activity.EditImageTagActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.ReleaseImageTagActivity;
import com.torlemex.mr.jlt.fragment.AboutUsFragment;
import com.torlemex.mr.jlt.fragment.CaseAppreciationFragment;
import com.torlemex.mr.jlt.fragment.ClassifyFragment;
import com.torlemex.mr.jlt.fragment.MainInfomationFragment;
import com.torlemex.mr.jlt.fragment.MyFragment;
import com.torlemex.mr.jlt.fragment.OpenCVCameraFragment;
import com.torlemex.mr.jlt.fragment.OrderFragment;
import com.torlemex.mr.jlt.fragment.ReleaseFragment;
import com.torlemex.mr.jlt.fragment.ShopFragment;
import com.torlemex.mr.jlt.fragment.main.MainNearInfomationFragment;
import com.torlemex.mr.jlt.inter.MainSearchListener;
import com.torlemex.mr.jlt.inter.OnFinishListener;
import com.torlemex.mr.jlt.inter.ScanFragmentListener;
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBeanData;
import com.torlemex.mr.jlt.mode.UpAPP;
import com.torlemex.mr.jlt.statusBar.Eyes;
import com.torlemex.mr.jlt.tool.BannerImage;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.NetworkConnectChangedReceiver;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.tool.upapp.VersionDialog;
import com.torlemex.mr.jlt.view.UnityProgressBar;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.activity.crop.ImagePickAndCropActivity;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Also serves as the callback target for fragments: OnFinishListener and ScanFragmentListener
 * switch the shown fragment, and MainSearchListener pushes search results into the fragment
 * currently in the container.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, OnFinishListener, ScanFragmentListener, MainSearchListener {
    private static final String TAG = "MainActivity.class";

    static {
        // Runs once when the class is initialised, before any Mat is built; if the native library
        // is absent, loadLibrary throws UnsatisfiedLinkError and the activity class cannot be
        // used.
        System.loadLibrary("opencv_java3");
    }

    /**
     * Tab selected in onCreate; since it maps to showFragment(0), mainFragment is set from
     * startup, and onBackPressed relies on that.
     */
    int theDefaultPage = R.id.main_homepage_rl;
    private TextView homepageTv, shopTv, classifyTv, myDayaTv;
    private ImageView homepageIv, shopIv, classifyIv, myDataIv, arIv;
    private FrameLayout.LayoutParams layoutParams;
    private MainInfomationFragment mainFragment;
    private boolean isstart;
    private CaseAppreciationFragment caseAppreciationFragment;
    private OpenCVCameraFragment openCVCameraFragment;
    private AboutUsFragment aboutUsFragment;
    private OrderFragment orderFragment;
    /**
     * Shared holder for the transaction in progress; each user begins a new one and commits it
     * before returning, so no transaction carries over between calls.
     */
    private FragmentTransaction ft;
    private ShopFragment shopFragment;
    private ReleaseFragment releaseFragment;
    private ClassifyFragment classifyFragment;
    private MyFragment myFragment;
    private FrameLayout conFL;
    private LinearLayout cover_ll, actionbar_bottom;
    /**
     * Parallel arrays: textViewArr[i] and imageViewArr[i] are the label and icon of the same tab,
     * in the order home, shop, classify, my.
     */
    private TextView[] textViewArr;
    private ImageView[] imageViewArr;
    NetworkConnectChangedReceiver netWorkStateReceiver;
    /**
     * statusBarHeight stays 0 if the platform dimension is not found; hight holds the bottom
     * margin for the fragment container, four fifths of the bottom bar's height.
     */
    private int statusBarHeight, hight;

    public UnityProgressBar unityProgressBar;//loading

    public VersionDialog versionDialog;
    /**
     * Receives the OpenCV init result; success is only logged, and any other status is first
     * handed to the base class's default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(MainActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "成功加载");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                    Log.i(TAG, "加载失败");
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView adds content, which is why it comes ahead of the layout
        // inflation further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // initDebug tries the OpenCV libraries bundled with the app; only if that fails does it
        // fall back to async init for version 3.2.0. The else branch calls the callback directly,
        // so both paths report through mLoaderCallback.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_2_0, getApplicationContext(), mLoaderCallback);

        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        netWorkStateReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; removing either side would leak the
        // receiver or throw on unregister.
        registerReceiver(netWorkStateReceiver, filter);
        setContentView(R.layout.activity_main);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(
                metric);
        // Stores half the screen density app-wide, e.g. a density of 3.0 becomes 1.5.
        XLHApplication.getInstance().density = metric.density / 2.0f;
        com.torlemex.mr.jlt.tool.Log.e(XLHApplication.getInstance().density + "--" + metric.toString());
        // Order matters: the status bar height is read before the banner can call setStatBar;
        // initView fills the views before the arrays are built; the arrays must exist before
        // onTabSelected, because setViewState loops over them.
        getStatusBarHeight();
        initBanner();
        initView();
        textViewArr = new TextView[]{homepageTv, shopTv, classifyTv,
                myDayaTv};
        imageViewArr = new ImageView[]{homepageIv, shopIv, classifyIv,
                myDataIv};
        unityProgressBar = new UnityProgressBar(this);


        onTabSelected(theDefaultPage);
        this.arIv.setOnClickListener(this);
        findViewById(R.id.main_homepage_rl).setOnClickListener(this);
        findViewById(R.id.main_shop_rl).setOnClickListener(this);
        findViewById(R.id.main_classify_rl).setOnClickListener(this);
        findViewById(R.id.main_my_rl).setOnClickListener(this);
    }

    private void initView() {
        homepageIv = (ImageView) findViewById(R.id.main_homepage_iv);
        conFL = (FrameLayout) findViewById(R.id.context);
        versionDialog = new VersionDialog(this);
        layoutParams = (FrameLayout.LayoutParams) conFL.getLayoutParams();
        shopIv = (ImageView) findViewById(R.id.main_shop_iv);
        classifyIv = (ImageView) findViewById(R.id.main_classify_iv);
        myDataIv = (ImageView) findViewById(R.id.main_my_iv);

        homepageTv = (TextView) findViewById(R.id.main_homepage_tv);
        shopTv = (TextView) findViewById(R.id.main_shop_tv);
        classifyTv = (TextView) findViewById(R.id.main_classify_tv);
        myDayaTv = (TextView) findViewById(R.id.main_my_tv);
        arIv = (ImageView) findViewById(R.id.main_ar_iv);
        actionbar_bottom = (LinearLayout) findViewById(R.id.actionbar_bottom);
        // post defers the read until after layout, when getHeight is no longer 0. For a 150 px
        // bar, hight = 150 * 4 / 5 = 120, and that becomes the container's bottom margin.
        actionbar_bottom.post( ()->setMargin(0,hight = actionbar_bottom.getHeight() * 4 / 5));
        SharePreferUtil.putInt("banner", 1);
        // Must stay after versionDialog is created above, because the response handler calls
        // versionDialog.showDialog.
        updateAPP();
    }

    /**
     * Sets only the bottom margin, from bottom, and sets left, top and right to 0.
     */
    private void setMargin(int top, int bottom) {
        layoutParams.setMargins(0, 0, 0, bottom);
        conFL.setLayoutParams(layoutParams);

    }

    /**
     * Selects the label and icon pair whose label is tv and clears the other three; a tv outside
     * the array, or null, clears all four. arIv is selected only when imageView is exactly arIv.
     */
    private void setViewState(TextView tv, ImageView imageView) {
        for (int i = 0; i < textViewArr.length; i++) {
            if (textViewArr[i] == tv) {
                textViewArr[i].setSelected(true);
                imageViewArr[i].setSelected(true);
            } else {
                textViewArr[i].setSelected(false);
                imageViewArr[i].setSelected(false);
            }
        }
        if (imageView == arIv && imageView != null) {
            arIv.setSelected(true);
        } else {
            arIv.setSelected(false);
        }
    }

    /**
     * Maps tab ids to fragment indexes: home to 0, shop to 1, classify to 3, my to 4. The AR id
     * opens the picker without changing the fragment or tab state, and an unknown id does nothing.
     */
    private void onTabSelected(int viewId) {

        switch (viewId) {
            case R.id.main_homepage_rl:
                showFragment(0);
                setMargin(statusBarHeight, hight);
                setViewState(homepageTv, null);
                break;
            case R.id.main_ar_rl:
                startImagePicker(MainActivity.this);
                break;
            case R.id.main_shop_rl:
                showFragment(1);
                setMargin(statusBarHeight, hight);
                setViewState(shopTv, null);

                break;
            case R.id.main_classify_rl:
                showFragment(3);
                setMargin(statusBarHeight, hight);
                setViewState(classifyTv, null);

                break;
            case R.id.main_my_rl:
                showFragment(4);
                setMargin(statusBarHeight, hight);
                setViewState(myDayaTv, null);

                break;
        }
    }

    /**
     * Picker options below are copied into the picker intent as extras each time startImagePicker
     * runs.
     */
    private int maxCount = 9;          //可选择的最大图片个数
    private ImageItem firstImageItem = null;         //第一个默认选中的照片
    ArrayList<ImageItem> items;              //选择结果
    private boolean isShowBottomView = false;
    private boolean isShowDraft = false;              //是否显示选择草稿箱框
    private boolean isShowCamera = false;             //是否第一个图片显示为拍照
    private boolean isShowVideo = true;              //是否可以选择视频
    private boolean isStartDirect = false;
    /**
     * Presenter object passed to the picker through an intent extra, so it has to be serialisable
     * to survive the trip.
     */
    private RedBookCropPresenter imageLoaderProvider = new RedBookCropPresenter();


    /**
     * Opens the pick-and-crop screen; its results come back to onActivityResult under
     * IMAGE_PAIC_REQUEST_CODE and are sorted there by result code.
     */
    private void startImagePicker(Activity activity) {
        Intent starter = new Intent(activity, ImagePickAndCropActivity.class);
        starter.putExtra("ICropPickerBindPresenter", imageLoaderProvider);
        starter.putExtra("maxSelectedCount", maxCount);
        starter.putExtra("firstImageItem", firstImageItem);
        starter.putExtra("cropPicSaveFilePath", ImagePicker.cropPicSaveFilePath);
        starter.putExtra("isShowBottomView", isShowBottomView);
        starter.putExtra("isShowDraftDialog", isShowDraft);
        starter.putExtra("isShowCamera", isShowCamera);
        starter.putExtra("isShowVideo", isShowVideo);
        starter.putExtra("startDirect", isStartDirect);
        startActivityForResult(starter, IMAGE_PAIC_REQUEST_CODE);
    }

    /**
     * Keeps picker results apart from the login requests, which use request codes 2 and 3.
     */
    private final int IMAGE_PAIC_REQUEST_CODE = 0X66;

    /**
     * Decodes each listed file to a Bitmap, converts it into a Mat with Utils.bitmapToMat and
     * appends it to listImage. A missing file ends the loop at that point, but Mats already added
     * stay in the list.
     */
    public void initListImage2() {
        String[] imagepaths = new String[]{
                "/storage/emulated/0/mypath/photo2.jpg",
                "/storage/emulated/0/mypath/photo3.jpg"};
        try {
            for (int i = 0; i < imagepaths.length; i++) {
                FileInputStream pmap = new FileInputStream(imagepaths[i]);

                Bitmap img = BitmapFactory.decodeStream(pmap);
                Mat temp = new Mat(3, 4, CvType.CV_32FC3);
                Log.i(TAG, "initListImage2:  CV_8S = " + CvType.CV_8S + "\nCV_8UC3 = " + CvType.CV_8UC3 + "\nCV_8UC1 = " + CvType.CV_8UC1 + "\nCV_8UC4 = " + CvType.CV_8UC4);
                Utils.bitmapToMat(img, temp);
                Log.i(TAG, "initListImage2: " + temp.type());
                listImage.add(temp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        long[] tempobjadr = new long[listImage.size()];
        for (int i = 0; i < tempobjadr.length; i++) {
            tempobjadr[i] = listImage.get(i).getNativeObjAddr();
        }

        Mat matAddShape = new Mat();

        Vector<Mat> mDlistImage = getAllPhotoPath();
    }

    /**
     * Reads every file in the app's files directory under mypath as a grayscale Mat. It returns an
     * empty vector when external storage is not mounted or when listFiles returns null because the
     * directory is missing.
     */
    private Vector<Mat> getAllPhotoPath() {

        Vector<Mat> vectorPaths = new Vector<>();
        String sdDir = getFilesDir().getAbsolutePath() + File.separator + "mypath";
        File path = new File(sdDir);// 照片目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File[] files = path.listFiles();// 读取
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    Mat mat = Imgcodecs.imread(files[i].getAbsolutePath(), Imgcodecs.IMREAD_GRAYSCALE);

                    vectorPaths.add(mat);
                    Log.i(TAG, "getAllPhotoPath: " + files[i].getAbsolutePath());
                }
            }
        }
        return vectorPaths;
    }

    /**
     * Builds up across calls to initListImage2 and is never cleared here.
     */
    private List<Mat> listImage = new ArrayList<>();

    /**
     * Each call hides the existing fragments and then replaces the container with a fresh
     * instance, so fragment state is not kept between tab switches. Index 2 is added to the back
     * stack. An index outside 0 to 4 commits a transaction that only hides.
     */
    public void showFragment(int index) {
        ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (index) {
            case 0:
                mainFragment = new MainInfomationFragment();
                ft.replace(R.id.context, mainFragment);
                break;
            case 1:
                classifyFragment = new ClassifyFragment();
                ft.replace(R.id.context, classifyFragment);
                break;
            case 2:
                openCVCameraFragment = new OpenCVCameraFragment();
                ft.replace(R.id.context, openCVCameraFragment);
                ft.addToBackStack("openCVCameraFragment");
                break;
            case 3:
                // Order fragment is shown only when the stored sign-in state is "1". Otherwise
                // LoginActivity starts with request 2 and the transaction commits only the hides.
                // The "" default means a missing key is treated as signed out rather than giving
                // null.
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    orderFragment = new OrderFragment();
                    ft.replace(R.id.context, orderFragment);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case 4:
                myFragment = new MyFragment();
                ft.replace(R.id.context, myFragment);
                break;
        }
        // commitAllowingStateLoss avoids IllegalStateException when a switch happens after
        // onSaveInstanceState, at the cost of possibly losing that transaction if the activity is
        // restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login for the order tab returned 222, so the order fragment is shown directly, without
        // the sign-in check in showFragment.
        if (requestCode == 2 && resultCode == 222) {
            ft = getSupportFragmentManager().beginTransaction();
            hideFragment(ft);
            orderFragment = new OrderFragment();
            ft.replace(R.id.context, orderFragment);
            ft.commitAllowingStateLoss();
        } else if (requestCode == 3 && resultCode == 222) {
            onTabSelected(R.id.main_ar_rl);

        } else if (requestCode == 2 && resultCode == 0) {
            ft = getSupportFragmentManager().beginTransaction();
            hideFragment(ft);
            myFragment = new MyFragment();
            ft.replace(R.id.context, myFragment);
            setViewState(myDayaTv, null);
            ft.commitAllowingStateLoss();
        } else if (requestCode == IMAGE_PAIC_REQUEST_CODE && resultCode == 1433) {
            //多选回调
            items = (ArrayList<ImageItem>) data.getSerializableExtra("pickerResult");
            Intent intent = new Intent();
            // The first picked item decides the target: a video goes to ReleaseImageTagActivity
            // with its path, anything else to EditImageTagActivity. An empty result list would
            // throw IndexOutOfBoundsException at get(0).
            if (items.get(0).isVideo()) {
                intent.setClass(this, ReleaseImageTagActivity.class);
                intent.putExtra("from_video_path", items.get(0).path);
            } else {
                intent.setClass(this, EditImageTagActivity.class);
            }

            intent.putExtra("from_edit_imageTag", items);
            startActivity(intent);
        } else if (requestCode == IMAGE_PAIC_REQUEST_CODE && resultCode == RESULT_OK) {
            //单选回调
            String path = data.getStringExtra("IMG_PATH");
            ArrayList<ImageItem> items = new ArrayList<>();
            ImageItem image = new ImageItem();
            image.path = path;
            items.add(image);
            Intent intent = new Intent(this, EditImageTagActivity.class);
            intent.putExtra("from_edit_imageTag", items);
            startActivity(intent);
            Log.i(TAG, "onActivityResult: " + path);
        } else if (requestCode == IMAGE_PAIC_REQUEST_CODE && resultCode == 2) {
            //视频裁剪回调
            String path = data.getStringExtra("IMG_PATH");
            ArrayList<ImageItem> items = new ArrayList<>();
            ImageItem image = new ImageItem();
            image.path = path;
            items.add(image);
            Intent intent = new Intent(this, ReleaseImageTagActivity.class);
            intent.putExtra("from_video_path", path);
            intent.putExtra("from_edit_imageTag", items);
            startActivity(intent);
        }
    }


    /**
     * Hides each fragment field that has already been created; fields still null are skipped, so
     * this is safe to call before any fragment has been shown.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (myFragment != null) {
            ft.hide(myFragment);
        }
        if (classifyFragment != null) {
            ft.hide(classifyFragment);
        }
        if (openCVCameraFragment != null && aboutUsFragment != null) {
            ft.hide(aboutUsFragment);
        }
        if (orderFragment != null) {
            ft.hide(orderFragment);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_ar_iv:
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    onTabSelected(R.id.main_ar_rl);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.main_homepage_rl:
                onTabSelected(R.id.main_homepage_rl);
                break;
            case R.id.main_shop_rl:
                onTabSelected(R.id.main_shop_rl);
                break;
            case R.id.main_classify_rl:
                onTabSelected(R.id.main_classify_rl);
                break;
            case R.id.main_my_rl:
                onTabSelected(R.id.main_my_rl);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the camera fragment is visible, back is handed to its onBack; only when that
        // returns true is mainFragment put back in the container. In every other case back goes to
        // the double-press exit.
        if (openCVCameraFragment != null && openCVCameraFragment.isVisible()) {
            if (openCVCameraFragment.onBack()) {
                ft = getSupportFragmentManager().beginTransaction();
                hideFragment(ft);
                ft.replace(R.id.context, mainFragment);
                ft.commitAllowingStateLoss();
            }

        } else {
            exit();
        }
    }

    /**
     * Called once the start banner is dismissed. On N and later it adds a view the height of the
     * status bar, coloured colorPrimaryDark, at the top of the decor view, then sets the system
     * status bar to black with light-status-bar icons. On Lollipop to M it tries the Constants
     * helper, and if that returns false it adds a black bar view instead.
     */
    private void setStatBar() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(getWindow().getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            decorViewGroup.addView(statusBarView);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Constants.FlymeSetStatusBarLightMode(this, true)) {
                Eyes.setStatusBarLightMode(this, Color.BLACK);
            } else if (Constants.FlymeSetStatusBarLightMode(this, true)) {
                Eyes.setStatusBarLightMode(this, Color.BLACK);
            } else {
                ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
                View statusBarView = new View(getWindow().getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.black));
                decorViewGroup.addView(statusBarView);
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        com.torlemex.mr.jlt.tool.Log.e("onNewIntent----" + intent.getIntExtra("main", 0));
        if (intent.getIntExtra("main", 0) == 1) {
            onTabSelected(R.id.main_homepage_rl);

            actionbar_bottom.setVisibility(View.VISIBLE);
        } else if (intent.getIntExtra("main", 0) == R.id.main_classify_rl) {
            onTabSelected(R.id.main_classify_rl);

        } else if (intent.getIntExtra("main", 0) == R.id.main_shop_rl) {
            onTabSelected(R.id.main_shop_rl);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-measures the bottom bar 100 ms after resuming but only stores the value; the new
        // margin takes effect at the next tab switch that calls setMargin.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hight = actionbar_bottom.getHeight() * 4 / 5;
            }
        }, 100);

    }

    Uri[] images;

    private void initBanner() {
        Uri uri1 = Uri.parse("res://" + getPackageName() + "/" + R.drawable.seg_step_1);
        Uri uri2 = Uri.parse("res://" + getPackageName() + "/" + R.drawable.seg_step_2);
        Uri uri3 = Uri.parse("res://" + getPackageName() + "/" + R.drawable.seg_step_3);
        Uri uri4 = Uri.parse("res://" + getPackageName() + "/" + R.drawable.seg_step_4);
        images = new Uri[]{uri1, uri2, uri3, uri4};
        // keep one randomly chosen start image
        images = new Uri[]{images[(int) (Math.random() * images.length )]};
        setBanner();
    }


    /**
     * The cover layout is hidden at once. When the last page is selected, the banner flag is
     * stored and isstart is set; after that, the next idle scroll state hides the cover again and
     * calls setStatBar.
     */
    private void setBanner() {
        cover_ll = (LinearLayout) findViewById(R.id.cover_ll);
        cover_ll.setVisibility(View.GONE);
        Banner banner1 = (Banner) findViewById(R.id.banner_start);
        banner1.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner1.setImageLoader(new BannerImage());
        banner1.setImages(Arrays.asList(images));
        banner1.isAutoPlay(false);
        banner1.setIndicatorGravity(BannerConfig.CENTER);
        // Limit equal to the image count keeps every page alive while off screen.
        banner1.setOffscreenPageLimit(images.length);
        banner1.start();
        banner1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                com.torlemex.mr.jlt.tool.Log.e("position:" + position);
                if (images.length-1 == position) {
                    SharePreferUtil.putInt("banner", 1);
                    isstart = true;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (isstart) {

                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        cover_ll.setVisibility(View.GONE);
                        setStatBar();
                    }
                }
            }
        });

    }




    /**
     * 获取商品详情
     *
     * @param id
     */
    private void getGoodsDetail(String id) {
        // Posts product_id and hands the raw response to
        // GameManager.RequestGoodsDetailInfoCallback, or the literal "false" on failure, so the
        // Unity side has to treat that string as the error signal.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.COMMODITY_DETAIL), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestGoodsDetailInfoCallback", "false");

            }

            @Override
            public void onResponse(String response) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestGoodsDetailInfoCallback", response);
            }
        }, new OkHttpClientManager.Param("product_id", id));
    }

    /**
     * 获取促销商品
     *
     * @param storeid
     */
    private void getGoods(String storeid) {
        String url;
        // Query string is built by concatenation: route, store id, then the token parameter from
        // Constants followed by the app-wide token value.
        url = "https://api.shop.example/index.php?route=api/" + Constants.GETGOODSUNITY + "&store_id=" + storeid + Constants.api_token + XLHApplication.getInstance().Token;
        // Success and failure both go to GameManager.RequestBuoyInfoCallback, with the literal
        // "false" marking failure.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                UnityPlayer.UnitySendMessage("GameManager", "RequestBuoyInfoCallback", "false");
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("促销商品：" + response);
                UnityPlayer.UnitySendMessage("GameManager", "RequestBuoyInfoCallback", response);
            }
        });
    }

    private void getPano(String store_id) {
        // Posts store_id and relays the JSON, or "false" on failure, to
        // GameManager.RequestPanoramaInfoCallback.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.PANO), new OkHttpClientManager.ResultCallback<String>() {


            @Override
            public void onError(Request request, Exception exception) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", "false");
            }

            @Override
            public void onResponse(String responseJson) {
                com.torlemex.mr.jlt.tool.Log.d("全景图：" + responseJson);
                UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", responseJson);
            }
        }, new OkHttpClientManager.Param("store_id", store_id));


    }

    /**
     * 获取statusBar高度
     */

    private void getStatusBarHeight() {
        Resources resources = this.getResources();
        // getIdentifier returns 0 when the platform has no such dimension; the check then leaves
        // statusBarHeight at 0.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * 版本更新
     */
    private void updateAPP() {
        // Posts type "2" and parses the reply into the app-wide upAPP. Only code "0" continues.
        // The server version is parsed as an int and compared with Constants.VERSION, e.g. "12"
        // against 11 shows the dialog. is_force "1" sets the force flag before the dialog opens. A
        // non-numeric version or a null field lands in the catch and shows a parse-error toast;
        // network errors are ignored.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.UPDATE), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e(response);
                try {
                    XLHApplication.getInstance().upAPP = XLHApplication.getInstance().getGson().fromJson(response, UpAPP.class);
                    if (XLHApplication.getInstance().upAPP.getCode().equals("0")) {

                        int version = Integer.parseInt(XLHApplication.getInstance().upAPP.getData().getVersion());
                        com.torlemex.mr.jlt.tool.Log.e("versionName:" + XLHApplication.getInstance().packInfo.versionName);
                        com.torlemex.mr.jlt.tool.Log.e("versionCode:" + XLHApplication.getInstance().packInfo.versionCode);
                        com.torlemex.mr.jlt.tool.Log.e("version:" + version);
                        if (version > Constants.VERSION) {
                            if (XLHApplication.getInstance().upAPP.getData().getIs_force().equals("1")) {
                                XLHApplication.getInstance().is_force = true;
                            }
                            versionDialog.showDialog();

                        }

                    }
                } catch (Exception e) {
                    MyToast.showTextToast(MainActivity.this, "数据解析出错");
                    e.printStackTrace();
                }
            }
        }, new OkHttpClientManager.Param("type", "2"));
    }

    /**
     * 退出程序
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                isExit = false;
            }
        }

    };
    private boolean isExit = false;

    /**
     * The first press sets isExit, shows a toast and schedules the reset 2000 ms later. A second
     * press within that window finishes the activity and ends the process.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            MyToast.showTextToast(this, "再按一次退出程序");

            exitHandler.sendEmptyMessageDelayed(1, 2000);
        } else {
            MainActivity.this.finish();
            System.exit(0);
        }
    }

    @Override
    public void onSuccess(int requestCode) {
        showFragment(requestCode);
        if(requestCode == 0) {
            setViewState(homepageTv, null);
        }

    }

    @Override
    public void scanFragmentListener() {
        showFragment(2);
    }

    @Override
    public void SearchDataListener(List<MainDiscoverInfoBeanData> list) {
        MainNearInfomationFragment mainNearFragment=(MainNearInfomationFragment)getSupportFragmentManager().findFragmentById(R.id.context);
        mainNearFragment.updateListData(list);
    }
}
