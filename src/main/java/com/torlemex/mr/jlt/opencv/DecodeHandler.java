/*
 * Runs on a looper thread and turns camera preview frames into either a decoded barcode result or
 * an image-matching attempt. A decode message hands a frame to decode, which rotates the luminance
 * data by 90 degrees, crops it to a rectangle sized from the fragment's camera view, and runs the
 * ZXing reader on it. On success the result text goes back to the fragment's handler. On failure
 * the frame is passed to the fragment and hist then compares the fragment's current camera Mat
 * against each stored template through PicHist, recording the matching name or asking for the
 * preview to restart.
 */
package com.torlemex.mr.jlt.opencv;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.OpenCVCameraFragment;
import com.torlemex.mr.jlt.opencv.camera.CameraManager;
import com.torlemex.mr.jlt.tool.FormatSize;
import com.torlemex.mr.jlt.tool.Log;

import java.util.Map;

public class DecodeHandler extends Handler {
    OpenCVCameraFragment fragment;
    Rect rect;
    MultiFormatReader multiFormatReader;
    public DecodeHandler(OpenCVCameraFragment fragment, Map<DecodeHintType, Object> hints){
        Log.e("初始化DecodeHandler");
        this.fragment = fragment;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        // Crop area for decoding: the camera view's full width and its height minus the status
        // bar, anchored at the top-left; it is fixed here, so a later view size change is not
        // picked up.
        rect = new Rect(0,0,fragment.getCamerView().getWidth(),fragment.getCamerView().getHeight() - FormatSize.getStatusBarHeight(fragment.getMainActivity()));
    }
    @Override
    public void handleMessage(Message message) {
        switch (message.what){
            case R.id.quit:
                Log.e("执行了二维码quxiao任务");
                // Stops this thread's looper, so no later queued decode message is handled.
                Looper.myLooper().quit();
                break;
            case R.id.decode:
                Log.e("执行了二维码扫描任务");
                decode((byte[]) message.obj,message.arg1,message.arg2);
                break;
            default:
                Log.e("二维码message.what:"+message.what);
                break;
        }
    }

    public void decode(byte[] data, int width, int height) {
        // The preview dimensions, not the width and height carried in the message, drive the
        // rotation below.
        Camera.Size size = CameraManager.get().getPreview();
        // Rotate the preview data by 90 degrees
        byte[] rotatedData = new byte[data.length];
        // Only the first width*height bytes (the luminance plane) are rotated; the rest of
        // rotatedData stays zero, which PlanarYUVLuminanceSource never reads. Example with width
        // 4, height 2: source index 1 (x=1, y=0) lands at 1*2 + 2 - 0 - 1 = 3.
        for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++)
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
        }
        // Swaps the width and height on the Camera.Size object returned by CameraManager, so that
        // object itself now describes the rotated frame.
        int tmp = size.width;
        size.width = size.height;
        size.height = tmp;

        Result result = null;
        PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData, size.width, size.height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                result = multiFormatReader.decodeWithState(bitmap);
            } catch (Exception e) {
                Log.e("错误:"+e.toString());
            } finally {
                // Resetting in finally clears the reader's state on both the success and failure
                // paths before the next frame.
                multiFormatReader.reset();
            }
        }

        if (result != null) {
            if (fragment.getHandler() != null) {
                Message message = new Message();
                message.what = R.id.decode_succeeded;
                message.obj = result.toString();
                fragment.getHandler().sendMessage(message);
            }
        } else {
            if (fragment.getHandler() != null) {
                Message message = new Message();
                // Passes the original, unrotated frame and the message's own width and height to
                // the fragment; the rotated copy is not reused.
                message.obj = data;
                message.what = R.id.decode_failed;
                message.arg1=width;
                message.arg2=height;
                fragment.startHist(message);
                        try {
                            // Matching runs synchronously on this decoding thread after startHist;
                            // a NullPointerException, for example from a camera Mat that is not
                            // ready, is logged instead of ending the thread.
                            hist();
                        } catch (NullPointerException e) {
                            Log.e("图像对比出错：" + e.toString());
                            e.printStackTrace();
                        }
            }
        }
    }
    /**
     * Returns null when the crop rectangle does not fit the given frame, because
     * PlanarYUVLuminanceSource then throws IllegalArgumentException, which is caught here. decode
     * treats that null as a failed decode.
     */
    public  PlanarYUVLuminanceSource  buildLuminanceSource(byte[] data,int width,int height) {
        // 没有扫描区域时不解析
        if (rect == null) {
            return null;
        }
        PlanarYUVLuminanceSource source=null;
        try {
            source = new PlanarYUVLuminanceSource(data,width,height,
                    rect.left, rect.top, rect.width(), rect.height(),false);
        }catch (IllegalArgumentException e ){
            System.out.println(e);
        }
        // 返回这个扫描对象
        return source;
    }
    /**
     * Tries the templates in index order; index i must line up across getDraws, getTests and
     * PicHist's stored template lists. The first match stores its name and stops. If none match,
     * isTakePhoto is set to true and restart_preview is sent. With zero templates the method does
     * nothing.
     */
    private void hist() {
        for(int i = 0 ; i< fragment.getDraws().length ; i++){
            String name = fragment.getTests()[i];
            boolean matched = PicHist.TranslatePicToCompareData(i, fragment.getMatCamera(),name,fragment.getHandler());
            if (matched){
                fragment.setStore_id(name);
                return;//匹配上就跳出
            }else {
                if (i == fragment.getDraws().length - 1){
                    fragment.setisTakePhoto(!matched);//对比失败,更改识别标志的值
                    if (!matched)fragment.getHandler().sendEmptyMessage(R.id.restart_preview);//如果还没匹配上,执行图像预览
                }
            }
        }
    }
}
