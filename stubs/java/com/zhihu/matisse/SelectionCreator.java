// Stand-in for Matisse (com.zhihu.matisse 0.5.x), not served at a matching API: only the members this app calls.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.Set;

// Collects the picker options; countable, showSingleMediaType and the original-image switch change nothing the app
// reads (the grid shows ticks, offers only the chosen types and returns the files' own paths), so they are accepted only.
public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int themeId;
    private int maxSelectable = 1;
    private ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /**
     * A value below 1 is kept here and raised to 1 by the picker, where Matisse throws
     * IllegalArgumentException.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType mimeType : mimeTypes) {
            for (String type : mimeType.mimeTypes) types.add(type);
        }
        MatisseActivity.imageEngine = imageEngine; // an engine need not be Serializable, so it is not put in the Intent
        Intent extras = new Intent()
                .putExtra("maxSelectedCount", maxSelectable)
                .putExtra(MatisseActivity.EXTRA_THEME, themeId)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types);
        matisse.startForResult(MatisseActivity.class, extras, requestCode);
    }
}
