/*
 * Shows an app-upgrade dialog built from the version data held on the application instance, then
 * either installs a package that is already downloaded or downloads it first. The path of a
 * finished download is saved in shared preferences under "appversionPath". Both showDialog and the
 * upgrade button read it to choose between downloading and installing. While downloading, the
 * button is detached and progress reaches it through a Handler; success installs and closes the
 * dialog, failure restores the button's label and listener.
 */
package com.torlemex.mr.jlt.tool.upapp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.ProgressDialog;

import java.io.File;

public class VersionDialog implements ProgressDialog {
    private ImageView force_iv;
    private TextView upgrade_now, version_content_tv, showVersion_id;
    private Dialog versionDialog;
    private View.OnClickListener upgradeListener;
    private Activity context;
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * The dialog and its views are built once here, so showDialog can be called repeatedly on the
     * same instance.
     */
    public VersionDialog(Activity context) {
        this.context = context;

        createDialog();
    }

    /**
     * 创建dialog
     */
    private void createDialog() {
        versionDialog = new Dialog(context, R.style.Transparent);
        versionDialog.setContentView(R.layout.version_up_layout);
        force_iv = versionDialog.findViewById(R.id.force_iv);
        upgrade_now = versionDialog.findViewById(R.id.upgrade_now);
        version_content_tv = versionDialog.findViewById(R.id.version_content_tv);
        showVersion_id = versionDialog.findViewById(R.id.showVersion_id);
        version_content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        force_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        upgrade_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved path whose file no longer exists is treated like no download at all.
                File file = new File(SharePreferUtil.getString("appversionPath", ""));
                if (!file.exists()) {
                    // Here this is the anonymous listener itself, kept so onDownloadFailed can
                    // reattach it.
                    upgradeListener = this;
                    // Detaching the listener keeps further taps from starting a second download
                    // while one is running.
                    upgrade_now.setClickable(false);
                    upgrade_now.setOnClickListener(null);
                    downloadAPP(XLHApplication.getInstance().upAPP.getData().getUrl());
                } else {
                    InstallApk.installApk(context, SharePreferUtil.getString("appversionPath", ""));
                }
            }
        });
    }

    @Override
    public void showDialog() {
        // The label is recomputed on every show, since a download may have finished after the last
        // one.
        File file = new File(SharePreferUtil.getString("appversionPath", ""));
        if (!file.exists()) {
            upgrade_now.setText("立即下载");
        } else {
            upgrade_now.setText("立即安装");
        }
        // For a forced update the close icon is hidden and back or outside taps cannot cancel,
        // leaving upgrade as the only action.
        if (XLHApplication.getInstance().is_force) {
            versionDialog.setCancelable(false);
            force_iv.setVisibility(View.GONE);
        } else {
            force_iv.setVisibility(View.VISIBLE);
        }
        showVersion_id.setText("新版：" + XLHApplication.getInstance().upAPP.getData().getShow_version());
        version_content_tv.setText(XLHApplication.getInstance().upAPP.getData().getDescription());
        versionDialog.show();
    }

    @Override
    public void dismissDialog() {
        versionDialog.dismiss();
    }

    /**
     * Created without a Looper, so it delivers on the thread that constructed this dialog; the
     * progress percentage travels as the message's what code.
     */
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, what 42 shows "下载中:42%", and 100 shows the finished label.
            if (msg.what == 100) {
                upgrade_now.setText("下载完成");
            } else {
                upgrade_now.setText("下载中:" + msg.what + "%");
            }
        }
    };

    private void downloadAPP(String uri) {
        OkHttpClientManager.getInstance().downloadAsyn(uri, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String fileName) {
                // Saving the full path makes the next show or tap install this file instead of
                // downloading again.
                SharePreferUtil.putString("appversionPath", Constants.AppPath + fileName);
                InstallApk.installApk(context, Constants.AppPath + fileName);
                Log.e("下载成功" + fileName);
                dismissDialog();
            }

            @Override
            public void onDownloading(int progress) {
                Log.e("下载中：" + progress);
                // Progress is relayed through the Handler rather than set on the button here.
                viewHandler.sendEmptyMessage(progress);
            }

            @Override
            public void onDownloadFailed() {
                Log.e("下载错误：");
                viewHandler.removeCallbacksAndMessages(null); // progress still queued would cover the text
                upgrade_now.setText("立即下载");
                upgrade_now.setOnClickListener(upgradeListener);
            }

        }, Constants.AppPath);
    }
}
