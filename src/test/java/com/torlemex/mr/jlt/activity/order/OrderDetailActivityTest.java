/*
 * Runs the order detail screen against a live shop server. ShopOrders places orders in a chosen
 * state, AppDriver signs in and taps through the app, and assertions read both the screen text and
 * the server's copy of the order. The first test covers an unpaid order: changing its address,
 * contact links, cancelling and deleting it. The second covers receiving a paid order, refusing to
 * cancel a group buy, and the payment dialog. The open() helper reaches each detail page by
 * tapping a row on the orders tab.
 */
package com.torlemex.mr.jlt.activity.order;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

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
public class OrderDetailActivityTest {

    /** An unpaid order to the second address: opening it keeps that address; another one picked, chat, call, the store, cancel, delete. */
    @Test
    public void unpaidOrderDetailChangesAddressCancelsAndDeletes() {
        // Customer 1 with the phone used for sign-in, so the app lists the orders this helper
        // creates.
        ShopOrders orders = new ShopOrders("1", "13800138000");
        orders.address("小桃", "建国路1号");
        orders.address("桃妈", "八里庄路2号");
        // Status 1 returns before payment, so the order stays unpaid; it is delivered to the
        // second address added above.
        String id = orders.order("103", 1, "八里庄路2号");
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        Activity detail = open(main, 0);
        String shown = screen(detail);
        assertTrue(shown, shown.contains("[待付款]") && shown.contains("[集乐桃旗舰店]") && shown.contains("[纯棉四件套]")
                && shown.contains("[桃妈] [13800138000] [北京朝阳区八里庄路2号]"));
        // The server stores the address as one string, without the separators the screen shows
        // after a change.
        assertEquals("北京朝阳区八里庄路2号", orders.info(id).get("payment_address").getAsString());
        assertTrue(((RecyclerView) detail.findViewById(R.id.rv_RecyclerView)).getAdapter().getItemCount() > 0);

        click(detail, R.id.tv_orderdetail_address_change);
        Activity addresses = follow(detail);
        RecyclerView rows = addresses.findViewById(R.id.address_recyclerView);
        // Row 0 is 小桃's address at 建国路1号; the assertions below expect it to become the order's
        // address.
        OrderFragmentTest.row(rows, 0).performClick();
        // Lets the address update reach the server before going back, so the detail page shows the
        // new address.
        AppDriver.settle();
        AppDriver.back(addresses, detail);
        assertTrue(screen(detail), screen(detail).contains("[小桃] [13800138000] [北京,朝阳区,建国路1号]"));
        assertEquals("北京朝阳区建国路1号", orders.info(id).get("payment_address").getAsString());

        click(detail, R.id.tv_order_msg);
        // The chat, call and store links all point at store 1, whose seller phone is 13900000001.
        assertEquals("13900000001_client", shadowOf(detail).getNextStartedActivity().getStringExtra("targetId"));
        click(detail, R.id.tv_order_call);
        assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.tv_orderDetail_shopName);
        assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("Store_id"));

        // Cancelling keeps the page open and switches it to the cancelled state, which shows the
        // delete action.
        click(detail, R.id.tv_order_function_cancel);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(detail), screen(detail).contains("[已取消]") && screen(detail).contains("[删除订单]"));
        click(detail, R.id.tv_order_function_delete);
        assertTrue(detail.isFinishing());
        // After deletion the server answers the info route with this message instead of order
        // data.
        assertEquals("订单不存在", orders.call("order/info", "order_id", id).get("msg").getAsString());
    }

    /** A paid order is received, then reviewed; a group buy can't be cancelled; pay offers the total; no chat without an account. */
    @Test
    public void paidOrderIsReceivedAndGroupBuyIsNotCancelled() {
        ShopOrders orders = new ShopOrders("1", "13800138000");
        // Three orders: unpaid, a group buy (status 21) and a paid one (status 17). The rows
        // opened below expect newest first: row 0 is the paid order, row 1 the group buy, row 2
        // the unpaid one.
        orders.order("105", 1);
        String group = orders.order("105", 21), paid = orders.order("105", 17);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");

        Activity detail = open(main, 0);
        // Without a chat account for this store the app shows a toast and opens no chat.
        click(detail, R.id.tv_order_msg);
        assertEquals("此店铺暂未开通聊天，请拨打电话", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.tv_order_function_recive);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        // The server moves the order from 17 to 19 once receipt is confirmed.
        assertEquals(19, orders.info(paid).get("order_status_id").getAsInt());
        assertTrue(screen(detail), screen(detail).contains("[待评价]"));
        click(detail, R.id.tv_order_function_evaluation);
        assertEquals(paid, shadowOf(detail).getNextStartedActivity().getStringExtra("from_order_id"));

        detail = open(main, 1);
        click(detail, R.id.tv_order_function_cancel);
        assertEquals("拼单中不能取消订单", ShadowToast.getTextOfLatestToast());
        // The refused cancel leaves the group buy in status 21 on the server.
        assertEquals(21, orders.info(group).get("order_status_id").getAsInt());

        detail = open(main, 2);
        click(detail, R.id.tv_order_function_pay);
        // Product 105 at quantity 1 gives the 199.00 total shown in the payment dialog.
        assertEquals("199.00", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pay_price)).getText().toString());
    }

    /** Row i of the orders tab's All page, tapped. */
    private static Activity open(MainActivity main, int i) {
        // Page 0 of the orders tab is the All list; follow() returns the detail screen the tap
        // started.
        OrderFragmentTest.row(OrderFragmentTest.list(main, 0), i).performClick();
        return follow(main);
    }
}
