/*
 * Robolectric tests of the user page in MineInfomationActivity. It is opened from a post's avatar
 * for the post's author, and from the me tab for the signed-in user. The first test likes a post
 * before opening the pages, so the author's header and the liker's praised list reflect it. header
 * joins the five header labels with "|", and titles selects a tab and reads the titles of that
 * tab's list. The last test launches the page itself through an ActivityController. It starts
 * reloads on three lists and destroys the page before they answer, and it passes if settling
 * afterwards throws nothing.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.MainInfomationFragment;
import com.torlemex.mr.jlt.fragment.mine.MineCollectionFragment;
import com.torlemex.mr.jlt.fragment.mine.MinePraisedFragment;
import com.torlemex.mr.jlt.fragment.mine.MineRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineInfomationActivityTest {

    /** 阿乐 likes 小桃's post, opens her page from its avatar, then his own from "my shop": header counts and the three lists. */
    @Test
    public void authorsPageAndMyOwn() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        click(main, R.id.main_homepage_rl);
        MainInfomationFragment home = null;
        // The loop keeps the last MainInfomationFragment found. Page 1 of its view list is the
        // feed, and card 1 is the post opened below.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainInfomationFragment) home = (MainInfomationFragment) f;
        RecyclerView feed = home.getViewList().get(1).findViewById(R.id.recycler_id);
        layout(feed);
        feed.findViewHolderForAdapterPosition(1).itemView.performClick(); // 周末布置客厅, by 小桃
        InfomationCommentActivity post = AppDriver.follow(main);
        // The like comes before the author's page opens, so her "获赞与收藏" count reads 1 and the
        // signed-in user's praised tab lists the post.
        click(post, R.id.tv_info_comm_zan);
        click(post, R.id.iv_info_comm_user_head);

        MineInfomationActivity hers = AppDriver.follow(post);
        // The header is name, location, fans, following and likes-plus-favourites, joined by "|"
        // in that order.
        assertEquals("小桃|北京朝阳区|1 粉丝|0 关注|1 获赞与收藏", header(hers));
        assertEquals(Collections.singletonList("周末布置客厅"), titles(hers, MineRecordFragment.class, 0));
        assertTrue(screen(hers), screen(hers).contains("全部（1）") && screen(hers).contains("视频（0）"));
        assertEquals(Collections.emptyList(), titles(hers, MineCollectionFragment.class, 1));
        assertEquals(Collections.emptyList(), titles(hers, MinePraisedFragment.class, 2));

        // The main screen is still underneath, so the test returns to it directly and opens the
        // signed-in user's own page from the me tab.
        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_mine);
        MineInfomationActivity mine = AppDriver.follow(main);
        assertEquals("阿乐|北京东城区|0 粉丝|1 关注|0 获赞与收藏", header(mine));
        assertEquals(Collections.singletonList("开箱降噪耳机"), titles(mine, MineRecordFragment.class, 0));
        assertTrue(screen(mine), screen(mine).contains("视频（1）"));
        assertEquals(Arrays.asList("周末布置客厅"), titles(mine, MinePraisedFragment.class, 2));
    }

    /** Logged out, "my shop" asks for sign-in. */
    @Test
    public void myShopLoggedOutAsksForSignIn() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_mine);
        // Signed out, the view starts LoginActivity. The intent is only read and never launched.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user reloads each list and leaves at once: the answers come to a closed screen. */
    @Test
    public void leavingWhileTheListsReload() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_mine);
        // The intent is taken and launched by hand so the test holds the controller and can drive
        // pause, stop and destroy.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<MineInfomationActivity> screen = Robolectric.buildActivity(MineInfomationActivity.class, open).setup();
        AppDriver.settle();
        MineInfomationActivity mine = screen.get();
        // Selecting tab 2 through titles comes first. page throws AssertionError for any fragment
        // the manager does not hold.
        titles(mine, MinePraisedFragment.class, 2);
        // The video filter on the record list asks for a new list, which is the first of the three
        // pending reloads.
        page(mine, MineRecordFragment.class).requireView().findViewById(R.id.tv_mine_record_tag_video).performClick();
        for (Class<? extends Fragment> type : Arrays.asList(MineCollectionFragment.class, MinePraisedFragment.class)) {
            pull(page(mine, type).requireView().findViewById(R.id.refreshLayout));
        }
        // The screen is destroyed before any answer is settled, so the replies arrive only after
        // destruction.
        screen.pause().stop().destroy();
        AppDriver.settle();
        assertTrue(mine.isDestroyed());
    }

    /**
     * Returns the first fragment of the type and throws AssertionError when there is none, so a
     * missing tab fails with its class name.
     */
    private static Fragment page(MineInfomationActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    // a finger pulling the list down from its top, as to refresh it; no wait for the answer
    private static void pull(View layout) {
        // The layout gets a fixed 1080 by 4000 size so touches at x = 100 land inside it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 4000);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        // The finger goes down at y = 5 and moves in 20 px steps from y = 25 to y = 505, which is
        // 25 MOVE events. It then lifts at y = 505, a 500 px pull over 600 ms.
        for (int y = 25; y <= 505; y += 20) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 505, 0));
    }

    private static String header(MineInfomationActivity a) {
        // A separator is added only after the first label, so five labels give four "|".
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.tv_mine_info_name, R.id.tv_mine_info_location, R.id.tv_mine_info_fensi, R.id.tv_mine_info_follow, R.id.tv_mine_info_praised}) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return out.toString();
    }

    // selects the tab, then reads the titles of its list
    private static List<String> titles(MineInfomationActivity a, Class<? extends Fragment> type, int tab) {
        ((TabLayout) a.findViewById(R.id.tl_mine_info)).getTabAt(tab).select();
        // Settling after selecting the tab lets that tab's page build its list before it is read.
        AppDriver.settle();
        Fragment page = null;
        // The loop keeps the last fragment of the type, and requireView throws if that fragment
        // has no view yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) page = f;
        RecyclerView rv = page.requireView().findViewById(R.id.recycler_id);
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Every position gets a holder only because layout gave the list a 4000 px height.
            // Each row's title sits in tv_item_main_title.
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_main_title)).getText().toString());
        }
        return out;
    }

    /**
     * Exact 1080 by 4000 specs so measuring and layout give every list here the same size.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }
}
