// Stand-in for org.opencv.android.Utils: the Linux OpenCV library has no Android bitmap code, so the
// conversion is done here in Java, to the 8-bit RGBA Mat that OpenCV's own bitmapToMat makes.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.nio.ByteBuffer;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        // Any config is copied; OpenCV takes only ARGB_8888 or RGB_565.
        Bitmap rgba = bmp.getConfig() == Bitmap.Config.ARGB_8888 ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer pixels = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(pixels);
        mat.create(rgba.getHeight(), rgba.getWidth(), CvType.CV_8UC4);
        mat.put(0, 0, pixels.array());
    }
}
