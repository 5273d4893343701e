/*
 * Plays one case video in the JZVD player, using the title and path from the intent extras.
 * Relative paths are resolved against CASE_HOST before setUp and startVideo. Back presses go to
 * the player first, and every player is released when the screen pauses.
 */
package com.torlemex.mr.jlt.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.torlemex.mr.jlt.R;

/**
 * 案例赏析视频播放
 */
public class PlayerActivity extends AppCompatActivity {
    // host of the case pictures and videos (the same as RecyclerAdapter's case images)
    private static final String CASE_HOST = "http://site.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_player);
        String video = getIntent().getStringExtra("CaseAppreciation_video");
        // A path such as "videos/a.mp4" becomes CASE_HOST + "videos/a.mp4". Anything starting with
        // "http", including "https", is kept as is, and a null extra passes through unchanged.
        if (video != null && !video.startsWith("http")) {
            video = CASE_HOST + video;
        }
        JzvdStd player = findViewById(R.id.jz_player);
        player.setUp(video, getIntent().getStringExtra("CaseAppreciation_Title"));
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the press itself, for example by
        // leaving full screen.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not restarted on return, because only onCreate starts it.
        Jzvd.releaseAllVideos();
    }
}
