package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static com.torlemex.mr.jlt.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    /** The goods detail of the shop tab's product with that name (the shop tab's grid item tapped). */
    static GoodsDetailsActivity product(MainActivity main, String name) {
        click(main, R.id.main_shop_rl);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // This is the text lookup below, not AppDriver.item.
        item(grid, name).performClick();
        return follow(main);
    }

    /** The bound row of a RecyclerView whose texts hold the given text. */
    static View item(RecyclerView list, String text) {
        // The list is laid out first so every row is bound. Only bound children are searched.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row whose texts contain the text. It is a substring match, so a
            // shorter text may hit another row first.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** The texts of all the rows of a RecyclerView, laid out tall enough to bind them all. */
    static String rows(RecyclerView list) {
        // 20000 px is tall enough to bind every row of these carts. A longer list would leave rows
        // unbound and missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each text is wrapped in brackets, depth first, so "[2]" matches a whole text only.
        if (view instanceof TextView) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Slides the row left to show its delete button, then taps that button. */
    static void swipeAndDelete(RecyclerView list, View row) {
        // With w = 200, the row is dragged from x 1000 to 600, twice the button's width. The tap
        // then lands at 980, the middle of the button at the right edge of the 1080-wide list.
        // With w = 0, the row isn't dragged at all, so it must be laid out.
        int y = row.getTop() + row.getHeight() / 2, w = row.findViewById(R.id.item_delete).getWidth();
        touch(list, MotionEvent.ACTION_DOWN, 1000, y);
        for (int x = 950; x >= 1000 - 2 * w; x -= 50) touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, 1000 - 2 * w, y);
        touch(list, MotionEvent.ACTION_DOWN, 1080 - w / 2, y);
        touch(list, MotionEvent.ACTION_UP, 1080 - w / 2, y);
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 for every event. Each event is recycled once it is dispatched.
        MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Adds the named products (no options) from the shop tab and opens the cart from the last one's cart icon. */
    static ShoppingCartActivity cartWith(MainActivity main, String... names) {
        // At least one name is needed. With none, detail stays null and the cart-icon click fails.
        GoodsDetailsActivity detail = null;
        for (String name : names) {
            detail = product(main, name);
            click(detail, R.id.add_cart_detail_tv);
            // A failed add stops here, at its missing toast.
            assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        }
        click(detail, R.id.cart_detail_iv);
        return follow(detail);
    }

    /** Cart: CARLIST lists what was added with the server's total; +/- and the ticks change the total; delete removes
     *  the line on the server; check out sends the quantities (ADDCART), binds the customer and hands the ticked
     *  product to PlaceOrderActivity. */
    @Test
    public void cartListsChangesRemovesAndChecksOut() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        ShoppingCartActivity cart = cartWith(main, "蓝牙耳机", "无纺布墙纸");
        RecyclerView list = cart.findViewById(R.id.my_recycle_id);
        TextView total = cart.findViewById(R.id.money_all);
        assertTrue(screen(cart), rows(list).contains("蓝牙耳机") && rows(list).contains("无纺布墙纸"));
        // The earphones cost 199 and the wallpaper 99: 199 + 99 = 298.
        assertEquals("¥ 298.00", total.getText().toString());

        View earphones = item(list, "蓝牙耳机");
        earphones.findViewById(R.id.tv_item_cart_plus).performClick();
        assertEquals("2", ((TextView) earphones.findViewById(R.id.tv_item_cart_num)).getText().toString());
        // Two earphones plus the wallpaper: 2 × 199 + 99 = 497.
        assertEquals("¥ 497.00", total.getText().toString());
        item(list, "无纺布墙纸").findViewById(R.id.cb_item_cart_check).performClick();
        // With the wallpaper unticked, only 2 × 199 = 398 counts.
        assertEquals("¥ 398.00", total.getText().toString());

        swipeAndDelete(list, item(list, "无纺布墙纸"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting an unticked line leaves the total as it was.
        assertEquals("¥ 398.00", total.getText().toString());

        click(cart, R.id.immediately_order_tv);
        Intent next = shadowOf(cart).getNextStartedActivity();
        // Only the ticked earphones are handed on, with the quantity as the string "2".
        AddSuccessMode.ProductsBean handed = (AddSuccessMode.ProductsBean) next.getSerializableExtra("commdityInfo");
        assertEquals("蓝牙耳机", handed.getName());
        assertEquals("2", handed.getQuantity());

        // the server kept the new quantity: the cart opened again shows it, without the deleted line
        cart.finish();
        // The cart is reopened through the detail's cart icon, not cartWith, so nothing is added
        // again.
        GoodsDetailsActivity detail = product(main, "蓝牙耳机");
        click(detail, R.id.cart_detail_iv);
        ShoppingCartActivity again = follow(detail);
        String shown = rows(again.findViewById(R.id.my_recycle_id));
        assertTrue(shown, shown.contains("[2]") && !shown.contains("无纺布墙纸"));
        // The server kept 2 × 199 = 398.
        assertEquals("¥ 398.00", ((TextView) again.findViewById(R.id.money_all)).getText().toString());
    }
}
