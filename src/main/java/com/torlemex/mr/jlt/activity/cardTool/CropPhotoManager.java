package com.torlemex.mr.jlt.activity.cardTool;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.torlemex.mr.jlt.tool.Constants;

import java.io.File;

// Square crop of a picked or shot photo through the system crop activity; the result comes back as request 3.
public class CropPhotoManager {
    /**
     * Any result handler must match this code.
     */
    private static final int REQUEST_CROP = 3;
    private final Activity activity;
    /**
     * Null until cropMPhoto has run.
     */
    private Uri contentUris;

    public CropPhotoManager(Activity activity) {
        this.activity = activity;
    }

    // The cropped bitmap comes back in the result's "data" extra.
    public void cropPhoto(Uri uri) {
        Intent intent = cropIntent(uri);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    // For croppers that return no data (MIUI): the crop is written to getContentUris().
    public void cropMPhoto(Uri uri) {
        // Every call writes the same file, so each crop replaces the previous one.
        File file = new File(Constants.ImagePath, "crop_head.jpg");
        // The directory must exist before FileProvider can map the file to a content URI.
        file.getParentFile().mkdirs();
        // The authority must match the FileProvider declared for the app.
        contentUris = FileProvider.getUriForFile(activity, "com.torlemex.mr.jlt.fileProvider", file);
        Intent intent = cropIntent(uri);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUris);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, contentUris)); // grants the write below to it
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public Uri getContentUris() {
        return contentUris;
    }

    private Intent cropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read a content URI it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 crop scaled to 300x300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        return intent;
    }
}
