/*
 * Checks CameraManager's one-shot preview-frame handoff against Robolectric's camera shadow. A
 * frame requested before startPreview reaches the given handler exactly once, with the preview
 * width in arg1, the height in arg2 and the bytes in obj. A request still pending when stopPreview
 * runs is dropped. The private camera field is read by reflection to reach the shadowed Camera and
 * its preview size.
 */
package com.torlemex.mr.jlt.opencv.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.torlemex.mr.jlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraManagerTest {

    @Test
    public void aFrameAskedBeforeThePreviewReachesTheHandlerOnceWithItsSize() throws Exception {
        // CameraManager is a singleton that init sets up and get returns; openDriver opens the
        // camera on a throwaway surface.
        CameraManager.init(RuntimeEnvironment.getApplication());
        CameraManager manager = CameraManager.get();
        manager.openDriver(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(manager);
        Camera.Size size = camera.getParameters().getPreviewSize();

        final List<Message> got = new ArrayList<>();
        // A Message is recycled once handleMessage returns, so each one is copied with
        // Message.obtain before it is kept.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        manager.requestPreviewFrame(handler, R.id.decode);  // as OpencvFragmentHandler before the camera runs
        // The preview starts after the request, which is the order under test: the pending request
        // is honoured once frames begin.
        manager.startPreview();
        byte[] frame = {1, 2, 3};
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(new byte[]{9}); // one shot: not delivered
        // Delivery goes through the main looper, so the looper is drained before the messages are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(R.id.decode, got.get(0).what);
        assertEquals(size.width, got.get(0).arg1);
        assertEquals(size.height, got.get(0).arg2);
        assertArrayEquals(frame, (byte[]) got.get(0).obj);
        // DecodeHandler swaps the sides of the Size it gets: each call must give a fresh one
        assertNotSame(manager.getPreview(), manager.getPreview());
        // The fresh copy still carries the camera's preview width.
        assertEquals(size.width, manager.getPreview().width);

        manager.requestPreviewFrame(handler, R.id.decode);
        manager.stopPreview();                               // the scan screen paused: the request is dropped
        manager.startPreview();
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one message: the frame after the restart found no pending request.
        assertEquals(1, got.size());
        // Releases the camera opened above.
        manager.closeDriver();
    }
}
