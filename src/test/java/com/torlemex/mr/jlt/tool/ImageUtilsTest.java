/*
 * Checks the QR bitmap from ImageUtils by decoding it back with ZXing, and checks its MD5 helper
 * against standard digests.
 */
package com.torlemex.mr.jlt.tool;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void qrBitmapDecodesBackToItsContent() throws Exception {
        String url = "https://api.shop.example/index.php?route=common/home&store_id=7";
        Bitmap bitmap = ImageUtils.generateBitmap(url, 300, 300);
        int[] pixels = new int[300 * 300];
        // getPixels fills ARGB ints row by row with stride 300, the same 300x300 grid that
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        // HybridBinarizer thresholds the luminance so that QRCodeReader can recover the exact URL.
        assertEquals(url, new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void md5IsLowerCaseHex() {
        // Digests come back as 32 lower-case hex characters with leading zeros kept, and the empty
        // string still hashes.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ImageUtils.getMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ImageUtils.getMD5("abc"));
    }
}
