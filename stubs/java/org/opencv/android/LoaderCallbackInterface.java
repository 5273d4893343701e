// Stand-in for OpenCV 3's Android loader callback (org.opencv.android), which no Linux build of OpenCV ships:
// only the members this app calls.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
