package com.torlemex.mr.jlt;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher reaches MainActivity through the first-run pages; each of its four tabs shows what the server sent. */
    @Test
    public void launcherReachesTheFourTabsFilledFromTheServer() {
        Activity splash = follow(AppDriver.launch());
        ViewPager pages = splash.findViewById(R.id.splash_pager);
        pages.setCurrentItem(3);
        click(splash, R.id.splash_enter);
        MainActivity main = follow(splash);
        assertTrue(screen(main), screen(main).contains("周末布置客厅"));

        click(main, R.id.main_shop_rl);
        assertTrue(screen(main), screen(main).contains("家居"));

        click(main, R.id.main_my_rl);
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.my_login_rigist)));

        click(main, R.id.main_classify_rl);
        LoginActivity login = follow(main);
        AppDriver.type(login, R.id.sign_in_account_et, "13800138000");
        AppDriver.type(login, R.id.sign_in_password_et, "123456");
        click(login, R.id.sign_in_tv);
        AppDriver.back(login, main);
        assertTrue(screen(main), screen(main).contains("待付款"));
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
    }
}
