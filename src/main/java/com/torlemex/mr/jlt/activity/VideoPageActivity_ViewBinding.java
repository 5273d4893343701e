/*
 * Connects VideoPageActivity's two @BindView fields to their views and clears them again; the
 * one-argument constructor searches the activity window's decor view.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.view.VerticalViewPager;

public class VideoPageActivity_ViewBinding implements Unbinder {
    private VideoPageActivity target;

    public VideoPageActivity_ViewBinding(VideoPageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VideoPageActivity_ViewBinding(VideoPageActivity target, View source) {
        this.target = target;

        // Fails with an error naming the field if the id is missing or the view has another type.
        target.vvpBackPlay = Utils.findRequiredViewAsType(source, R.id.vvp_back_play, "field 'vvpBackPlay'", VerticalViewPager.class);
        target.srlPage = Utils.findRequiredViewAsType(source, R.id.srl_page, "field 'srlPage'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        VideoPageActivity target = this.target;
        // A second unbind call throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vvpBackPlay = null;
        target.srlPage = null;
    }
}
