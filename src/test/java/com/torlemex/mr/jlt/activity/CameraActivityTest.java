package com.torlemex.mr.jlt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.tool.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Each shot is 320 px wide and starts 160 px after the one before, so neighbours share 160 px;
     * 72 shots span 160 × 71 + 320 = 11680 px.
     */
    private static final int SHOT = 320, STEP = 160, HEIGHT = 300;
    private static final int[] RINGS = {-15, 35, 70, -45}; // the pitch CameraActivity guides each ring of 18 shots to

    /** 72 shots guided by the rotation sensor are stitched into one panorama, which Unity's PanoramaView then shows;
     *  a second capture stitches only its own 72 shots. */
    @Test
    @Config(shadows = CameraActivityTest.SceneCamera.class)
    public void seventyTwoGuidedShotsAreStitchedAndShown() {
        assertTrue(OpenCVLoader.initDebug());
        // The scene is exactly as wide as the 72 slices, so the last slice, starting at 160 × 71 =
        // 11360, ends on its right edge.
        Mat scene = new Mat(HEIGHT, STEP * 71 + SHOT, CvType.CV_8UC3);
        Core.randu(scene, 0, 255);
        // This softens the per-pixel noise so the JPEG copies of overlapping slices still show the
        // same detail.
        Imgproc.GaussianBlur(scene, scene, new Size(5, 5), 0);
        // The shot list and counter are static and outlive a test, so they are reset before they
        // are filled.
        SceneCamera.shots.clear();
        SceneCamera.taken = 0;
        for (int i = 0; i < 72; i++) { // each shot overlaps the one before by half
            MatOfByte jpeg = new MatOfByte();
            Imgcodecs.imencode(".jpg", scene.submat(new Rect(i * STEP, 0, SHOT, HEIGHT)), jpeg);
            SceneCamera.shots.add(jpeg.toArray());
        }

        MainActivity main = AppDriver.main();
        // The second capture also expects 72 files and a panorama one scene wide, so shots from
        // the first capture must not be counted again.
        for (int capture = 1; capture <= 2; capture++) {
            CameraActivity camera = openCamera(main);
            shootAllRings(camera);
            assertEquals("拍摄完成，请合成", ShadowToast.getTextOfLatestToast());
            assertEquals("合成", ((TextView) camera.findViewById(R.id.iv_take)).getText().toString());
            assertEquals(72, new File(camera.getFilesDir(), "mypath").list().length);

            AppDriver.click(camera, R.id.iv_take);
            // Stitching does not block the screen, so the test polls until the next activity has
            // been started.
            AppDriver.waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
            Intent unity = shadowOf(camera).getNextStartedActivity();
            assertEquals(UnityMainActivity.class.getName(), unity.getComponent().getClassName());
            assertEquals("PanoramaView", unity.getStringExtra("sceneName"));
            // The extra carries one leading character before the file path, which is cut off here.
            String path = unity.getStringExtra("panorama_Group_Info").substring(1);
            assertTrue(path, path.startsWith(Constants.SITICHING_PANORAMA_PATH));
            // imread gives an empty Mat when the file can't be read, so the size checks below also
            // prove the file exists.
            Mat panorama = Imgcodecs.imread(path);
            assertEquals(scene.cols(), panorama.cols(), 8); // the 72 shots side by side, each overlap shared once
            assertEquals(HEIGHT, panorama.rows(), 8);
            // After handing the panorama to Unity, the camera screen closes itself.
            assertTrue(camera.isFinishing());
        }
    }

    /** Photos that hold no picture can't be stitched: the screen says so and stays. The stitching holds not the
     *  screen: as the button is pressed it reads 合成中.., and the outcome comes after. */
    @Test
    public void emptyPhotosCannotBeStitched() {
        CameraActivity camera = openCamera(AppDriver.main()); // Robolectric's camera delivers empty JPEGs
        shootAllRings(camera);
        // It is clicked with nothing settled afterwards, so the label can be read before the
        // stitching has an outcome.
        camera.findViewById(R.id.iv_take).performClick();
        assertEquals("合成中..", ((TextView) camera.findViewById(R.id.iv_take)).getText().toString());
        // The failure must not be reported during the click itself; it only comes after stitching.
        assertNotEquals("图片融合失败", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil(() -> "图片融合失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
    }

    /** Without the camera permission nothing is shot: the refusal is explained, and the screen, back in front as the
     *  permission dialog closes, does not ask again. */
    @Test
    public void aRefusedCameraPermissionIsExplained() {
        MainActivity main = AppDriver.main();
        CameraActivity camera = reachCamera(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // The pause before the result and the resume after it stand for the permission dialog
        // covering the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
        assertEquals("您已拒绝打开相机，想要使用此功能请手动打开相机权限", ShadowToast.getTextOfLatestToast());
        // The same request object means resuming did not ask for the permission a second time.
        assertSame(asked, shadowOf(camera).getLastRequestedPermission());
    }

    /** The rotation sensor is listened to only while the screen is in front. */
    @Test
    public void aPausedScreenStopsListeningToTheSensor() {
        CameraActivity camera = openCamera(AppDriver.main());
        SensorManager sensors = (SensorManager) camera.getSystemService(Context.SENSOR_SERVICE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
        assertFalse(shadowOf(sensors).hasListener(camera));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
        assertTrue(shadowOf(sensors).hasListener(camera));
    }

    // a phone with a camera, a rotation sensor and storage, the camera allowed; the scanner's fan menu opens the panorama camera
    private static CameraActivity openCamera(MainActivity main) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera mounted at 90 degrees, as on a phone held upright.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return reachCamera(main);
    }

    private static CameraActivity reachCamera(MainActivity main) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The first test reaches the camera twice in one application, so the sensor is added only
        // when it is missing.
        if (sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        }
        // This is the path through the shop tab and the scanner's fan menu to the panorama entry.
        AppDriver.click(main, R.id.main_shop_rl);
        AppDriver.click(main, R.id.iv_main_scan);
        AppDriver.click(main, R.id.shanxingdaohang_iv);
        AppDriver.click(main, R.id.name_panorama);
        return AppDriver.follow(main);
    }

    // start, then turn the phone round at each ring's pitch, stopping at every 20 degrees
    private static void shootAllRings(CameraActivity camera) {
        // The first press starts the capture; the same button later reads 合成.
        AppDriver.click(camera, R.id.iv_take);
        for (int pitch : RINGS) {
            // Each ring opens at -179.5 degrees, then 17 stops from -160 to 160 follow: 18 per
            // ring, 4 × 18 = 72.
            turn(camera, -179.5, pitch);
            // Each stop is nudged 0.3 degrees away from zero, so -20 becomes -20.3 and 20 becomes
            // 20.3, while 0 stays exact because signum(0) is 0.
            for (int azimuth = -160; azimuth <= 160; azimuth += 20) turn(camera, azimuth + Math.signum(azimuth) * 0.3, pitch);
        }
        // One more event comes after the 72nd stop, back at the first ring's pitch.
        turn(camera, 0.3, -15);
    }

    private static void turn(CameraActivity camera, double azimuth, double pitch) {
        SensorManager sensors = (SensorManager) camera.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(rotationVector(Math.toRadians(azimuth), Math.toRadians(pitch))).build());
        AppDriver.settle();
        try {
            Thread.sleep(3); // each photo is named by the millisecond it is taken
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // the rotation vector (x, y, z, w) of a phone facing azimuth a, tilted by pitch p: Rz(-a) * Rx(90 deg - p),
    // whose remap to AXIS_X/AXIS_Z gives getOrientation = (a, p, 0)
    private static float[] rotationVector(double a, double p) {
        // These are half-angles of a quaternion. For a = 0 and p = 0, h = 0 and t = 45 degrees,
        // which gives (0.707, 0, 0, 0.707): a 90 degree turn about X.
        double h = -a / 2, t = (Math.PI / 2 - p) / 2;
        return new float[]{(float) (Math.cos(h) * Math.sin(t)), (float) (Math.sin(h) * Math.sin(t)),
                (float) (Math.sin(h) * Math.cos(t)), (float) (Math.cos(h) * Math.cos(t))};
    }

    /** The camera pointed at a wide scene: each picture taken is the next slice of it. */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        /**
         * Robolectric makes a shadow for each Camera, so the shots and the counter are static to
         * be shared between them.
         */
        static final List<byte[]> shots = new ArrayList<>();
        static int taken;
        @RealObject
        private Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The modulo wraps the counter, so the 73rd picture, the first of the second capture,
            // is shot 0 again.
            jpeg.onPictureTaken(shots.get(taken++ % shots.size()), real);
        }
    }
}
