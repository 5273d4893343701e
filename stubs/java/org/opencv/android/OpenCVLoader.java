// Stand-in for OpenCV 3's org.opencv.android.OpenCVLoader: there is no OpenCV Manager service here, so both
// calls load the real Linux OpenCV library (opencv_java3 on java.library.path, see pom.xml) in this process.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_2_0 = "3.2.0";

    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java3");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static boolean initAsync(String Version, Context AppContext, LoaderCallbackInterface Callback) {
        boolean loaded = initDebug();
        // Calls back at once; OpenCV calls back later, asynchronously.
        Callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
