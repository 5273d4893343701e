/*
 * Entry screen: goes full screen, waits one second, then opens MainActivity or SplashActivity
 * depending on a saved flag, and closes itself.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;

import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

public class WelcomeActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.act_welcome;
    }

    @Override
    protected void initialization() {
        //设置沉浸式状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The flag defaults to 0, so a missing value, or any value other than 1, routes to
                // SplashActivity.
                if (SharePreferUtil.getInt("banner", 0)  == 1){
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                }else{
                    startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
                }
                // Finishing keeps this screen off the back stack.
                finish();
            }
        }, 1000);
    }
}
