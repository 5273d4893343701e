package com.ypx.imagepicker.activity.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.RedBookCropPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickAndCropActivityTest {

    @Test
    public void ticksComeBackAsPickerResultAndAVideoIsDroppedWhenImagesAreTicked() {
        FakeMediaProvider.install(new String[]{"/sdcard/DCIM/a.jpg", "image/jpeg"},
                new String[]{"/sdcard/DCIM/v.mp4", "video/mp4"}, new String[]{"/sdcard/DCIM/b.png", "image/png"});
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // the extras MainActivity puts
        Intent intent = new Intent(app, ImagePickAndCropActivity.class)
                .putExtra("ICropPickerBindPresenter", new RedBookCropPresenter())
                .putExtra("maxSelectedCount", 9)
                .putExtra("firstImageItem", (ImageItem) null)
                .putExtra("cropPicSaveFilePath", ImagePicker.cropPicSaveFilePath)
                .putExtra("isShowBottomView", false)
                .putExtra("isShowDraftDialog", false)
                .putExtra("isShowCamera", false)
                .putExtra("isShowVideo", true)
                .putExtra("startDirect", false);
        ImagePickAndCropActivity activity = Robolectric.buildActivity(ImagePickAndCropActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(android.R.id.list);
        for (int position : new int[]{1, 0, 2}) { // the video first, then both images
            shadowOf(Looper.getMainLooper()).idle();
            grid.getChildAt(position).performClick();
        }
        activity.findViewById(android.R.id.button1).performClick();

        assertEquals(1433, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> result = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("pickerResult");
        assertEquals(2, result.size());
        assertEquals("/sdcard/DCIM/a.jpg", result.get(0).path);
        assertEquals("/sdcard/DCIM/b.png", result.get(1).path);
        assertFalse(result.get(0).isVideo());
    }
}
