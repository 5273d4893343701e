// Stand-in for Matisse (com.zhihu.matisse 0.5.x), not served at a matching API: only the members this app calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp", "image/x-ms-bmp"), WEBP("image/webp"),
    HEIC("image/heic", "image/heif");

    final String[] mimeTypes; // as MediaStore reports them

    MimeType(String... mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP, HEIC);
    }
}
