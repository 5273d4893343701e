/*
 * Three tests cover coupons. In the first, a coupon is taken on the shop tab's coupon screen and
 * then found under me -> my coupons, next to an expired one. In the second, my coupons is closed
 * and destroyed before its expired page's answer arrives, and the late answer must raise nothing.
 * In the third, a logged-out user tapping the coupon icon is sent to the login. The rows and item
 * helpers come from ShoppingCartActivityTest. rows gives a list's text as one string that is
 * searched with contains, and item picks a row by a text such as "[20]". page finds the list of
 * the my-coupons fragment of a given class.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.activity.ShoppingCartActivityTest.item;
import static com.torlemex.mr.jlt.activity.ShoppingCartActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.coupon.CouponDontUseFragment;
import com.torlemex.mr.jlt.fragment.coupon.CouponExpiredFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /** Shop tab's coupon icon: CouponActivity lists the coupons one can take (coupon), a tap takes one (TAKE_COUPON),
     *  and me -> my coupons (OfferTakeGoenActivity) shows it among the unused ones, the seed's old one as expired. */
    @Test
    public void takeACouponThenSeeItInMyCoupons() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        click(main, R.id.main_shop_rl);
        click(main, R.id.iv_main_offer);
        CouponActivity coupons = follow(main);
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        String rows = rows(list);
        // The list of coupons that can be taken must hold the 满500元可使用 and 无门槛 coupons and must
        // not hold "[10]".
        assertTrue(rows, rows.contains("满500元可使用") && rows.contains("无门槛优惠券") && !rows.contains("[10]"));
        TextView take = item(list, "[20]").findViewById(R.id.tv_item_offer_receive);
        assertEquals("领取", take.getText().toString());
        take.performClick();
        AppDriver.settle();
        // The label is checked only after settle, so it may change when the take request's answer
        // comes rather than at the tap itself.
        assertEquals("已领取", take.getText().toString());
        // The taken filter refills the same rv_coupon list: it must now hold "[20]" and drop the
        // 满500 coupon that was never taken.
        click(coupons, R.id.tv_coupon_taken);
        rows = rows(coupons.findViewById(R.id.rv_coupon));
        assertTrue(rows, rows.contains("[20]") && !rows.contains("满500"));
        // Finishing leaves MainActivity in front for the me-tab clicks.
        coupons.finish();

        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_offer);
        OfferTakeGoenActivity mine = follow(main);
        ViewPager pager = mine.findViewById(R.id.vp_offer_viewPager);
        // Three pages. CouponDontUseFragment holds the unused coupons, and index 2, chosen below,
        // holds the expired ones.
        assertEquals(3, pager.getAdapter().getCount());
        rows = rows(page(mine, CouponDontUseFragment.class));
        assertTrue(rows, rows.contains("星光数码") && rows.contains("无门槛") && rows.contains("[20]"));
        // The expired page is read only after selecting it and settling, so that its fragment and
        // list exist and are filled before page looks them up.
        pager.setCurrentItem(2);
        AppDriver.settle();
        String expired = rows(page(mine, CouponExpiredFragment.class));
        // 明日家居馆's seeded old coupon counts as expired, while 星光数码's coupon, still unused, must not
        // appear here.
        assertTrue(expired, expired.contains("明日家居馆") && !expired.contains("星光数码"));
    }

    /** My coupons: 已过期 tapped and back before its coupons arrive; the late answer finds no page. */
    @Test
    public void myCouponsLeftBeforeAPageIsFilled() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_offer);
        // The screen is built from main's started intent rather than through follow, so the test
        // holds the ActivityController and can drive pause, stop and destroy itself.
        ActivityController<OfferTakeGoenActivity> mine =
                Robolectric.buildActivity(OfferTakeGoenActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.settle();
        ((TabLayout) mine.get().findViewById(R.id.tl_offer_title_layout)).getTabAt(2).select(); // 已过期 asks for its coupons
        mine.get().onBackPressed();
        // The screen is destroyed before settle, so the expired page's answer, asked for above,
        // arrives only after it is gone. The test passes as long as nothing is thrown then.
        mine.pause().stop().destroy(); // the screen is gone before the server answers
        AppDriver.settle();
        assertTrue(mine.get().isDestroyed());
    }

    /**
     * Walks the fragments the support FragmentManager holds now and returns the recycler_id list
     * of the first one of the given type. A page the pager has not created yet is not found and
     * ends in an AssertionError.
     */
    private static RecyclerView page(OfferTakeGoenActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recycler_id);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Logged out, the coupon icon asks for a sign-in instead. */
    @Test
    public void couponIconAsksToSignIn() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_shop_rl);
        click(main, R.id.iv_main_offer);
        // No sign-in was done, so the tap starts LoginActivity instead of CouponActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
