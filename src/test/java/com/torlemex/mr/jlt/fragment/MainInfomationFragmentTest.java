/*
 * Drives the home feed fragment inside MainActivity, logged out and then signed in. Its view pager
 * holds three pages of cards, and the test searches, pulls to refresh and likes against the test
 * server. The helpers find the fragment, lay out a page's RecyclerView so every card exists, and
 * feed touch events into the refresh layout; AppDriver.settle runs pending work after each step.
 */
package com.torlemex.mr.jlt.fragment;

import static com.torlemex.mr.jlt.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainInfomationFragmentTest {
    /**
     * Indices into getViewList and getTextList, in the order the fragment's pages appear.
     */
    private static final int FOLLOW = 0, DISCOVER = 1, NEAR = 2;

    /** Logged out: Discover (newest first), Nearby (nearest first, with distances), search narrows, a pull refreshes, Follow asks for sign-in. */
    @Test
    public void feedPagesSearchRefreshAndFollowNeedsSignIn() {
        MainActivity main = AppDriver.main();
        MainInfomationFragment home = home(main);
        // Discover is newest first, so the headphone unboxing comes before the living-room post.
        assertEquals(Arrays.asList("开箱降噪耳机", "周末布置客厅"), titles(cards(home, DISCOVER)));

        // "沙发" matches only the living-room post, and the toast reports the count of one.
        search(home, "沙发");
        assertEquals(Arrays.asList("周末布置客厅"), titles(cards(home, DISCOVER)));
        assertEquals("找到1条内容", ShadowToast.getTextOfLatestToast());
        // A pull reloads the page and brings back both posts, so a refresh drops the search
        // filter.
        pull(home.getViewList().get(DISCOVER).findViewById(R.id.refreshLayout));
        assertEquals(Arrays.asList("开箱降噪耳机", "周末布置客厅"), titles(cards(home, DISCOVER)));

        click(main, R.id.tv_main_tab_nearby);
        List<View> near = cards(home, NEAR);
        // Nearby sorts by distance, which reverses the Discover order.
        assertEquals(Arrays.asList("周末布置客厅", "开箱降噪耳机"), titles(near));
        String first = label(near.get(0), R.id.tv_item_main_follows), second = label(near.get(1), R.id.tv_item_main_follows);
        // Under a kilometre the distance shows as whole metres, such as "850m". Farther posts use
        // kilometres with two decimals, such as "1.25km". The message carries both labels so a
        // failure shows them.
        assertTrue(first + " " + second, first.matches("\\d{2,3}m") && second.matches("\\d+\\.\\d\\dkm"));

        // a like needs an account
        cards(home, DISCOVER).get(1).findViewById(R.id.tv_item_main_follows).performClick();
        // Lets the like request finish before reading the toast.
        AppDriver.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        click(main, R.id.tv_main_tab_follows);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Because sign-in was required, the Follow tab is not selected and Discover stays
        // highlighted.
        assertTrue(home.getTextList().get(DISCOVER).isSelected());
    }

    /** Signed in as 阿乐 (who follows 小桃): Follow shows 小桃's post; each page searches its own list; the like toggle is kept by the server. */
    @Test
    public void signedInFollowSearchOnEachPageAndLike() {
        MainActivity main = AppDriver.main();
        // Signs in as 13800138001, the account whose follows include 小桃.
        AppDriver.signIn(main, "13800138001");
        click(main, R.id.main_homepage_rl);
        MainInfomationFragment home = home(main);

        click(main, R.id.tv_main_tab_follows);
        // The tab click moved the pager to the Follow page.
        assertEquals(FOLLOW, home.getViewpagerPoisition());
        assertEquals(Arrays.asList("周末布置客厅"), titles(cards(home, FOLLOW)));
        search(home, "耳机"); // not among the follows: the list stays
        assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("周末布置客厅"), titles(cards(home, FOLLOW)));

        click(main, R.id.tv_main_tab_nearby);
        // Each page filters its own list, so "耳机" finds nothing among the follows but one post on
        // Nearby.
        search(home, "耳机");
        assertEquals("找到1条内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("开箱降噪耳机"), titles(cards(home, NEAR)));

        click(main, R.id.tv_main_tab_discover);
        TextView like = cards(home, DISCOVER).get(1).findViewById(R.id.tv_item_main_follows);
        like.performClick();
        AppDriver.settle();
        // A like raises the count from 0 to 1 and marks the label selected.
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());
        pull(home.getViewList().get(DISCOVER).findViewById(R.id.refreshLayout));
        like = cards(home, DISCOVER).get(1).findViewById(R.id.tv_item_main_follows);
        // The count and selection survive a reload, so both come from the server, not only from
        // the view.
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());
        like.performClick();
        AppDriver.settle();
        // A second click unlikes and the count returns to 0.
        assertEquals("0", like.getText().toString());
    }

    /**
     * Picks the feed fragment out of everything the activity's fragment manager holds; a missing
     * feed fails the test.
     */
    private static MainInfomationFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainInfomationFragment) return (MainInfomationFragment) f;
        }
        throw new AssertionError("no home feed");
    }

    private static void search(MainInfomationFragment home, String text) {
        ((SearchView) home.requireView().findViewById(R.id.search_view)).setQuery(text, false);
        AppDriver.settle();
    }

    // the cards of a page, in order, laid out
    private static List<View> cards(MainInfomationFragment home, int page) {
        // Measuring at 1080 by 8000 exactly makes the RecyclerView bind every card. Otherwise
        // findViewHolderForAdapterPosition gives null for cards past the visible height.
        RecyclerView rv = home.getViewList().get(page).findViewById(R.id.recycler_id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    private static List<String> titles(List<View> cards) {
        List<String> out = new ArrayList<>();
        for (View card : cards) out.add(label(card, R.id.tv_item_main_title));
        return out;
    }

    private static String label(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    // a finger pulling the list down from its top, as to refresh it
    public static void pull(View layout) {
        // Every event shares one down time, as in a single gesture.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        // Twenty-five moves, from y 25 to 505 in steps of 20, carry the finger about 500 px down
        // from the down point at y 5.
        for (int y = 25; y <= 505; y += 20) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 505, 0));
        // Runs the refresh the release started, including its reload.
        AppDriver.settle();
    }
}
