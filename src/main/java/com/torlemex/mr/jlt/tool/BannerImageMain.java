package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

// Home and category banners: full image addresses, cropped to fill the banner.
public class BannerImageMain extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // centerCrop fills the whole banner and cuts off whatever overflows its shape.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
