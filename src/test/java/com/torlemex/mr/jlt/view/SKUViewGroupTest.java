/*
 * Checks that SKUViewGroup lays its children out in wrapping rows. Each chip is 120 x 40 with
 * margins of 10 left and right and 5 on top, so it takes 140 px of width. In a 300 px group two
 * chips fill a row (280), the third would need 420 and wraps, and each 45 px row gives a height of
 * 90.
 */
package com.torlemex.mr.jlt.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SKUViewGroupTest {

    @Test
    public void chipsFillARowThenWrap() {
        SKUViewGroup group = new SKUViewGroup(RuntimeEnvironment.getApplication());
        View[] chips = new View[3];
        for (int i = 0; i < chips.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 40); // as OptionsAdapter adds them
            lp.setMargins(10, 5, 10, 0);
            chips[i] = new View(group.getContext());
            chips[i].setLayoutParams(lp);
            group.addView(chips[i]);
        }
        // With an UNSPECIFIED height, the measured height comes from the rows alone.
        group.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());

        assertEquals(90, group.getMeasuredHeight()); // two rows of 5 + 40
        assertEquals(10, chips[0].getLeft());
        assertEquals(5, chips[0].getTop());
        // Chip 1 starts after chip 0's 140 px, plus its own left margin of 10: 150.
        assertEquals(150, chips[1].getLeft());
        assertEquals(5, chips[1].getTop());
        assertEquals(10, chips[2].getLeft()); // 140 more would pass 300: next row
        // The second row starts at 45, the first row's 5 + 40, plus the top margin of 5: 50.
        assertEquals(50, chips[2].getTop());
    }
}
