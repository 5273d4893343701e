package com.torlemex.mr.jlt.tool;

public class ButtonsUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    private ButtonsUtils() {
    }

    // true when the click may go on: at least MIN_CLICK_DELAY_TIME ms since the last one that went on
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only an accepted click restarts the window: taps every 300 ms pass at 0 and 1200 ms.
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
