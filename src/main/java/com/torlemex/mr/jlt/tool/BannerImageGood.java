package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

// Product gallery: full image addresses, fitted whole so no part of the product is cut off.
public class BannerImageGood extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // fitCenter shows the whole image inside the view, leaving empty bands instead of
        // cropping.
        Glide.with(context).load(path).fitCenter().into(imageView);
    }
}
