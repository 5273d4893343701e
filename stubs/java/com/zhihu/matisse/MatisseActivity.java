// Stand-in for Matisse (com.zhihu.matisse 0.5.x), not served at a matching API: only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ypx.imagepicker.activity.crop.ImagePickAndCropActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

// The ypx stand-in's grid, limited to the chosen image types; returns RESULT_OK with the chosen paths.
public class MatisseActivity extends ImagePickAndCropActivity {
    static final String EXTRA_THEME = "extra_theme";
    static final String EXTRA_MIME_TYPES = "extra_mime_types";
    static ImageEngine imageEngine;

    private List<String> mimeTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        mimeTypes = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean accepts(ImageItem item) {
        return mimeTypes.contains(item.mimeType);
    }

    @Override
    protected void displayThumbnail(ImageView imageView, ImageItem item, int size) {
        if (imageEngine != null) imageEngine.loadThumbnail(this, size, imageView, item.path);
    }

    @Override
    protected void onPicked(ArrayList<ImageItem> picked) {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : picked) paths.add(item.path);
        // Only the paths go back, where Matisse also returns the chosen Uris and the
        // original-image flag.
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }
}
