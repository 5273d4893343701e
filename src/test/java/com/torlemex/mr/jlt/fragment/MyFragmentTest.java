/*
 * Checks the "my" tab of MainActivity, first logged out and then signed in as 小桃. Clicking each
 * row in GATED must start the sign-in screen for a result. After a real sign-in, the tab shows the
 * name and avatar, and each row must start the activity it routes to, with the expected extras.
 * Every check reads the intent the click just started.
 */
package com.torlemex.mr.jlt.fragment;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.AddressManagerActivity;
import com.torlemex.mr.jlt.activity.CollectionActivity;
import com.torlemex.mr.jlt.activity.ContactUsActivity;
import com.torlemex.mr.jlt.activity.HistoryRecordActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.MineInfomationActivity;
import com.torlemex.mr.jlt.activity.MyMessageActivity;
import com.torlemex.mr.jlt.activity.NameImageActivity;
import com.torlemex.mr.jlt.activity.OfferTakeGoenActivity;
import com.torlemex.mr.jlt.activity.OrderActivity;
import com.torlemex.mr.jlt.activity.PanoramaGroupActivity;
import com.torlemex.mr.jlt.activity.QRCodeActivity;
import com.torlemex.mr.jlt.activity.SettingActivity;
import com.torlemex.mr.jlt.tool.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Rows that ask for sign-in when logged out. The contact row and the panorama row are not
     * among them, and they are checked only once signed in.
     */
    private static final int[] GATED = {R.id.my_avatar_fl, R.id.my_qr_code_rl, R.id.my_setting_rl, R.id.my_collection_id_rl,
            R.id.my_address_rl, R.id.tv_my_offer, R.id.tv_my_browsing_history, R.id.tv_my_collection, R.id.tv_my_message, R.id.tv_my_mine};

    /**
     * Clicks the row and takes the intent it started; AppDriver.click is expected to run the click
     * to completion first.
     */
    private static Intent next(MainActivity main, int row) {
        click(main, row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Logged out, each gated row offers sign-in; signed in there, the tab shows name and avatar and each row opens its screen. */
    @Test
    public void signInThenNameAvatarAndRows() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_my_rl);
        assertTrue(screen(main), screen(main).contains("登录/注册"));
        for (int row : GATED) {
            next(main, row);
            // The sign-in intent is read from the for-result queue, so it must have been started
            // for a result. The message names the row's resource entry, so a failure says which
            // row.
            Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(main.getResources().getResourceEntryName(row), LoginActivity.class.getName(), login.getComponent().getClassName());
        }
        click(main, R.id.my_avatar_fl);
        LoginActivity login = AppDriver.follow(main);
        AppDriver.type(login, R.id.sign_in_account_et, "13800138000");
        AppDriver.type(login, R.id.sign_in_password_et, "123456");
        click(login, R.id.sign_in_tv);
        // Returns from the sign-in screen to the main activity, which then shows the account's
        // name.
        AppDriver.back(login, main);
        assertTrue(screen(main), screen(main).contains("小桃"));
        // The avatar view's controller text includes the image address it loads, so the check
        // looks for the server's image base followed by the avatar path.
        String avatar = String.valueOf(((SimpleDraweeView) main.findViewById(R.id.my_avatar_fl)).getController());
        assertTrue(avatar, avatar.contains(Constants.IMAGE + "catalog/avatar/xiaotao.png"));

        // signed in, each row opens the screen MyFragment routes it to, with its extras
        Object[][] routes = {
                {R.id.my_avatar_fl, NameImageActivity.class}, {R.id.my_qr_code_rl, QRCodeActivity.class},
                {R.id.my_setting_rl, SettingActivity.class}, {R.id.my_address_rl, AddressManagerActivity.class},
                {R.id.my_connection_rl, ContactUsActivity.class}, {R.id.tv_my_offer, OfferTakeGoenActivity.class},
                {R.id.tv_my_browsing_history, HistoryRecordActivity.class}, {R.id.tv_my_message, MyMessageActivity.class},
                {R.id.tv_my_mine, MineInfomationActivity.class}, {R.id.my_panorama_group_rl, PanoramaGroupActivity.class}};
        for (Object[] route : routes) {
            assertEquals(((Class<?>) route[1]).getName(), next(main, (Integer) route[0]).getComponent().getClassName());
        }
        // This row is checked by its "type" extra of "my" rather than by class.
        assertEquals("my", next(main, R.id.my_collection_id_rl).getStringExtra("type"));
        assertEquals(CollectionActivity.class.getName(), next(main, R.id.tv_my_collection).getComponent().getClassName());
        int[] orders = {R.id.all_order_ll, R.id.wait_pay_ll, R.id.wait_received_ll, R.id.wait_share_ll};
        // Order tiles map to OrderActivity with position equal to their index. Joining class name
        // and position checks both in one assertion: wait_received_ll must give "…OrderActivity2",
        // and a missing extra would show as -1.
        for (int i = 0; i < orders.length; i++) {
            Intent order = next(main, orders[i]);
            assertEquals(OrderActivity.class.getName() + i, order.getComponent().getClassName() + order.getIntExtra("position", -1));
        }
    }
}
