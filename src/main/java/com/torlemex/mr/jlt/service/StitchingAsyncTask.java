/*
 * Runs BiuClass.stitch off the UI thread behind a blocking progress dialog and, on success, opens
 * the Unity panorama scene for the stitched path. The constructor shows the dialog, doInBackground
 * does the stitch with the first parameter object, and onPostExecute dismisses the dialog, shows
 * the result and switches activity.
 */
package com.torlemex.mr.jlt.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlemex.mr.jlt.BiuClass;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.mode.StitchingAsyncTaskParams;

public class StitchingAsyncTask extends AsyncTask<StitchingAsyncTaskParams,Void,Integer>{

    private Activity activity;
    private ProgressDialog dialog;
    private ImageView imageView;
    private String path;


    public StitchingAsyncTask(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;

        // The dialog appears at construction and the user cannot cancel it, so the task must be
        // executed after it is created or the dialog stays up.
        dialog = new ProgressDialog(activity);
        dialog.setTitle("正在融合图片");
        dialog.setCancelable(false);
        dialog.show();

    }

    //在后台做一些耗时的操作
    @Override
    protected Integer doInBackground(StitchingAsyncTaskParams... args) {
        Log.i("", "doInBackground: ");
        // path is kept in a field so onPostExecute can pass it on; only args[0] is read.
        path = args[0].path;
        return BiuClass.stitch(path, args[0].imageArray);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        Log.i("", "onProgressUpdate: ");
    }

    @Override
    protected void onPostExecute(Integer stitchStatus) {
        super.onPostExecute(stitchStatus);

        dialog.dismiss();
        Log.i("", "onPostExecute: ");

        Log.i("onPostExecute", stitchStatus == 1 ? "融合成功" : "融合失败");
        Toast.makeText(activity, stitchStatus == 1 ? "融合成功" : "融合失败", Toast.LENGTH_SHORT).show();

        // Only a status of 1 counts as success. E.g. path "/sdcard/p.jpg" is sent as
        // panorama_Group_Info "1/sdcard/p.jpg", and the current activity is finished.
        if (stitchStatus == 1) {
            activity.startActivity(new Intent(activity, UnityMainActivity.class).putExtra("storeid", "null").putExtra("sceneName", "PanoramaView")
                    .putExtra("panorama_Group_Info", "1" + path));
            activity.finish();
        }
    }
}
