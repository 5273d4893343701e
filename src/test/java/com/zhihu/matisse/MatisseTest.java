package com.zhihu.matisse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.cardTool.Glide4Engine;
import com.ypx.imagepicker.activity.crop.FakeMediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatisseTest {

    @Test
    public void forResultOffersOnlyImagesAndObtainPathResultGivesTheTickedOnesUpToTheMax() {
        FakeMediaProvider.install(new String[]{"/sdcard/a.jpg", "image/jpeg"}, new String[]{"/sdcard/v.mp4", "video/mp4"},
                new String[]{"/sdcard/b.png", "image/png"}, new String[]{"/sdcard/c.webp", "image/webp"});
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Matisse.from(host)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Zhihu)
                .countable(false)
                .showSingleMediaType(true)
                .maxSelectable(2)
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new Glide4Engine())
                .forResult(188);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(188, started.requestCode);

        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        RecyclerView grid = picker.findViewById(android.R.id.list);
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int position = 0; position < 3; position++) { // the third tick is over the max
            shadowOf(Looper.getMainLooper()).idle();
            grid.getChildAt(position).performClick();
        }
        picker.findViewById(android.R.id.button1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.png"),
                Matisse.obtainPathResult(shadowOf(picker).getResultIntent()));
    }
}
