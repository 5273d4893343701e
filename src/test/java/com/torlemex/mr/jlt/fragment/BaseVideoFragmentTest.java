/*
 * Robolectric check of BaseVideoFragment's lazy loading. Two instances of a small subclass are
 * committed together, one marked not visible beforehand, and loads counts loadData calls.
 * Visibility hints are then toggled by hand.
 */
package com.torlemex.mr.jlt.fragment;

import androidx.fragment.app.FragmentActivity;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = XLHApplication.class)
public class BaseVideoFragmentTest {

    /**
     * initView and loadData assert that rootView is set, so a call before inflation fails the test
     * instead of passing silently.
     */
    public static class Page extends BaseVideoFragment {
        int loads;

        @Override
        protected int getLayoutId() {
            // Any existing layout serves; only inflation matters here.
            return R.layout.frg_coupon_list;
        }

        @Override
        protected void initView() {
            assertNotNull(rootView);
        }

        @Override
        protected void loadData() {
            assertNotNull(rootView);
            loads++;
        }
    }

    // A page built off screen loads nothing until it is shown, then loads once however often it is shown again.
    @Test
    public void loadsOnceWhenBuiltAndShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page offScreen = new Page();
        // Set before the commit, so this page is attached already hidden.
        offScreen.setUserVisibleHint(false);
        Page shown = new Page();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, offScreen).add(android.R.id.content, shown).commitNow();
        assertEquals(0, offScreen.loads);
        assertEquals(1, shown.loads);

        // The hint goes true, false, true: the first true triggers the one load, and the second
        // true must not trigger another.
        offScreen.setUserVisibleHint(true);
        offScreen.setUserVisibleHint(false);
        offScreen.setUserVisibleHint(true);
        assertEquals(1, offScreen.loads);
    }
}
