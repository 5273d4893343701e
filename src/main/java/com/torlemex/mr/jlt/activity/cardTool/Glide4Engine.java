/*
 * Lets Matisse load its thumbnails with Glide 4, each decoded at resize by resize pixels and
 * centre-cropped to fill the square.
 */
package com.torlemex.mr.jlt.activity.cardTool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

// Matisse thumbnails loaded with Glide 4.
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().override(resize, resize).centerCrop())
                .into(imageView);
    }
}
