package com.torlemex.mr.jlt;

import android.app.Application;

import com.google.gson.Gson;
import com.torlemex.mr.jlt.tool.Constants;

public class XLHApplication extends Application {

    /** The shop server's address; the setting jlt.server points the app at another one (README). */
    public static final String SERVER = System.getProperty("jlt.server", "https://api.shop.example/");

    private static XLHApplication instance;
    private Gson gson = new Gson();
    public String Token = "";

    public static XLHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String SETURL(String route) {
        return SERVER + "index.php?route=api/" + route + Constants.api_token + Token;
    }

    public Gson getGson() {
        return gson;
    }
}
