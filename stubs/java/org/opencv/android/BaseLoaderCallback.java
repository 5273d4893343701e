// Stand-in for OpenCV 3's org.opencv.android.BaseLoaderCallback: only the members this app calls.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    @Override
    public void onManagerConnected(int status) {
        // Failure only logs; OpenCV's shows a dialog and finishes the activity.
        if (status != SUCCESS) Log.e("OpenCV", "OpenCV library could not be loaded, status " + status);
    }
}
