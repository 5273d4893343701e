package com.torlemex.mr.jlt.opencv;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Leaves the scan screen (as the back key does) after five minutes without a scan, so the camera is not left running. */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300 000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable leaveScreen = new Runnable() {
        @Override
        public void run() {
            // A late run can land while the activity is already closing; no second back press
            // then.
            if (!activity.isFinishing()) {
                activity.onBackPressed();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    public void onActivity() {
        // Removing first leaves one pending callback, so each scan pushes the deadline back.
        handler.removeCallbacks(leaveScreen);
        handler.postDelayed(leaveScreen, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(leaveScreen);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(leaveScreen);
    }
}
