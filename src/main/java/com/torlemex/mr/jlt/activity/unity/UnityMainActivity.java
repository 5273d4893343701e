/*
 * Hosts a UnityPlayer as the whole content view and forwards lifecycle, focus, configuration and
 * input events to it. Its public methods answer the GameManager object through
 * UnityPlayer.UnitySendMessage. onCreate reads the scene name, store id, card id and panorama
 * strings from the intent. Later calls use these values to post requests through
 * OkHttpClientManager, whose callbacks pass the reply body back to GameManager, or the string
 * "false" on error. viewHandler carries closing, exit-timer and progress-dialog messages, and
 * isOnPause links BackFromUnity to the process exit in onPause.
 */
package com.torlemex.mr.jlt.activity.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.unity3d.player.UnityPlayer;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.ShopActivity;
import com.torlemex.mr.jlt.mode.ARDecorate;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.DownLoadPic;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.view.UnityProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMainActivity extends Activity {
    public UnityPlayer mUnityPlayer;
    /**
     * Only message 1, sent by BackFromUnity, sets this flag; onPause then ends the process unless
     * the scene is VirtualStore.
     */
    private boolean isOnPause = false;
    private final String TAG = UnityMainActivity.class.getSimpleName();
    String sceneName;
    public String storeId;
    public String business_id;
    public String panoramaGroupInfo;

    public String ShowPanoramaFunc;
    public String RequestPanoramaInfoCallback;
    /**
     * viewHandler messages 5 and 6 show and hide this dialog.
     */
    public UnityProgressBar unityProgressBar;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        Log.i(TAG, "onCreate: start unity is done");
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(aSavedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // A newly constructed activity always has a null field here, so each onCreate builds a new
        // player.
        if (mUnityPlayer == null)
        {
            com.torlemex.mr.jlt.tool.Log.e("初始化：mUnityPlayer");
            mUnityPlayer = new MyUnityPlayer(this);
        }

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Absent extras leave these fields null.
        sceneName = getIntent().getStringExtra("sceneName");
        storeId = getIntent().getStringExtra("storeid");
        business_id = getIntent().getStringExtra("business_card_id");
        panoramaGroupInfo = getIntent().getStringExtra("panorama_Group_Info");
        RequestPanoramaInfoCallback = getIntent().getStringExtra("RequestPanoramaInfoCallback");


        com.torlemex.mr.jlt.tool.Log.e("sceneName:" + sceneName + "------storeId:" + storeId);

        unityProgressBar = new UnityProgressBar(this);

        Log.d(TAG, "onCreate: " + panoramaGroupInfo);
        // The panorama is sent to Unity right away only when the intent carried
        // panorama_Group_Info.
        if (panoramaGroupInfo != null)
            intoPanoramaGroup();
    }

    //从Unity返回，关闭界面
    public void BackFromUnity()
    {
        // Closing goes through viewHandler, so finish and the isOnPause flag are handled on the
        // handler's thread, whatever thread calls this.
        viewHandler.sendEmptyMessage(1);
    }

    //请求名片信息
    public void RequestARCardInfo()
    {
        getbrochurePics(business_id);
    }

    //播放视频
    public void PlayVideo(String videoPath) {
        // The video screen receives Constants.IMAGE with the given path appended, as extra
        // videoPath.
        startActivity(new Intent(UnityMainActivity.this, VideoPlayerActivity.class).putExtra("videoPath", Constants.IMAGE + videoPath));
    }

    //请求图片
    public void RequestPicture(String url) {
        DownLoadPic.SaveImageFromDataSource(url, 0, null, 0);
    }

    //场景信息获取
    public void RequestSceneName() {
        com.torlemex.mr.jlt.tool.Log.e("场景信息获取:" + sceneName);
        // Two replies are sent in order: the scene name, then the panorama callback string taken
        // from the intent.
        UnityPlayer.UnitySendMessage("GameManager", "RequestSceneNameCallBack", sceneName);
        UnityPlayer.UnitySendMessage("GameManager", "ShowPanoramaFunc", RequestPanoramaInfoCallback);

    }

    //商品跳转界面
    public void ShowNativeGoodsDetailInfo(String goodsID) {
        com.torlemex.mr.jlt.tool.Log.e("商品ID：" + goodsID);
        // An empty id skips the detail screen, but this activity finishes either way.
        if (!goodsID.equals(""))
            startActivity(new Intent(UnityMainActivity.this, GoodsDetailsActivity.class).putExtra("product_id", goodsID));
        finish();
    }

    //店铺跳转界面
    public void RequestStoreInfo(String store_id) {
        startActivity(new Intent(UnityMainActivity.this, ShopActivity.class).putExtra("Store_id", store_id));
        // This activity finishes once the shop screen has been started.
        finish();
    }

    /**
     * UniyHUD提示框
     */
    public void showToast(String msg, int time) {
        // time is used directly as the Toast duration.
        Toast.makeText(UnityMainActivity.this, msg, time).show();
    }

    public void RequestProductDetailInfo(String productID) {
        // An empty id shows a toast and sends nothing back to GameManager.
        if (!productID.equals(""))
            getGoodsDetail(productID);
        else
            MyToast.showTextToast(this, "商品信息不全");
    }

    /**
     * 请求全景图
     */
    public void RequestPanoramaInfo() {
        getPano(storeId);

    }

    /**
     * 请求纹理
     */
    public void RequestTextures(String proType) {
        com.torlemex.mr.jlt.tool.Log.e("=============" + proType);
        String category_id = proType;
        // Known surface names map to fixed category ids, and any other string is sent unchanged as
        // the id. For example, "wall" becomes "143" while "500" stays "500".
        switch (proType) {
            case "floor":
                category_id = "142";
                break;
            case "wall":
                category_id = "143";
                break;
            case  "ceiling":
                category_id = "337";
                break;
        }
        getARDecorateData(category_id);
    }

    //进入全景图
    public void intoPanoramaGroup() {
        Log.e("intoPanoramaGroup", "intoPanoramaGroup: " + panoramaGroupInfo);
        // Passes the intent string on as is, without making a request.
        UnityPlayer.UnitySendMessage("GameManager", "ShowPanoramaFunc", panoramaGroupInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only logged; getIntent and the fields read in onCreate keep their
        // earlier values.
        com.torlemex.mr.jlt.tool.Log.e("onNewIntent----" + intent.getIntExtra("main", 0));
    }

    @Override
    protected void onDestroy() {
        // The player is shut down before the activity's own teardown runs.
        mUnityPlayer.quit();
        com.torlemex.mr.jlt.tool.Log.e("unityonDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        // Ends the process when BackFromUnity started the close and the scene is not VirtualStore.
        // For example, scene "NameCard" followed by BackFromUnity gives finish, then onPause, then
        // System.exit(0).
        if(!sceneName.equals("VirtualStore") && isOnPause)
            System.exit(0);
        com.torlemex.mr.jlt.tool.Log.e("unityonPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.torlemex.mr.jlt.tool.Log.e("unityonStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go to Unity here; key down and key up events reach it
        // through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unity's return value decides whether the key counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    /**
     * True during the two seconds after a first exit() call.
     */
    private boolean isExit = false;
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Code 1 closes the screen, 8 ends the exit window, and 5 and 6 show and hide the
            // progress dialog. Other codes are ignored.
            switch (msg.what) {
                case 1:
                    // Set before finish so that the onPause that follows sees it.
                    isOnPause =true;
                    finish();
                    Log.i(TAG, "handleMessage: UnityMainActivity.this.finish()");
                    break;
                case 8: // 处理再点返回
                    isExit = false;
                    break;
                case  5:
                    unityProgressBar.showDialog();
                    break;
                case 6:
                    unityProgressBar.dismissDialog();
                    break;

            }
        }
    };

    /**
     * 再点一次退出整个程序
     */
    private void exit() {
        // The first call arms isExit and schedules code 8 in 2000 ms to reset it. A second call
        // inside that window finishes the activity and ends the process.
        if (!isExit) {
            isExit = true;
            MyToast.showTextToast(UnityMainActivity.this, "再按一次退出程序");
            /**
             * 2s 内未按第二次 重新定时
             */
            viewHandler.sendEmptyMessageDelayed(8, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 请求商品信息
     */
    private void getGoodsDetail(String productId) {
        String url = XLHApplication.getInstance().SETURL(Constants.COMMODITY_DETAIL);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure is reported as the string "false" on the same callback.
                UnityPlayer.UnitySendMessage("GameManager", "RequestProductDetailInfoCallBack", "false");
            }

            @Override
            public void onResponse(String data) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestProductDetailInfoCallBack", data);
            }
        }, new OkHttpClientManager.Param("product_id", productId));
    }

    /**
     * 获取名片请求
     */
    private void getbrochurePics(String business_card_id) {

        String url = XLHApplication.getInstance().SETURL(Constants.businesscard);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestARCardInfoCallback", "false");
            }

            @Override
            public void onResponse(String data) {
                com.torlemex.mr.jlt.tool.Log.e("扫描请求数据:" + data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    JSONObject cardData = jsonObject.getJSONObject("data");
                    // Only the data object is forwarded. A reply that fails to parse is only
                    // printed, so GameManager then gets no callback.
                    UnityPlayer.UnitySendMessage("GameManager", "RequestARCardInfoCallback", cardData.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new OkHttpClientManager.Param("business_card_id", business_card_id));

    }

    private void getPano(String storeId) {

        String url = XLHApplication.getInstance().SETURL(Constants.PANO);

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", "false");

            }

            @Override
            public void onResponse(String data) {
                com.torlemex.mr.jlt.tool.Log.d("全景图：" + data);
                // The raw reply body goes through without parsing.
                UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", data);
            }
        }, new OkHttpClientManager.Param("store_id", storeId));

    }

    /**
     * 获取装修纹理列表字符
     */
    private void getARDecorateData(String id) {
        String url = XLHApplication.getInstance().SETURL(Constants.CATEGORYLIST);
        com.torlemex.mr.jlt.tool.Log.d("装修请求地址:" + url);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error only shows a toast; nothing is sent to GameManager.
                MyToast.showTextToast(UnityMainActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String data) {
                com.torlemex.mr.jlt.tool.Log.e("装修返回:" + data);
                ARDecorate ardc = XLHApplication.getInstance().getGson().fromJson(data, ARDecorate.class);
                // Any code ending in "0", such as "0" or "200", is accepted; for any other code
                // nothing is downloaded.
                if (ardc.getCode().endsWith("0")) {
                    for (int i = 0; i < ardc.getData().getProducts().size(); i++) {
                        // Starts one download per product thumbnail, each given the whole parsed
                        // result and its index i.
                        DownLoadPic.SaveImageFromDataSource(Constants.IMAGE + ardc.getData().getProducts().get(i).getThumb(), 1, ardc, i);
                    }
                }
            }
        }, new OkHttpClientManager.Param("category_id", id));
    }

    //请求全景
    private void RequestPanoramaInfo(int id) {
        String url = XLHApplication.getInstance().SETURL(Constants.PANO);
        com.torlemex.mr.jlt.tool.Log.d("装修请求地址:" + url);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                UnityPlayer.UnitySendMessage("GameManager", "ShowPanoramaFunc", "false");
            }

            @Override
            public void onResponse(String data) {
                com.torlemex.mr.jlt.tool.Log.e("装修返回:" + data);
                // The reply body is sent with "4" prepended, so "{...}" arrives as "4{...}".
                UnityPlayer.UnitySendMessage("GameManager", "ShowPanoramaFunc", "4"+ data);
            }
        }, new OkHttpClientManager.Param("store_id", id + ""));
    }
}
