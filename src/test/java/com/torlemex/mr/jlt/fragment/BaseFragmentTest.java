/*
 * Robolectric check of the unread-message badge on AboutUsFragment. The count is seeded in
 * SharePreferUtil and the fragment is attached to a bare activity. Then plain messages go through
 * the application's shared fragmentMessageHandler, with the main looper drained before each
 * assertion.
 */
package com.torlemex.mr.jlt.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = XLHApplication.class)
public class BaseFragmentTest {

    // The unread count stored by the push receiver shows at once; later pushes and "all read" reach it through
    // XLHApplication.fragmentMessageHandler, and 0 hides the badge.
    @Test
    public void messageBadgeFollowsStoredCountAndHandler() {
        // Written before the fragment exists, so the first pair of assertions sees the value read
        // while the view is built, not a handler update.
        SharePreferUtil.putInt("messageNum", 2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AboutUsFragment fragment = new AboutUsFragment();
        // commitNow runs the transaction at once, so getView on the next line is already inflated
        // and not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView badge = fragment.getView().findViewById(R.id.message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        XLHApplication.getInstance().fragmentMessageHandler.sendEmptyMessage(5);
        // The message only queues on the paused main looper; without idling it, the badge would
        // still read "2".
        ShadowLooper.idleMainLooper();
        assertEquals("5", badge.getText().toString());

        // The message's what field is the count, so 0 is the "all read" case.
        XLHApplication.getInstance().fragmentMessageHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
