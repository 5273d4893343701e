/*
 * Checks the orders pages of MainActivity against orders that ShopOrders seeds on the test server
 * before sign-in. The row text and buttons must match each status, and the tabs filter by status.
 * Button clicks must change orders on the server, and the empty account must show the empty page.
 * The helpers find a tab's list through its ViewPager, lay it out so every row exists, and flatten
 * a row's visible texts into "[a] [b]" form for comparison.
 */
package com.torlemex.mr.jlt.fragment;

import static com.torlemex.mr.jlt.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.order.ShopOrders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /** The orders tab lists 小桃's orders, newest first, each with the buttons its status allows; the tabs filter by status. */
    @Test
    public void ordersTabListsOrdersWithTheButtonsOfTheirStatus() {
        // Seeds orders for the 13800138000 account; order(product, status) creates one order and
        // returns its id.
        ShopOrders orders = new ShopOrders("1", "13800138000");
        String[] ids = new String[10];
        int[] statuses = {1, 16, 17, 19, 21, 25, 26, 28, 29, 30};
        for (int i = 0; i < statuses.length; i++) ids[i] = orders.order("105", statuses[i]);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");

        RecyclerView all = list(main, 0);
        // The list is newest first, so expected[0] is the last seeded status (30) and expected[9]
        // the first (1).
        String[] expected = {"[退款成功] [钱款去向]", "[待退货] [取消申请] [售后详情]", "[退款中] [售后详情]",
                "[商家已拒绝] [取消申请] [售后详情] [申请介入]", "[退款申请中] [取消申请] [售后详情]", "[拼单中] [取消订单]",
                "[待评价] [再次购买] [评价晒单]", "[待使用] [申请退款] [待使用]", "[已取消] [删除订单]", "[待付款] [取消订单] [付款]"};
        assertEquals(expected.length, all.getAdapter().getItemCount());
        // Each expected entry is padded with the shop, goods, price and quantity texts that every
        // row shares.
        for (int i = 0; i < expected.length; i++) assertEquals(row(expected[i]), texts(row(all, i)));

        // Row 0 is the newest order, ids[9], and row 1 is ids[8].
        assertEquals(ids[9], extra(main, row(all, 0), R.id.tv_order_item_moneyTo, "from_order_id"));
        assertEquals(ids[8], extra(main, row(all, 1), R.id.tv_order_item_afterDetails, "from_order_id"));
        assertEquals("105", extra(main, row(all, 3), R.id.tv_order_item_again, "product_id"));
        assertEquals("蓝牙耳机", extra(main, row(all, 3), R.id.tv_order_item_evaluation, "from_commodity_name"));
        assertEquals("3", extra(main, row(all, 3), R.id.tv_item_order_shopName, "Store_id"));
        // The dialog shows the service number, and tapping it starts a dial intent for that
        // number.
        row(all, 6).findViewById(R.id.tv_order_item_ApplyJLT).performClick();
        Dialog jlt = ShadowDialog.getLatestDialog();
        assertEquals("13000000000", ((TextView) jlt.findViewById(R.id.tv_dlg_apply_number)).getText().toString());
        jlt.findViewById(R.id.cl_dlg_apply_jlt).performClick();
        assertEquals("tel:13000000000", shadowOf(main).getNextStartedActivity().getData().toString());
        row(all, 2).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("OrderReturnActivity"));
        // Row 9 is the oldest order, ids[0].
        row(all, 9).performClick();
        assertEquals(ids[0], shadowOf(main).getNextStartedActivity().getStringExtra("from_order_id"));

        tab(main, 4);
        RecyclerView returns = list(main, 4);
        // Tab 4 holds five of the ten seeded orders.
        assertEquals(5, returns.getAdapter().getItemCount());
        row(returns, 4).performClick();
        Activity detail = AppDriver.follow(main);
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("[仅退款]") && AppDriver.screen(detail).contains("[订单错误]"));

        AppDriver.click(main, R.id.main_my_rl);
        AppDriver.click(main, R.id.wait_received_ll);
        Activity toUse = AppDriver.follow(main);
        // The tile opens OrderActivity, where the status-17 row, expected[7], appears.
        assertTrue(AppDriver.screen(toUse), AppDriver.screen(toUse).contains(row(expected[7])));
    }

    /** Cancel, delete, confirm receipt and cancelling the after-sales application change the orders on the server; pay offers the total. */
    @Test
    public void itemButtonsChangeTheOrdersOnTheServer() {
        ShopOrders orders = new ShopOrders("1", "13800138000");
        // An extra unpaid order is seeded first, so it ends last. Newest first, the rows are:
        // unpaid, group, cancelled, paid, applied, then that first order.
        orders.order("105", 1);
        String applied = orders.order("105", 25), paid = orders.order("105", 17);
        String cancelled = orders.order("105", 16), group = orders.order("105", 21), unpaid = orders.order("105", 1);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        RecyclerView all = list(main, 0);

        button(all, 0, R.id.tv_order_item_cancel);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(16, orders.info(unpaid).get("order_status_id").getAsInt());
        // The row stays in place with its status changed to 已取消.
        assertTrue(texts(row(all, 0)), texts(row(all, 0)).startsWith("[星光数码] [已取消]"));

        button(all, 1, R.id.tv_order_item_cancel);
        assertEquals("拼单中不能取消订单", ShadowToast.getTextOfLatestToast());
        // Cancelling a group-buy order is refused, and the server keeps status 21.
        assertEquals(21, orders.info(group).get("order_status_id").getAsInt());

        button(all, 3, R.id.tv_order_item_confirm_receipt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(19, orders.info(paid).get("order_status_id").getAsInt());

        button(all, 4, R.id.tv_order_item_cancelApply);
        // Withdrawing the after-sales application returns the order to status 17, shown as 待使用.
        assertEquals(17, orders.info(applied).get("order_status_id").getAsInt());
        assertTrue(texts(row(all, 4)), texts(row(all, 4)).startsWith("[星光数码] [待使用]"));

        int before = all.getAdapter().getItemCount();
        button(all, 2, R.id.tv_order_item_delete);
        // Deleting removes the row at once, and the server then reports that order as missing.
        assertEquals(before - 1, all.getAdapter().getItemCount());
        assertEquals("订单不存在", orders.call("order/info", "order_id", cancelled).get("msg").getAsString());

        // After the delete, rows shift up one, so row 4 is now the first unpaid order. Its pay
        // dialog shows the total of 199.00.
        button(all, 4, R.id.tv_order_item_pay);
        assertEquals("199.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pay_price)).getText().toString());
    }

    /** 阿乐 has no orders: the server answers code 1 and the list says so, on the tab and in OrderActivity. */
    @Test
    public void noOrdersShowsTheEmptyPage() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        assertEquals(View.VISIBLE, page(main, 0).findViewById(R.id.no_order_id_iv).getVisibility());
        // Clears earlier toasts so the check below sees the one the OrderActivity list raises.
        ShadowToast.reset();
        AppDriver.click(main, R.id.main_my_rl);
        AppDriver.click(main, R.id.wait_share_ll);
        Activity toReview = AppDriver.follow(main);
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
        // wait_share_ll opens OrderActivity on page 3, whose list is empty too.
        assertEquals(View.VISIBLE, page(toReview, 3).findViewById(R.id.no_order_id_iv).getVisibility());
    }

    // the text of a row of 蓝牙耳机 from 星光数码 with this status and these buttons
    private static String row(String statusAndButtons) {
        // Inserts the shared texts after the status. "[待付款] [取消订单] [付款]" becomes "[星光数码] [待付款]
        // [蓝牙耳机] [￥199.00] [x 1] [取消订单] [付款]".
        return "[星光数码] " + statusAndButtons.replaceFirst("] ", "] [蓝牙耳机] [￥199.00] [x 1] ");
    }

    private static String extra(Activity main, View row, int button, String name) {
        // Reads the named extra from the intent the button click started.
        row.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getStringExtra(name);
    }

    private static void button(RecyclerView rv, int i, int button) {
        row(rv, i).findViewById(button).performClick();
        // Lets the server request and the list update finish before the caller asserts.
        settle();
    }

    private static View page(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.order_viewpage_id);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static void tab(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.order_viewpage_id);
        pager.setCurrentItem(tab);
        settle();
    }

    public static RecyclerView list(Activity screen, int tab) {
        View page = page(screen, tab);
        RecyclerView rv = page.findViewById(R.id.order_list_rv);
        // A page's list sits under one of two ids; the first is used only when it has an adapter.
        return rv.getAdapter() != null ? rv : page.findViewById(R.id.recyler_view);
    }

    /** Row i of the list, laid out tall enough to hold every row. */
    public static View row(RecyclerView rv, int i) {
        // 720 by 20000 exactly makes every row bound, so findViewHolderForAdapterPosition never
        // gives null for a row in range.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped with all its children. Buttons a status does not allow
        // therefore drop out of the text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are taken depth-first in child order, so a row's string follows its layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('[').append(((TextView) view).getText()).append("] ");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
