// Stand-in for Matisse (com.zhihu.matisse 0.5.x), not served at a matching API: only the members this app calls.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

// Loads the picker grid's thumbnails.
public interface ImageEngine {
    /**
     * Takes a path and no placeholder, where Matisse's takes a placeholder Drawable and a Uri.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, String path);
}
