/*
 * Sends push-library broadcasts into the running app and checks how they are handled. Custom
 * messages are counted on the badge of the visible screen and stored as a JSON array in a shared
 * preference. An opened notification starts the goods screen or the main screen, depending on its
 * EXTRA. The push helper drains the main looper after each broadcast so the receiver and any UI
 * updates have run before the asserts, and AppDriver supplies the main screen, sign-in and
 * click/follow navigation.
 */
package com.torlemex.mr.jlt.push;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.MessageCenterActivity;
import com.torlemex.mr.jlt.activity.OrderActivity;
import com.torlemex.mr.jlt.activity.collection.ShareCollection;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /** JPush's broadcast of a custom message, or of an opened notification, with the EXTRA JSON. */
    public static void push(String action, String title, String message, String extra) {
        // The action is the library's prefix plus the given suffix, and the category is the app
        // package name.
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory("com.torlemex.mr.jlt");
        // Title and message are added only together, so a null title sends neither, as in the
        // notification-opened cases.
        if (title != null) intent.putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", message);
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each pushed message is counted on the badge of the screen shown and kept, the last 20 only; the orders
     *  screen's top-right icon opens the message center. */
    @Test
    public void pushedMessagesAreKeptAndCounted() throws Exception {
        // The orders screen is reached from the my tab, so the badge checked is on a signed-in,
        // visible screen.
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        click(main, R.id.main_my_rl);
        click(main, R.id.all_order_ll);
        OrderActivity orders = follow(main);
        // Sends 21 messages, one over the 20 that are kept, to show that the count includes every
        // message while storage drops the oldest.
        for (int i = 1; i <= 21; i++) {
            push("MESSAGE_RECEIVED", "上新" + i, "沙发特惠" + i, "{\"product_id\":\"101\",\"time\":\"1718870400\",\"image\":\"catalog/product/sofa_1.png\"}");
        }
        TextView badge = orders.findViewById(R.id.message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows all 21 even though only 20 are stored.
        assertEquals("21", badge.getText().toString());
        // Reads preference file xlhmessage, key messagereceived; JSONArray would throw on the
        // empty default, so the key has to have been written.
        JSONArray kept = new JSONArray(ShareCollection.getString("xlhmessage", "messagereceived", ""));
        assertEquals(20, kept.length());
        // Index 0 holds message 2, so the first message was evicted and the array runs oldest
        // first; each entry keeps the EXTRA JSON under data.
        assertEquals("上新2", kept.getJSONObject(0).getString("title"));
        assertEquals("101", kept.getJSONObject(19).getJSONObject("data").getString("product_id"));

        click(orders, R.id.top_navigation_search);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    /** An opened notification shows the goods its EXTRA names; without goods, or with an empty id, the app's main screen. */
    @Test
    public void openedNotificationShowsItsGoodsOrTheApp() {
        AppDriver.main();
        // With a product_id present, the goods screen starts and receives that id as an extra.
        push("NOTIFICATION_OPENED", null, null, "{\"product_id\":\"101\"}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("product_id"));

        // Without a product_id, the main screen starts instead.
        push("NOTIFICATION_OPENED", null, null, "{}");
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // An empty id counts as not found: a toast is shown and the main screen starts.
        push("NOTIFICATION_OPENED", null, null, "{\"product_id\":\"\"}");
        assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
