/*
 * Runs the refund request and after-sales screens against the shop server. Orders are set up
 * through ShopOrders and photos through Gallery, then the app is driven by taps, pickers and
 * typing. The results are checked on screen and through the server's return and order routes.
 * choose() picks an entry in whichever list dialog is showing.
 */
package com.torlemex.mr.jlt.activity.order;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.OrderFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestARefundActivityTest {

    /** 申请退款 on a paid order: type, reason, two photos and a text go to the server, which opens the after-sales case. */
    @Test
    public void refundIsAppliedForWithTypeReasonAndPhotos() throws Exception {
        // Status 17 means placed and paid, with no after-sales case yet.
        String id = new ShopOrders("1", "13800138000").order("105", 17);
        // Three gallery photos, so the picker has enough rows for pick(refund, 2).
        Gallery.photos(3);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        RecyclerView all = OrderFragmentTest.list(main, 0);
        OrderFragmentTest.row(all, 0).findViewById(R.id.tv_order_item_refund).performClick();
        Activity refund = follow(main);
        // The refund page shows the order total and the signed-in phone.
        assertTrue(screen(refund), screen(refund).contains("[￥199.00]") && screen(refund).contains("[13800138000]"));

        click(refund, R.id.tv_refund_type);
        // Entry 1 of the type dialog is 我要退款(无需退货); entry 3 of the reason dialog is 商品有质量问题.
        choose(1);
        click(refund, R.id.tv_refund_case);
        choose(3);
        assertTrue(screen(refund), screen(refund).contains("[我要退款(无需退货)]") && screen(refund).contains("[商品有质量问题]"));
        RecyclerView photos = refund.findViewById(R.id.rv_refund_list);
        // add() taps the grid's last cell to open the picker; after two photos are picked the grid
        // has three cells.
        Gallery.add(photos);
        Gallery.pick(refund, 2);
        assertEquals(3, photos.getAdapter().getItemCount());
        Gallery.add(photos);
        // With two photos already added, the next picker is allowed to select at most one more.
        assertEquals(1, shadowOf(refund).getNextStartedActivity().getIntExtra("maxSelectedCount", 0));

        AppDriver.type(refund, R.id.et_refund_apply_content, "耳机左边没有声音");
        click(refund, R.id.tv_refund_commit);
        // The first text has 8 characters and is refused with the 15-character minimum; the second
        // has 21 and is sent.
        assertEquals("最少输入15字评论内容", ShadowToast.getTextOfLatestToast());
        AppDriver.type(refund, R.id.et_refund_apply_content, "耳机左边没有声音，换了手机也一样，申请退款");
        click(refund, R.id.tv_refund_commit);
        assertEquals("申请已提交，请等待商家处理", ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isFinishing());
        JsonObject ret = new ShopOrders("1", "13800138000").call("return/info", "order_id", id).getAsJsonObject("data");
        // The server opens the case in status 25 with type 仅退款, the chosen reason and the full
        // 199.00.
        assertEquals("25 仅退款 商品有质量问题 199.00", ret.get("return_status_id") + " " + ret.get("return_type_name").getAsString()
                + " " + ret.get("return_reason_name").getAsString() + " " + ret.get("money").getAsString());
    }

    /** The after-sales detail shows the case and withdraws it; a refunded one shows where the money went. */
    @Test
    public void afterSalesDetailWithdrawsAndShowsWhereTheMoneyWent() {
        ShopOrders orders = new ShopOrders("1", "13800138000");
        // Status 30 is created after status 25, so row 0 of the All list is the applied order and
        // row 1 the refunded one.
        String refunded = orders.order("105", 30), applied = orders.order("105", 25);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        RecyclerView all = OrderFragmentTest.list(main, 0);

        OrderFragmentTest.row(all, 0).findViewById(R.id.tv_order_item_afterDetails).performClick();
        Activity detail = follow(main);
        String shown = screen(detail);
        assertTrue(shown, shown.contains("[仅退款]") && shown.contains("[订单错误]") && shown.contains("[199.00]") && shown.contains("[蓝牙耳机]"));
        click(detail, R.id.tv_order_function_revoke);
        // Withdrawing the case puts the order back to status 17, paid.
        assertEquals(17, orders.info(applied).get("order_status_id").getAsInt());

        OrderFragmentTest.row(all, 1).performClick();
        detail = follow(main);
        click(detail, R.id.tv_order_function_moneyTo);
        Activity money = follow(detail);
        assertTrue(screen(money), screen(money).contains("[￥199.00]") && screen(money).contains("[已退到：支付宝]"));
        assertEquals(refunded, money.getIntent().getStringExtra("from_order_id"));
    }

    /** Item i of the picker dialog that is showing. */
    private static void choose(int i) {
        // Works only while the picker dialog is the latest dialog shown. The view passed to
        // performItemClick comes from the adapter, so listeners that read the row view get a real
        // one, and settle() runs the work the click posts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_dlg_pick_list);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        AppDriver.settle();
    }
}
