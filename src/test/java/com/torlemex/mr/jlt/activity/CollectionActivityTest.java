/*
 * Two tests drive the app from a fresh AppDriver.main() each. In the first, 13800138000 signs in,
 * hearts the shop grid's item 4 on its detail screen, then opens the collection from the me tab;
 * the test checks that exactly that product is listed and that tapping it asks for its detail. In
 * the second, 13800138001 signs in; the empty view must be showing both on arrival and after a
 * pull to refresh.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.item;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.MainInfomationFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    /** 小桃 hearts 北欧布艺沙发 on its detail; "my collection" on the me tab lists it from the server, and opens its detail. */
    @Test
    public void heartedProductIsListedAndOpensItsDetail() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        click(main, R.id.main_shop_rl);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        item(grid, 4).performClick();
        GoodsDetailsActivity detail = follow(main);
        click(detail, R.id.collection_detail_iv);
        // Closing the detail puts MainActivity back in front for the me-tab clicks, so the list
        // checked below is what the collection screen loads itself, not state left on the detail.
        detail.finish();

        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_collection);
        CollectionActivity collection = follow(main);
        // GONE shows the empty view gave way to a list; the next line's count of 1 makes any stray
        // or duplicate entry fail.
        assertEquals(View.GONE, collection.findViewById(R.id.collection_empty_ll).getVisibility());
        RecyclerView list = collection.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = item(list, 0);
        assertEquals("北欧布艺沙发", ((TextView) item.findViewById(R.id.main_goods_name)).getText().toString());
        item.performClick();
        // The collection item starts the detail for a result, so the request is read through
        // getNextStartedActivityForResult and its intent taken from it.
        Intent next = shadowOf(collection).getNextStartedActivityForResult().intent;
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // "101" is the id of the grid's item 4, the product hearted above.
        assertEquals("101", next.getStringExtra("product_id"));
    }

    /** 阿乐 has no collection: the empty view, also after a pull to refresh. */
    @Test
    public void noCollectionShowsTheEmptyView() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_collection);
        CollectionActivity collection = follow(main);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.collection_empty_ll).getVisibility());
        // The pull comes from MainInfomationFragmentTest; checking again afterwards shows that a
        // reload with an empty answer still leaves the empty view up.
        MainInfomationFragmentTest.pull(collection.findViewById(R.id.refreshLayout));
        assertEquals(View.VISIBLE, collection.findViewById(R.id.collection_empty_ll).getVisibility());
    }
}
