package com.torlemex.mr.jlt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.CameraActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.cardTool.NameCardActivity;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.opencv.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

// a phone whose screen matches one of the camera's preview sizes (640x480), as the scanner expects
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h640dp-port-mdpi")
public class OpenCVCameraFragmentTest {

    /** The fan menu: decorate (Unity ARDecorate), the name card (sign-in first), the panorama camera. */
    @Test
    public void theFanMenuOpensDecorateNameCardAndPanorama() throws Exception {
        MainActivity main = AppDriver.main();
        openScanner(main);
        AppDriver.click(main, R.id.shanxingdaohang_iv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_layout).getVisibility());

        AppDriver.click(main, R.id.home_pic_ar);
        Intent decorate = shadowOf(main).getNextStartedActivity();
        assertEquals(UnityMainActivity.class.getName(), decorate.getComponent().getClassName());
        assertEquals("ARDecorate", decorate.getStringExtra("sceneName"));

        AppDriver.click(main, R.id.name_card_iv); // not signed in: the sign-in screen
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).getNextStartedActivityForResult();

        AppDriver.click(main, R.id.name_panorama);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppDriver.signIn(main, "13800138000");
        AppDriver.click(main, R.id.main_shop_rl);
        AppDriver.click(main, R.id.iv_main_scan);
        AppDriver.click(main, R.id.shanxingdaohang_iv);
        AppDriver.click(main, R.id.name_card_iv);
        assertEquals(NameCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // the shop tab's scan icon; the preview surface appears, the camera opens and the scanner asks for frames
    private static Camera openScanner(MainActivity main) throws Exception {
        AppDriver.click(main, R.id.main_shop_rl);
        main.findViewById(R.id.iv_main_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the scanner resumes; its preview surface comes with the first frame
        SurfaceView surface = main.findViewById(R.id.tv);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppDriver.advance(300);
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }
}
