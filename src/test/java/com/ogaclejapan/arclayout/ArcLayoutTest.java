package com.ogaclejapan.arclayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArcLayoutTest {

    @Test
    public void laysChildrenApartOnAQuarterCircleAroundTheBottomRightCorner() {
        Context context = RuntimeEnvironment.getApplication();
        ArcLayout arc = new ArcLayout(context, null);
        for (int i = 0; i < 3; i++) arc.addView(new View(context), new ViewGroup.LayoutParams(40, 40));
        arc.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        arc.layout(0, 0, 300, 300);

        Set<Point> centres = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            View child = arc.getChildAt(i);
            int cx = (child.getLeft() + child.getRight()) / 2, cy = (child.getTop() + child.getBottom()) / 2;
            assertEquals(280, Math.hypot(300 - cx, 300 - cy), 1.5);
            assertTrue(child.getLeft() >= 0 && child.getTop() >= 0 && child.getRight() <= 300 && child.getBottom() <= 300);
            centres.add(new Point(cx, cy));
        }
        assertEquals(3, centres.size());
    }
}
