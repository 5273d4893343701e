/*
 * Builds a focusable, touchable popup window of the given size and animation style that accepts
 * soft-keyboard input.
 */
package com.torlemex.mr.jlt.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopWindow {
    public static PopupWindow CreatePop(View contentView, int width, int height, int animation) {
        // Width and height go straight to PopupWindow, so layout constants such as WRAP_CONTENT
        // work as well as pixel sizes.
        PopupWindow mPopuWindow = new PopupWindow(contentView, width, height);
        mPopuWindow.setBackgroundDrawable(new ColorDrawable());
        mPopuWindow.setAnimationStyle(animation);
        mPopuWindow.update();
        mPopuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopuWindow.setTouchable(true);
        mPopuWindow.setOutsideTouchable(false);
        mPopuWindow.setFocusable(true);
        return mPopuWindow;
    }
}
