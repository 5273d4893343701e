/*
 * In one test, 13800138000 signs in and opens, then closes, the details of shop grid positions 2
 * and 4. The browsing history on the me tab must then list them with the later view first, and
 * tapping the older entry must ask for its detail by product id. In the other test, with no one
 * signed in, the history row starts the login instead.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {

    /** 小桃 views two products; the history on the me tab lists them, the last seen first, and an item opens its detail. */
    @Test
    public void viewedProductsAreListedNewestFirstAndOpenTheirDetail() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        click(main, R.id.main_shop_rl);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Position 2 is opened before position 4, so 北欧布艺沙发 is the newer view. Each detail is
        // finished at once, so MainActivity is in front for the next tap.
        for (int position : new int[]{2, 4}) { // 星光手机 X, then 北欧布艺沙发
            item(grid, position).performClick();
            follow(main).finish();
        }

        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_browsing_history);
        HistoryRecordActivity history = follow(main);
        RecyclerView list = history.findViewById(R.id.rv_history_record);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(R.id.tv_historyRecord_name)).getText().toString());
        }
        // The order is the reverse of the viewing order: the last product seen comes first.
        assertEquals(Arrays.asList("北欧布艺沙发", "星光手机 X"), names);
        // Position 1 is 星光手机 X, the older view, whose detail is asked for with product id 104.
        item(list, 1).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("product_id"));
    }

    /** Logged out, the history row asks for the login. */
    @Test
    public void loggedOutHistoryAsksForTheLogin() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_browsing_history);
        // Without a sign-in, the tap starts LoginActivity instead of HistoryRecordActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
