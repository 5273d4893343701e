/*
 * Plays a video requested from a Unity scene, taking the path from the "videoPath" extra with an
 * empty title. Unlike PlayerActivity, it adds no host prefix. Back presses and pausing behave the
 * same way.
 */
package com.torlemex.mr.jlt.activity.unity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.torlemex.mr.jlt.R;

/**
 * Unity场景里点播的视频
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_player);
        JzvdStd player = findViewById(R.id.jz_player);
        // The path is used as given and is null if the extra is missing.
        player.setUp(getIntent().getStringExtra("videoPath"), "");
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
