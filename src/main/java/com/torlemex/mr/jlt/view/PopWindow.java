package com.torlemex.mr.jlt.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopWindow {
    public static PopupWindow CreatePop(View popLp, int width, int height, int animation) {
        PopupWindow mPopuWindow = new PopupWindow(popLp, width, height);
        ColorDrawable dw = new ColorDrawable();
        mPopuWindow.setBackgroundDrawable(dw);
        mPopuWindow.setAnimationStyle(animation);
        mPopuWindow.update();
        mPopuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopuWindow.setTouchable(true);
        mPopuWindow.setOutsideTouchable(false);
        mPopuWindow.setFocusable(true);
        return mPopuWindow;
    }
}
