/*
 * Settings screen: a push switch stored in shared preferences and applied to JPush, a cache-size
 * readout with a clear action, an update check against version info held by the application
 * object, a link to the user agreement, and a logout flow. Logout goes through a confirmation
 * dialog, then a server call whose successful response wipes stored preferences except for a few
 * keys written back, and closes the screen with result code 444. The base class's loading dialog
 * stays up for the whole logout request.
 */
package com.torlemex.mr.jlt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.FormatSize;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.tool.upapp.VersionDialog;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_top_left;
    private Switch push_switch;
    private RelativeLayout clean_data_rl;
    private TextView sign_out,cache_occupancy_tv;
    /**
     * Built once in initialization and reused by every update-check click.
     */
    public VersionDialog versionDialog;


    @Override
    public int intiLayout() {
        return R.layout.setting_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("账户安全");
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);
        ll_top_left.setOnClickListener(this);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        clean_data_rl = (RelativeLayout) findViewById(R.id.clean_data_rl);
        sign_out = (TextView) findViewById(R.id.sign_out);
        versionDialog = new VersionDialog(SettingActivity.this);
        cache_occupancy_tv = (TextView) findViewById(R.id.cache_occupancy_tv);

        push_switch = (Switch) findViewById(R.id.push_open_close);
        // Push counts as on when the preference has never been written.
        boolean isPush = SharePreferUtil.getBoolean("ispush", true);
        push_switch.setChecked(isPush);
        // The listener is attached after setChecked, so restoring the saved state does not fire it
        // and call JPush again.
        push_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ispush) {
                // The preference and the JPush state change together, so the switch shows the same
                // state the next time this screen opens.
                if (ispush) {
                    SharePreferUtil.putBoolean("ispush", true);
                    JPushInterface.resumePush(XLHApplication.getInstance());//恢复接受推送
                } else {
                    SharePreferUtil.putBoolean("ispush", false);
                    JPushInterface.stopPush(XLHApplication.getInstance());//停止接受推送
                }
            }
        });


        findViewById(R.id.version_upgrades_id_rl).setOnClickListener(this);
        findViewById(R.id.user_protocol_rl).setOnClickListener(this);
        TextView versioncode = (TextView) findViewById(R.id.versioncode);
        versioncode.setText("当前版本"+XLHApplication.getInstance().packInfo.versionName);
        clean_data_rl.setOnClickListener(this);
        sign_out.setOnClickListener(this);

        //计算缓存的大小
        long fileSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();//以byte为单位
        long xlhFileSize = FormatSize.getFolderSize(new File(Constants.XLHPath));
        // The total is the Fresco disk cache plus the app's own folder, both in bytes, which is
        // why the clear action below empties both.
        cache_occupancy_tv.setText(FormatSize.getFormatSize((fileSize + xlhFileSize)));
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.sign_out:
                alertDialod();
                break;
            case R.id.user_protocol_rl:
                intent = new Intent(SettingActivity.this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.version_upgrades_id_rl:
                // A null upAPP is reported as a failure to read the version.
                if(XLHApplication.getInstance().upAPP!=null){
                    // getVersion is a string parsed to an int, and a non-numeric value throws
                    // NumberFormatException here. Example: a server version 12 against
                    // Constants.VERSION 11 opens the dialog, while 11 against 11 reports that the
                    // app is up to date.
                    int version_int = Integer.parseInt(XLHApplication.getInstance().upAPP.getData().getVersion());
                    if(version_int > Constants.VERSION){
                        // Only the value "1" sets the application-wide force flag before the
                        // dialog opens; any other value leaves the flag as it already was.
                        if(XLHApplication.getInstance().upAPP.getData().getIs_force().equals("1")){
                            XLHApplication.getInstance().is_force = true;
                        }
                        versionDialog.showDialog();
                    }else{
                        MyToast.showTextToast(SettingActivity.this, "已是最新版本");
                    }
                }else{
                    MyToast.showTextToast(SettingActivity.this, "版本读取失败");
                }
                break;
            case R.id.clean_data_rl://清除缓存
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // clearCaches empties Fresco's memory and disk caches; the label is then set to
                // zero directly instead of being measured again.
                imagePipeline.clearCaches();
                cache_occupancy_tv.setText(FormatSize.getFormatSize(0.0));
                FormatSize.deleteFolderFile(Constants.XLHPath, true);
                break;
        }
    }

    /***
     * 退出提示
     */
    public void alertDialod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can only be closed with one of its two buttons.
        builder.setMessage("是否退出登录?")
                .setCancelable(false)
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The loading dialog stays up until one of the logout callbacks
                                // dismisses it.
                                showDialog();
                                logout();

                            }
                        })
                .setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dismissDialog();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**退出登录*/
    private void logout(){
        OkHttpClientManager.getInstance().getAsyn(XLHApplication.getInstance().SETURL(Constants.logout), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure only the loading dialog is closed; the user stays logged in and the
                // screen stays open.
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("退出登录:" + response);
                XLHApplication.getInstance().collectionManager = null;
                // The token is read before clearAll so it can be written back afterwards; reading
                // it after the wipe would return the empty default.
                String registrationID = SharePreferUtil.getString("token", "");
                SharePreferUtil.clearAll();
                // The result code is set before finish so the calling screen receives 444.
                setResult(444);
                SharePreferUtil.putString("token", registrationID);
                // After the wipe only token, banner set to 1 and isAddress set to "false" remain;
                // every other preference, ispush included, is gone, so push reads as on again by
                // default.
                SharePreferUtil.putInt("banner", 1);
                SharePreferUtil.putString("isAddress", "false");
                dismissDialog();
                finish();
            }
        });
    }
}
