/*
 * Robolectric test of pushed messages. With a category screen open, two messages go in through
 * MyReceiverTest.push, and the screen's unread badge must read 2. The test then opens the message
 * center from that screen's top-right view. It checks that the newer message is listed first with
 * a formatted hour, that the stored count drops to 0 and that the badge hides. Tapping an item
 * must open the product named in its extras.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.push.MyReceiverTest;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /** From a category's top-right icon: the pushed messages, newest first with their time; the badge is cleared;
     *  an item opens its goods. */
    @Test
    public void centerListsPushedMessagesAndClearsTheBadge() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_shop_rl);
        ShopActivityTest.tap(main, "家居");
        SelectGoodsClassifyActivity category = follow(main);
        MyReceiverTest.push("MESSAGE_RECEIVED", "沙发上新", "北欧布艺沙发直降400", "{\"product_id\":\"101\",\"time\":\"1718870400\",\"image\":\"catalog/product/sofa_1.png\"}");
        MyReceiverTest.push("MESSAGE_RECEIVED", "餐桌上新", "实木餐桌限时包邮", "{\"product_id\":\"102\",\"time\":\"1718956800\",\"image\":\"catalog/product/table_1.png\"}");
        // The badge is read from the category screen's own field, so it must update while that
        // screen stays open.
        assertEquals("2", category.message_num.getText().toString());

        click(category, R.id.top_navigation_search);
        MessageCenterActivity center = follow(category);
        String s = screen(center);
        // The message with the larger "time" value was pushed second. It must still come before
        // the other, and indexOf > 0 also requires it not to start the screen text.
        assertTrue(s, s.indexOf("[餐桌上新]") > 0 && s.indexOf("[餐桌上新]") < s.indexOf("[沙发上新]"));
        // (?s) lets .* cross line breaks. The time must be shown in brackets to the hour, with
        // minutes of 00.
        assertTrue(s, s.contains("[实木餐桌限时包邮]") && s.matches("(?s).*\\[2024-06-2\\d \\d\\d:00\\].*"));
        assertEquals(0, SharePreferUtil.getInt("messageNum", 0));
        assertEquals(View.GONE, center.message_num.getVisibility());

        ShopActivityTest.tap(center, "餐桌上新");
        // The opened screen gets product_id "102" from the tapped message's JSON extra.
        assertEquals("102", follow(center).getIntent().getStringExtra("product_id"));
    }
}
