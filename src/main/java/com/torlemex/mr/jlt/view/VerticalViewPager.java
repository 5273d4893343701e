package com.torlemex.mr.jlt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

// ViewPager paging up/down: touches reach ViewPager with x and y swapped, pages are moved along y.
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // ViewPager's edge glow is drawn at the left and right ends, which do not fit vertical
        // paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are hidden, so an off-screen neighbour never shows
            // through.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // cancel the horizontal slide and slide by the page height instead
                page.setTranslationX(page.getWidth() * -position);
                // Example: position 0.5 on a 1000 px tall page moves it 500 px down, and -1 puts
                // it one full height above.
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis keeps its relative place. On a 1000x2000 view, y 1000 becomes x 500, and x 500
        // becomes y 1000.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // give the children their own coordinates back
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This event is not swapped back, because it does not go on to the children.
        return super.onTouchEvent(swapXY(ev));
    }
}
