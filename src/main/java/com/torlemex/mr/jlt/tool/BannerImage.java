package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

// Banner pictures given as Uris: web addresses, or "res://<package>/<id>" for the app's own drawables.
public class BannerImage extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object model = path;
        if (path instanceof Uri && "res".equals(((Uri) path).getScheme())) {
            // The last segment must be the numeric drawable id; anything else throws
            // NumberFormatException.
            model = Integer.valueOf(((Uri) path).getLastPathSegment());
        }
        Glide.with(context).load(model).into(imageView);
    }
}
