/*
 * Runs the scan loop on the main thread. It starts the camera preview, spawns a decode thread
 * whose looper hosts a DecodeHandler limited to QR codes, and asks the camera for one frame at a
 * time for that handler. A failed decode or a restart request asks for the next frame, while a
 * decoded string or a matched picture tag goes to the fragment. quitSynchronously stops the
 * preview, ends the decode thread and drops queued results.
 */
package com.torlemex.mr.jlt.opencv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.OpenCVCameraFragment;
import com.torlemex.mr.jlt.opencv.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The scan screen's main-thread Handler: owns the decode thread (a DecodeHandler) and feeds it preview frames until a QR code or a picture is recognised. */
public final class OpencvFragmentHandler extends Handler {

    static final int PICTURE_MATCHED = 88; // sent by PicHist.refineMatchesWithHomography, obj = the picture's tag

    private final OpenCVCameraFragment fragment;
    private DecodeThread decodeThread;

    public OpencvFragmentHandler(OpenCVCameraFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
            case R.id.decode_failed:
                // Each request arms one frame, so only a single frame is in flight to the decode
                // thread.
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                fragment.handleDecode((String) message.obj);
                break;
            case PICTURE_MATCHED:
                fragment.stopScanner((String) message.obj);
                break;
        }
    }

    // a new decode thread after quitSynchronously: the fragment keeps this handler across onPause/onResume
    private void restartPreviewAndDecode() {
        if (decodeThread == null) {
            decodeThread = new DecodeThread(fragment);
            decodeThread.start();
        }
        // getHandler blocks until the decode thread has built its handler, which is null if
        // building it failed; a null handler arms no frame.
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    public void quitSynchronously() {
        // Stopping the preview first also clears CameraManager's pending frame request.
        CameraManager.get().stopPreview();
        if (decodeThread != null) {
            Handler decodeHandler = decodeThread.getHandler();
            if (decodeHandler != null) {
                decodeHandler.sendEmptyMessage(R.id.quit);
            }
            try {
                // Waits at most half a second, then goes on even if the thread is still running.
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        // Drops results already queued, so none reach the fragment after quitting.
        removeMessages(R.id.restart_preview);
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(PICTURE_MATCHED);
    }

    private static final class DecodeThread extends Thread {
        private final OpenCVCameraFragment fragment;
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(OpenCVCameraFragment fragment) {
            this.fragment = fragment;
        }

        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // A Looper must exist on this thread before a Handler can be built for it.
            Looper.prepare();
            try {
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
                handler = new DecodeHandler(fragment, hints);
            } finally {
                // Counted down in finally so that getHandler never waits forever, even if building
                // the handler throws.
                handlerReady.countDown();
            }
            Looper.loop();
        }
    }
}
