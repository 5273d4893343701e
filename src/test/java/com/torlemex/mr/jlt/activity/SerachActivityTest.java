/*
 * Drives the search screen with Robolectric. The first test reaches it from a category page by
 * touching the search field, then submits queries and checks three things: the listed goods names,
 * the intent a result row starts, and the toast shown for an empty result. The second test starts
 * the screen directly with a STORE_ID extra and expects the same query to return fewer goods. Both
 * tests use submit, which enters and submits a query and returns the results list, and names,
 * which reads the name shown in each row of that list.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.item;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SerachActivityTest {

    /** The search box of a category page: "透" finds goods of two stores, an item opens its detail; nothing found says so. */
    @Test
    public void searchFindsGoodsAndOpensTheirDetail() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_shop_rl);
        RecyclerView top = main.findViewById(R.id.id_recyclerview_horizontal);
        item(top, 0).performClick();
        SelectGoodsClassifyActivity classes = follow(main);
        long now = SystemClock.uptimeMillis();
        // A touch-down event on the SearchView's inner text field is what the test expects to
        // start SerachActivity; follow then picks that activity up from the category page. The
        // event uses the current uptime as both its down time and its event time.
        classes.findViewById(R.id.searchview).findViewById(R.id.search_src_text).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SerachActivity search = follow(classes);

        // "透" is expected to match exactly these two goods, in this order.
        RecyclerView found = submit(search, "透");
        assertEquals(Arrays.asList("纯棉四件套", "降噪耳机 Pro"), names(found));
        item(found, 1).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row index 1 is "降噪耳机 Pro" in the list checked above, so its detail is expected to
        // receive product_id "110".
        assertEquals("110", next.getStringExtra("product_id"));

        // Only the toast is checked for a query with no hits; the list itself is not read here.
        submit(search, "不存在的商品");
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /** The search a store page opens (its intent: ShopActivity itself can't start here) looks in that store only. */
    @Test
    public void storeSearchLooksInThatStoreOnly() {
        AppDriver.main();
        // STORE_ID is passed as the string "3"; with it, the query "透" is expected to keep only
        // one of the two goods found by the unrestricted search.
        SerachActivity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SerachActivity.class).putExtra("STORE_ID", "3"));
        assertEquals(Arrays.asList("降噪耳机 Pro"), names(submit(search, "透")));
    }

    private static RecyclerView submit(SerachActivity search, String query) {
        ((SearchView) search.findViewById(R.id.searchview)).setQuery(query, true);
        AppDriver.settle();
        return search.findViewById(R.id.recyclerview);
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads one row per adapter position through item, so every position must yield a row with
        // a main_goods_name TextView.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) item(list, i).findViewById(R.id.main_goods_name)).getText().toString());
        }
        return out;
    }
}
