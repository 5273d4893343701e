package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.order.Gallery;
import com.torlemex.mr.jlt.activity.order.ShopOrders;
import com.torlemex.mr.jlt.fragment.OrderFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    /** 评价晒单 on a received order: text and two photos go to the server, which keeps the review and finishes the order. */
    @Test
    public void receivedOrderIsReviewedWithPhotos() throws Exception {
        ShopOrders orders = new ShopOrders("1", "13800138000");
        String id = orders.order("105", 19);
        Gallery.photos(2);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        OrderFragmentTest.row(OrderFragmentTest.list(main, 0), 0).findViewById(R.id.tv_order_item_evaluation).performClick();
        Activity release = follow(main);
        assertTrue(screen(release), screen(release).contains("[蓝牙耳机]"));

        RecyclerView photos = release.findViewById(R.id.pic_recycler);
        Gallery.add(photos);
        Gallery.pick(release, 2);
        assertEquals(3, photos.getAdapter().getItemCount());
        Gallery.add(photos);
        assertEquals(4, shadowOf(release).getNextStartedActivity().getIntExtra("maxSelectedCount", 0));

        click(release, R.id.tv_release_commit);
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.type(release, R.id.et_release_comment, "音质清楚，续航一整天");
        click(release, R.id.tv_release_commit);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shadowOf(release).getResultCode());
        assertTrue(release.isFinishing());
        assertEquals(15, orders.info(id).get("order_status_id").getAsInt());
        JsonObject review = orders.call("product/detail", "product_id", "105").getAsJsonArray("reviews").get(0).getAsJsonObject();
        assertEquals("音质清楚，续航一整天 5 2", review.get("text").getAsString() + " " + review.get("rating").getAsString() + " "
                + review.getAsJsonArray("images").size());
    }

    /** With no product to review (the caller passed none), the screen refuses before calling the server. */
    @Test
    public void reviewWithoutAProductIsRefused() {
        Activity release = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("from_commodity_id", ""));
        AppDriver.type(release, R.id.et_release_comment, "音质清楚，续航一整天");
        click(release, R.id.tv_release_commit);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertTrue(!release.isFinishing());
    }
}
