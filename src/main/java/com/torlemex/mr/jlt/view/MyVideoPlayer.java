package com.torlemex.mr.jlt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torlemex.mr.jlt.R;

import cn.jzvd.JzvdStd;

// JiaoZi's standard player with a swipe hint over it (rl_touch_help, hidden by a tap); thumbImageView is the
// poster image under its pre-7.x name.
public class MyVideoPlayer extends JzvdStd {
    public View rl_touch_help;
    public ImageView thumbImageView;

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain rl_touch_help, or init fails when it sets the click listener.
        return R.layout.my_video_player;
    }

    // Runs from the super constructor: no field initialisers above, or they would undo these assignments.
    @Override
    public void init(Context context) {
        super.init(context);
        // Aliases posterImageView, so both names refer to the same view.
        thumbImageView = posterImageView;
        rl_touch_help = findViewById(R.id.rl_touch_help);
        // A tap hides the hint, and nothing in this class shows it again.
        rl_touch_help.setOnClickListener(v -> v.setVisibility(GONE));
    }
}
