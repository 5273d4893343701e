/*
 * Colours the status bar and asks for dark icons, using the platform flag where the API level
 * allows and vendor reflection otherwise.
 */
package com.torlemex.mr.jlt.statusBar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torlemex.mr.jlt.tool.Constants;

// Status bar colouring with dark icons (light mode).
public class Eyes {

    public static void setStatusBarLightMode(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be off and the window must draw bar backgrounds, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // OR keeps the decor's other visibility flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (!Constants.MIUISetStatusBarLightMode(activity, true)) {
            // Runs only when the first vendor attempt returned false.
            Constants.FlymeSetStatusBarLightMode(activity, true);
        }
    }
}
