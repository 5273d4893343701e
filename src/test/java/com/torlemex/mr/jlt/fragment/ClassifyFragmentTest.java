/*
 * Drives the shop tab of MainActivity through AppDriver against the test server's catalog. It
 * checks the category strip, the goods grid and the city label, then clicks a banner page, a grid
 * item and two sort chips. Each click's outcome is read from the activity that was started or
 * followed.
 */
package com.torlemex.mr.jlt.fragment;

import static com.torlemex.mr.jlt.AppDriver.item;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.Seize2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    /** The shop tab: city from the location stand-in, banner, top categories, newest goods; banner, item and sort chips go on. */
    @Test
    public void shopHomeShowsTheServersCatalogAndOpensDetailAndSortedLists() {
        // Read while AppDriver.main builds the app; cleared in finally so no later test inherits
        // the city, even when main() throws.
        System.setProperty("jlt.city", "上海");
        MainActivity main;
        try {
            main = AppDriver.main();
        } finally {
            System.clearProperty("jlt.city");
        }
        click(main, R.id.main_shop_rl);
        assertEquals(Arrays.asList("家居", "数码", "装修"), texts(main.findViewById(R.id.id_recyclerview_horizontal), R.id.classify_name));
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("降噪耳机 Pro", "天然乳胶枕", "星光手机 X"), texts(grid, R.id.main_goods_name).subList(0, 3));
        // The city label is asserted only after the clock moves on, since it is filled in later
        // than the lists.
        AppDriver.advance(2000);
        assertEquals("上海", ((TextView) main.findViewById(R.id.main_left_tv)).getText().toString());

        // The banner's first child is its ViewPager; its adapter has one page per banner, two
        // here.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // Jumping without animation and settling leaves page 1 scrolled fully into place.
        pages.setCurrentItem(1, false);
        AppDriver.settle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Only the page whose left edge equals the scroll offset is on screen. Clicking every
            // cached child would start one detail per page and the check below would read the
            // wrong one.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) pages.getChildAt(i).performClick();
        }
        // The second banner points at product 104.
        assertEquals("104", productOfNextDetail(main));

        item(grid, 1).performClick();
        // Grid item 1 is "天然乳胶枕", which opens product 109.
        assertEquals("109", productOfNextDetail(main));

        click(main, R.id.popularity_ll);
        Seize2Activity popular = follow(main);
        assertEquals("人气商品", ((TextView) popular.findViewById(R.id.top_navigation_text)).getText().toString());
        assertEquals(Arrays.asList("星光手机 X", "纯棉四件套", "降噪耳机 Pro"),
                texts(popular.findViewById(R.id.recyclerview), R.id.main_goods_name).subList(0, 3));
        // The newest list must match the home grid in full, order included, not only its first
        // three entries.
        click(main, R.id.new_ll);
        Seize2Activity newest = follow(main);
        assertEquals(texts(grid, R.id.main_goods_name), texts(newest.findViewById(R.id.recyclerview), R.id.main_goods_name));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only what the
     * latest click started.
     */
    private static String productOfNextDetail(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("product_id");
    }

    /** The texts of the given view in each item of the list, all items laid out. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = item(list, i).findViewById(id);
            // Items without that view are skipped, so the result can be shorter than the adapter's
            // item count.
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }
}
