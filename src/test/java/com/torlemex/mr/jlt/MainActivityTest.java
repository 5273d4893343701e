package com.torlemex.mr.jlt;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher reaches MainActivity through the first-run pages; each of its four tabs shows what the server sent. */
    @Test
    public void launcherReachesTheFourTabsFilledFromTheServer() {
        // The tabs are filled from the shop server replacement that ShopServerListener started.
        MainActivity main = AppDriver.main();
        // The screen text is the failure message, so a failing run shows what was visible.
        assertTrue(screen(main), screen(main).contains("周末布置客厅"));

        click(main, R.id.main_shop_rl);
        assertTrue(screen(main), screen(main).contains("家居"));

        click(main, R.id.main_my_rl);
        // Before sign-in, the Me tab offers login and registration.
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.my_login_rigist)));

        AppDriver.signIn(main, "13800138000");
        assertTrue(screen(main), screen(main).contains("待付款"));
        // This account has no orders, so the orders tab says so in a toast.
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
    }
}
