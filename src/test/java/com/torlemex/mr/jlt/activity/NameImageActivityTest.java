/*
 * Robolectric tests of the profile editing screen, NameImageActivity, opened from the avatar on
 * the me tab after signing in. The name test enters text in the rename popup and checks the saved
 * form here and on the main screen. The avatar tests stand in for the camera, the gallery and the
 * system cropper by answering the for-result intents the screen starts. They write JPEGs with
 * jpeg, return a 300 by 300 crop with crop, then fetch the uploaded file through uploadedAvatar.
 * Each picture must pass through crop before uploadedAvatar, since the upload width is what shows
 * the crop was sent.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class NameImageActivityTest {

    /**
     * Signs in as the given phone, then opens the profile from the avatar on the me tab and
     * returns that started screen.
     */
    private static NameImageActivity profile(MainActivity main, String phone) {
        AppDriver.signIn(main, phone);
        click(main, R.id.main_my_rl);
        click(main, R.id.my_avatar_fl);
        return follow(main);
    }

    private static PopupWindow popup() {
        // Popups are read from the application's shadow, which gives the most recently shown
        // PopupWindow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // streams left open: Robolectric can't close a provider's descriptor on Java 17
    private static void jpeg(OutputStream out, int width, int height) throws Exception {
        // A blank ARGB bitmap compressed as JPEG at quality 90 decodes back to the given width and
        // height.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
    }

    /** Plays the system cropper: answers with the picture it is given, at 300x300. */
    private static void crop(NameImageActivity profile) throws Exception {
        // The next for-result intent must be the crop action. Its data Uri is decoded and scaled
        // to 300 by 300, then returned as the "data" extra with RESULT_OK.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        InputStream in = profile.getContentResolver().openInputStream(crop.intent.getData());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 300, 300, true)));
        // Settling lets the screen's upload of the crop finish before the stored path is read.
        AppDriver.settle();
    }

    /** The avatar the server now keeps: the 300x300 crop. */
    private static String uploadedAvatar() throws Exception {
        // The stored path is fetched over the network from Constants.IMAGE. A width of 300 shows
        // the server got the crop and not the 640 or 480 px source.
        String path = SharePreferUtil.getString("user_image", "");
        assertTrue(path, path.startsWith("upload/avatar/"));
        try (InputStream in = new URL(Constants.IMAGE + path).openStream()) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());
        }
        return path;
    }

    /** EDITDATA firstname (spaces taken out) shows here and on the me tab; an empty name is refused. */
    @Test
    public void newNameIsSavedAndShown() {
        MainActivity main = AppDriver.main();
        NameImageActivity profile = profile(main, "13800138001");
        click(profile, R.id.modify_name_rl);
        View pop = popup().getContentView();
        EditText name = pop.findViewById(R.id.new_name_et);
        // A name of one space is refused, so spaces are removed before the empty check. "乐 乐" is
        // then saved as "乐乐".
        name.setText(" ");
        pop.findViewById(R.id.ok_modify_name_tv).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        name.setText("乐 乐");
        pop.findViewById(R.id.ok_modify_name_tv).performClick();
        AppDriver.settle();
        assertEquals("乐乐", ((TextView) profile.findViewById(R.id.arrow_name_modify)).getText().toString());
        // Going back to the main screen must show the new name on the me tab.
        AppDriver.back(profile, main);
        assertTrue(screen(main), screen(main).contains("乐乐"));
    }

    /** A shot from the camera (written through the FileProvider), then a gallery picture: each is cropped and sent as myimage. */
    @Test
    public void newAvatarFromCameraAndGallery() throws Exception {
        // External storage is reported as mounted before the camera option is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppDriver.main();
        NameImageActivity profile = profile(main, "13800138000");

        click(profile, R.id.modify_image_rl);
        popup().getContentView().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera is given a Uri under the app's FileProvider authority. The test writes a 640
        // by 480 JPEG through it as a camera would, then answers with no data.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.torlemex.mr.jlt.fileProvider", out.getAuthority());
        jpeg(profile.getContentResolver().openOutputStream(out), 640, 480);
        shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop(profile);
        String fromCamera = uploadedAvatar();

        // A 480 by 800 picture in the app's files directory stands in for the gallery choice and
        // is returned as a file Uri.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg");
        jpeg(new FileOutputStream(picture), 480, 800);
        click(profile, R.id.up_head_pic);
        popup().getContentView().findViewById(R.id.pic_lib).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(profile);
        // The second upload must be stored under a different path from the camera one.
        assertNotEquals(fromCamera, uploadedAvatar());
        // 222 is the result code the profile screen sets for the screen that opened it.
        assertEquals(222, shadowOf(profile).getResultCode());
    }
}
