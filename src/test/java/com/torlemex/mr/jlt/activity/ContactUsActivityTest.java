/*
 * Checks the contact screen from two entry points: the me tab's row, with no one signed in, and
 * the goods detail's contact icon. goodsDetail reaches a detail through the shop tab's horizontal
 * category strip, the classify screen and its first banner page. It is package-visible, so other
 * tests can reuse that path. assertShowsAndDials checks the title, name and phone, then taps the
 * phone and expects a dial intent. Both entry points show the same person and number, but each
 * shows its own title.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    /** Shop tab, first category, its first banner: goods 102. */
    static GoodsDetailsActivity goodsDetail(MainActivity main) {
        click(main, R.id.main_shop_rl);
        RecyclerView strip = main.findViewById(R.id.id_recyclerview_horizontal);
        // The strip is laid out as 1080 by 400 so that RecyclerView creates its view holders;
        // without a layout, findViewHolderForAdapterPosition(0) finds none.
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity classify = follow(main);
        ViewPager pages = (ViewPager) ((ViewGroup) classify.findViewById(R.id.banner_select)).getChildAt(0);
        // The banner's ViewPager is measured with exact specs and laid out only when it holds no
        // page yet. This gives page 0 a view to click without laying out a pager that already has
        // pages.
        if (pages.getChildCount() == 0) {
            pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 400);
        }
        pages.getChildAt(0).performClick();
        AppDriver.settle();
        return follow(classify);
    }

    private static void assertShowsAndDials(ContactUsActivity contact, String title, String name, String phone) {
        assertEquals(title, ((TextView) contact.findViewById(R.id.top_navigation_text)).getText().toString());
        assertEquals(name, ((TextView) contact.findViewById(R.id.tv_contact_us_name)).getText().toString());
        assertEquals(phone, ((TextView) contact.findViewById(R.id.tv_contact_us_phone)).getText().toString());
        click(contact, R.id.tv_contact_us_phone);
        // getNextStartedActivity takes the dial intent off the queue, so each call of this helper
        // sees only its own tap's intent.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // For "13800000000" the data must read "tel:13800000000", so the number must go through
        // unchanged.
        assertEquals("tel:" + phone, dial.getDataString());
    }

    /** The me tab's row (no sign-in) and the goods detail's contact icon: who to call, and the dialer. */
    @Test
    public void fromMeTabAndGoodsDetailShowsTheContactAndDials() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_my_rl);
        click(main, R.id.my_connection_rl);
        assertShowsAndDials(follow(main), "联系我们", "客服专员", "13800000000");

        GoodsDetailsActivity goods = goodsDetail(main);
        click(goods, R.id.contact_merchant_iv);
        // The same person and number as from the me tab, but under the title 联系客服 instead of 联系我们.
        assertShowsAndDials(follow(goods), "联系客服", "客服专员", "13800000000");
    }
}
