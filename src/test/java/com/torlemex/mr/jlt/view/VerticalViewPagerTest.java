/*
 * Lays out a VerticalViewPager of three plain pages at 400 x 800 in a Robolectric activity and
 * feeds it synthetic drags. A 600 px upward drag has to turn from page 0 to page 1. A 300 px
 * leftward drag at a fixed y afterwards has to leave page 1 showing, so horizontal movement
 * neither pages forward nor back.
 */
package com.torlemex.mr.jlt.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalViewPagerTest {

    @Test
    public void upwardDragPagesButSidewaysDragDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager pager = new VerticalViewPager(activity);
        // Each page is a bare View that doubles as its own key: instantiateItem adds and returns
        // it, isViewFromObject compares by identity, and destroyItem removes it.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        pager.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        // Explicit measure and layout give the pager its 800 px page height before the first drag.
        pager.layout(0, 0, 400, 800);

        // A finger moving up from y 700 to 100 covers three quarters of the page height and
        // advances to the next page, index 1.
        drag(pager, 200, 700, 200, 100);
        assertEquals(1, pager.getCurrentItem());

        // Only x changes here, 350 to 50, so the current item has to stay at 1.
        drag(pager, 350, 400, 50, 400);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Sends DOWN at the start point, then five MOVEs at fifths of the way, 20 ms apart, then UP at
     * the end 120 ms after DOWN. For 700 → 100 the MOVEs fall at y 580, 460, 340, 220 and 100.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5, y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
