/*
 * ScrollView that reports each scroll change to one listener, passing only the new horizontal and
 * vertical offsets.
 */
package com.torlemex.mr.jlt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollChangeListener onScrollChangeListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super first keeps ScrollView's own scroll handling before the listener runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t);
        }
    }

    /**
     * Differs from View.OnScrollChangeListener, so setOnScrollChangeListener here is an overload,
     * not an override, and works below API 23.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(int x, int y);
    }
}
