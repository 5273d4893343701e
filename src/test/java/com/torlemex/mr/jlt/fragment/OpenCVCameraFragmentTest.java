package com.torlemex.mr.jlt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

// a phone whose screen matches one of the camera's preview sizes (640x480), as the scanner expects
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h640dp-port-mdpi", shadows = OpenCVCameraFragmentTest.JpegYuvImage.class)
public class OpenCVCameraFragmentTest {

    /** Frames from the camera: nothing recognised keeps scanning; a QR code naming a card opens its AR brochure. */
    @Test
    public void aQrCodeWithACardIdOpensTheArBrochure() throws Exception {
        MainActivity main = AppDriver.main();
        Camera camera = openScanner(main);

        frame(camera, null); // a blank wall: no QR, and no reference picture matches; the next frame is asked for
        // Waits for the scanner to ask again instead of a fixed delay.
        AppDriver.waitUntil(OpenCVCameraFragmentTest::frameAsked);
        // Peek leaves the queue as it is, so a later start would still be seen.
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The card id is the text after "=".
        frame(camera, "http://jlt.example/card?business_card_id=1");
        AppDriver.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent unity = shadowOf(main).getNextStartedActivity();
        assertEquals(UnityMainActivity.class.getName(), unity.getComponent().getClassName());
        assertEquals("ARBrochure", unity.getStringExtra("sceneName"));
        assertEquals("1", unity.getStringExtra("business_card_id"));
    }

    /** A QR code without "=<id>" is not the shop's: a toast, and the scanner takes the next frame. */
    @Test
    public void aForeignQrCodeIsRefusedAndScanningGoesOn() throws Exception {
        MainActivity main = AppDriver.main();
        Camera camera = openScanner(main);

        frame(camera, "https://example.com/hello");
        // Both the toast and the new frame request are awaited, so the scanner is listening again
        // before the next frame.
        AppDriver.waitUntil(() -> "非内部链接".equals(ShadowToast.getTextOfLatestToast()) && frameAsked());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Any text ending in "=<id>" is accepted; the key name is not checked.
        frame(camera, "card=7");
        AppDriver.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("business_card_id"));
    }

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
        // The sign-in start also sits in the for-result queue; draining it keeps it out of later
        // checks.
        shadowOf(main).getNextStartedActivityForResult();

        AppDriver.click(main, R.id.name_panorama);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After sign-in the scanner is reopened from the shop tab, and the name card then opens
        // its own screen.
        AppDriver.signIn(main, "13800138000");
        AppDriver.click(main, R.id.main_shop_rl);
        AppDriver.click(main, R.id.iv_main_scan);
        AppDriver.click(main, R.id.shanxingdaohang_iv);
        AppDriver.click(main, R.id.name_card_iv);
        assertEquals(NameCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // the shop tab's scan icon; the preview surface is created as the scanner is first drawn, before it starts
    // decoding 100 ms after its start; the camera opens on it and the scanner asks for frames
    private static Camera openScanner(MainActivity main) throws Exception {
        AppDriver.click(main, R.id.main_shop_rl);
        main.findViewById(R.id.iv_main_scan).performClick();
        SurfaceView surface;
        // Runs main-looper tasks one at a time and stops once the surface exists with a callback
        // registered, so the surface is created before the scanner's delayed start.
        while ((surface = main.findViewById(R.id.tv)) == null || shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The callbacks are called by hand to create the surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // 300 ms is well past the 100 ms start delay, so the camera is open and frames are asked
        // for.
        AppDriver.advance(300);
        // Reads the private field by name; renaming it breaks this helper.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    // one NV21 preview frame (640x480, landscape as the camera gives it): white, with the QR code of text if any
    private static void frame(Camera camera, String text) throws Exception {
        int w = 640, h = 480;
        // NV21 is w*h luma bytes then w*h/2 interleaved chroma: 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        // Luma 255 is white, and chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        if (text != null) {
            // The 300x300 code sits at (170, 90), centred in the frame: (640-300)/2 = 170 and
            // (480-300)/2 = 90; dark modules get luma 0.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (qr.get(x, y)) nv21[(y + 90) * w + x + 170] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    // the scanner has asked the camera for its next frame
    private static boolean frameAsked() {
        try {
            // Non-null while a frame has been asked for; read by name, like the camera field.
            Field field = CameraManager.class.getDeclaredField("previewHandler");
            field.setAccessible(true);
            return field.get(CameraManager.get()) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's JPEG encoder of preview frames (native in Android): the luminance of the NV21 frame as a JPEG. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        /**
         * The shadowed YuvImage, whose data and width are read below.
         */
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            BufferedImage gray = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    // Only the luma plane is used, with the image width as row stride; & 0xff
                    // turns the signed byte into 0–255, so white stays 255.
                    gray.getRaster().setSample(x, y, 0, real.getYuvData()[(rect.top + y) * real.getWidth() + rect.left + x] & 0xff);
                }
            }
            try {
                // ImageIO.write reports false when it has no writer, and an IOException is turned
                // into false, so the boolean result covers both failures.
                return javax.imageio.ImageIO.write(gray, "jpg", stream);
            } catch (IOException e) {
                return false;
            }
        }
    }
}
