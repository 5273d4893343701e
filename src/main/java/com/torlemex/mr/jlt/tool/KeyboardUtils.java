package com.torlemex.mr.jlt.tool;

import android.app.Activity;
import android.view.View;

public class KeyboardUtils {

    private KeyboardUtils() {
    }

    // hides the navigation bar (immersive, comes back on a swipe)
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // This sets the flags rather than adding them, so any other system UI flags on the decor
        // view are cleared.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
