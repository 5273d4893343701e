package com.scwang.smartrefresh.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartRefreshLayoutTest {
    private SmartRefreshLayout layout;
    private boolean contentScrollsUp;
    private int refreshes, loads;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new SmartRefreshLayout(context, null);
        layout.addView(new View(context) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0 && contentScrollsUp;
            }
        });
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);
    }

    @Test
    public void pullDownRefreshesOnceUntilFinished() {
        layout.setOnRefreshListener(refreshLayout -> refreshes++);
        pull(100, 160); // short of the trigger height
        assertEquals(0, refreshes);
        pull(100, 500);
        assertEquals(1, refreshes);
        pull(100, 500); // still refreshing
        assertEquals(1, refreshes);

        layout.finishRefresh();
        idle();
        assertEquals(0f, layout.getChildAt(2).getTranslationY(), 0f);
        pull(100, 500);
        assertEquals(2, refreshes);

        layout.finishRefresh(2000);
        idle();
        contentScrollsUp = true; // a list not at its top scrolls instead
        pull(100, 500);
        assertEquals(2, refreshes);
    }

    @Test
    public void pullUpLoadsMoreUnlessDisabled() {
        layout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loads++;
            }
        });
        pull(600, 200);
        assertEquals(1, loads);
        layout.finishLoadMore(1500);
        idle();

        layout.setEnableLoadMore(false);
        pull(600, 200);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }

    private void pull(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float step = (toY - fromY) / 4;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, fromY + step * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, toY, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
