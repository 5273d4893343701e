/*
 * Sets up process-wide services at startup and holds state that activities reach through
 * getInstance. onCreate records the instance, starts Fresco and JMessage, builds a
 * CollectionManager when a signed-in user id is stored, tracks activities in activityManager,
 * loads the area list from assets and starts fetching the API token. SETURL and SETURL_MEDIA build
 * request addresses from SERVER; only SETURL appends the current Token, which getToken fills in
 * asynchronously.
 */
package com.torlemex.mr.jlt;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.activity.collection.CollectionManager;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.activity.tools.ActivityManager;
import com.torlemex.mr.jlt.mode.CityMode;
import com.torlemex.mr.jlt.mode.MessaeData;
import com.torlemex.mr.jlt.mode.UpAPP;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import cn.jpush.im.android.api.JMessageClient;

public class XLHApplication extends Application {

    /** The shop server's address; the setting jlt.server points the app at another one (README). */
    public static final String SERVER = System.getProperty("jlt.server", "https://api.shop.example/");

    /**
     * Set in onCreate; getInstance returns null before the framework has created the application.
     */
    private static XLHApplication instance;
    private Gson gson = new Gson();
    /**
     * Empty until the api/token answer arrives, so URLs built by SETURL before then carry an empty
     * token.
     */
    public String Token = "";
    public AddSuccessMode addSuccessMode;
    public CollectionManager collectionManager;
    public BDLocation bdLocation;
    public MessaeData messaeData;
    public UpAPP upAPP;
    public CityMode cityMode;
    public int cartNum;
    public boolean is_force;
    public float density;
    public PackageInfo packInfo;
    public Handler activityMessageHandler;
    public Handler fragmentMessageHandler;
    public ActivityManager activityManager = new ActivityManager();

    public static XLHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // If the lookup fails, packInfo stays null and its readers must allow for that.
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        JMessageClient.init(this);
        String userId = SharePreferUtil.getString("user_id", "");
        // The manager is built only for signed-in state "1" with a non-empty user_id; otherwise
        // collectionManager stays null.
        if (SharePreferUtil.getString("signstate", "").equals("1") && !userId.equals("")) {
            collectionManager = new CollectionManager(userId);
        }
        // Each created activity is pushed and each destroyed one popped, so activityManager
        // follows the live activities; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityManager.pushActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityManager.popActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // The stream is closed automatically; on an IOException cityMode stays null.
        try (Reader in = new InputStreamReader(getAssets().open("city.json"), "UTF-8")) { // the address picker's areas
            cityMode = gson.fromJson(in, CityMode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getToken();
    }

    public String SETURL(String route) {
        // E.g. route "product/reviews" gives SERVER + "index.php?route=api/product/reviews"
        // followed by Constants.api_token and the token.
        return SERVER + "index.php?route=api/" + route + Constants.api_token + Token;
    }

    public String SETURL_MEDIA(String route) {
        return SERVER + "media/index.php?route=api/" + route;
    }

    public Gson getGson() {
        return gson;
    }

    /** Fetches the API token that every call carries (api/token answers {"api_token": ...}). */
    public void getToken() {
        // Token is replaced only when the body parses as JSON with an api_token string; otherwise
        // the body is logged and the old token kept.
        OkHttpClientManager.getInstance().postAsyn(SERVER + "index.php?route=api/token", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("token: " + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Token = new JSONObject(response).getString("api_token");
                } catch (Exception e) {
                    Log.e("token: " + response);
                }
            }
        });
    }
}
