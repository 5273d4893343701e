package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.order.ShopOrders;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.fragment.OrderFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /** From the home feed's post "周末布置客厅" (a sofa of 明日家居馆) through its shop link to the store page. */
    static ShopActivity storeFromPost(MainActivity main) {
        click(main, R.id.main_homepage_rl);
        tap(main, "周末布置客厅");
        Activity post = follow(main);
        click(post, R.id.tv_info_comm_shop);
        return follow(post);
    }

    /** Taps the list item (or the view) showing the text, as a finger does. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no [" + text + "] on " + screen(activity));
        // Climbs to the direct child of the nearest RecyclerView, which is the row. A text view
        // with its own listener is clicked itself; otherwise the row is clicked. Outside any list,
        // the text view itself is clicked.
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        (item.getParent() instanceof RecyclerView && !view.hasOnClickListeners() ? item : view).performClick();
        AppDriver.settle();
    }

    private static View find(View view, String text) {
        // A view that isn't VISIBLE hides its whole subtree: its children are never searched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The first match in depth-first order wins. contentEquals compares by characters, so
        // styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The names of the goods the current tab lists, in order. */
    private static List<String> goods(ShopActivity shop) {
        // Only the list inside the R.id.context container is read.
        RecyclerView list = shop.findViewById(R.id.context).findViewById(R.id.rv_layout);
        // At 1080 × 8000, every row gets a view holder. A row not laid out gives a null holder,
        // and the read below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_item_shop_title)).getText().toString());
        }
        return names;
    }

    /** The store page shows the store, its coupon and group buy; the coupon is taken, the store followed (the
     *  server counts the follower), the goods tabs come sorted by the server, and unfollowing undoes the follow. */
    @Test
    public void storePageFromAPost() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        ShopActivity shop = storeFromPost(main);
        String s = screen(shop);
        // Each text is matched in brackets as a whole, so "50" can't be found inside "￥2599.00".
        for (String shown : new String[]{"明日家居馆", "0人关注", "满500元可使用", "50", "SF-301", "￥2599.00", "领取"}) {
            assertTrue(shown + " in " + s, s.contains("[" + shown + "]"));
        }
        assertEquals(Arrays.asList("无纺布墙纸", "橡木复合地板", "实木餐桌", "北欧布艺沙发"), goods(shop));

        tap(shop, "领取");
        click(shop, R.id.tv_shop_follow);
        assertEquals("已关注", ((TextView) shop.findViewById(R.id.tv_shop_follow)).getText().toString());

        click(shop, R.id.tv_shop_commdity_second);
        // The fourth tab tapped once gives one order; tapped again it gives the exact reverse,
        // which here equals the default order.
        assertEquals(Arrays.asList("北欧布艺沙发", "实木餐桌", "无纺布墙纸", "橡木复合地板"), goods(shop));
        click(shop, R.id.rl_shop_commdity_fourth);
        assertEquals(Arrays.asList("北欧布艺沙发", "实木餐桌", "橡木复合地板", "无纺布墙纸"), goods(shop));
        click(shop, R.id.rl_shop_commdity_fourth);
        assertEquals(Arrays.asList("无纺布墙纸", "橡木复合地板", "实木餐桌", "北欧布艺沙发"), goods(shop));
        click(shop, R.id.tv_shop_commdity_thrid);
        // Only the count of the third tab is checked.
        assertEquals(4, goods(shop).size());

        // A new store page reads the follow and the coupon back from the server: 1 follower,
        // followed, coupon taken.
        ShopActivity again = storeFromPost(main);
        s = screen(again);
        assertTrue(s, s.contains("[1人关注]") && s.contains("[已关注]") && s.contains("[已领取]"));
        click(again, R.id.tv_shop_follow);
        assertEquals("关注", ((TextView) again.findViewById(R.id.tv_shop_follow)).getText().toString());
        // Unfollowing reaches the server too: a third visit shows 0 followers.
        assertTrue(screen(storeFromPost(main)).contains("[0人关注]"));
    }

    /** The VR button hands the store's panoramas (PANO) to the Unity screen, whose store button comes back to the
     *  store; search keeps the store; customer service offers the chat with the store's account or its phone; sharing needs WeChat. */
    @Test
    public void storeButtonsLeadOn() {
        MainActivity main = AppDriver.main();
        ShopActivity shop = storeFromPost(main);

        click(shop, R.id.tv_shop_VR_shop);
        Intent vr = shadowOf(shop).getNextStartedActivity();
        assertEquals(UnityMainActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals("PanoramaView", vr.getStringExtra("sceneName"));
        // Only the start of the string and the two room names are checked.
        String panos = vr.getStringExtra("RequestPanoramaInfoCallback");
        assertTrue(panos, panos.startsWith("4{") && panos.contains("客厅样板间") && panos.contains("卧室样板间"));
        UnityMainActivity unity = AppDriver.start(vr);
        // Called directly, as the scene's store button would call it, with the same store "2".
        unity.RequestStoreInfo("2"); // the panorama scene's store button
        assertTrue(screen(unity), screen(follow(unity)).contains("[明日家居馆]"));

        click(shop, R.id.iv_top_right_search);
        // The search intent keeps the store as STORE_ID "2", a string.
        assertEquals("2", shadowOf(shop).getNextStartedActivity().getStringExtra("STORE_ID"));

        click(shop, R.id.tv_shop_customer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13900000002", ((TextView) dialog.findViewById(R.id.dlg_select_customer_phone)).getText().toString());
        dialog.findViewById(R.id.dlg_select_customer_customer).performClick();
        AppDriver.settle();
        Intent chat = shadowOf(shop).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target is the store's phone followed by "_client".
        assertEquals("13900000002_client", chat.getStringExtra("targetId"));
        assertEquals("明日家居馆", chat.getStringExtra("from_user_name"));
        // The dialog stays usable after the chat was chosen. The phone opens ACTION_DIAL, which
        // only fills the dialer and places no call.
        dialog.findViewById(R.id.dlg_select_customer_phone).performClick();
        AppDriver.settle();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        click(shop, R.id.iv_top_right_share);
        // Without WeChat installed, sharing only shows this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** With WeChat on the phone, sharing hands WeChat a web page of the store (its store_id, on the app's server) for a chat. */
    @Test
    public void shareHandsWeChatTheStorePage() {
        // Registering a package named com.tencent.mm in the shadow package manager is what makes
        // WeChat count as installed here.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ShopActivity shop = storeFromPost(AppDriver.main());
        click(shop, R.id.iv_top_right_share);
        Intent sent = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        StringBuilder extras = new StringBuilder();
        // All extras are dumped as key=value, so the page address is found whatever key carries
        // it.
        for (String key : sent.getExtras().keySet()) extras.append(key).append('=').append(sent.getExtras().get(key)).append(' ');
        assertTrue(extras.toString(), extras.toString().contains(XLHApplication.SERVER + "index.php?route=common/home&store_id=2"));
    }

    /** Search, VR, follow and customer service tapped before the store's page has come do nothing; the page then comes. */
    @Test
    public void buttonsBeforeTheStoreHasCome() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_homepage_rl);
        tap(main, "周末布置客厅");
        Activity post = follow(main);
        click(post, R.id.tv_info_comm_shop);
        // resumed, the store's page not yet handed to the screen (nothing ran on the main looper since)
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(post).getNextStartedActivity()).create().start().postCreate(null).resume().get();
        // The four buttons are tapped while the store's page is still missing.
        for (int id : new int[]{R.id.iv_top_right_search, R.id.tv_shop_VR_shop, R.id.tv_shop_follow, R.id.tv_shop_customer}) {
            shop.findViewById(id).performClick();
        }
        assertNull(shadowOf(shop).getNextStartedActivity());
        // Only now does the store's answer reach the screen.
        AppDriver.settle();
        assertTrue(screen(shop), screen(shop).contains("[明日家居馆]"));
    }

    /** Signed out, following is refused by the server and taking a coupon asks to sign in first. */
    @Test
    public void signedOutCannotFollowOrTakeCoupons() {
        MainActivity main = AppDriver.main();
        ShopActivity shop = storeFromPost(main);
        click(shop, R.id.tv_shop_follow);
        assertEquals("未登录状态，无法关注", ShadowToast.getTextOfLatestToast());
        // After the refusal the button stays selected. Its text is the failure message.
        assertTrue(((TextView) shop.findViewById(R.id.tv_shop_follow)).getText().toString(), shop.findViewById(R.id.tv_shop_follow).isSelected());
        tap(shop, "领取");
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    /** 星光数码 has no chat: from an order of its goods to its page, whose customer service only dials its phone. */
    @Test
    public void storeWithoutChatOffersThePhone() {
        // An order of product 105 is placed before the app starts, so the first orders list has
        // its row.
        new ShopOrders("1", "13800138000").order("105", 1);
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        OrderFragmentTest.row(OrderFragmentTest.list(main, 0), 0).findViewById(R.id.tv_item_order_shopName).performClick();
        ShopActivity shop = follow(main);
        assertTrue(screen(shop), screen(shop).contains("[星光数码]"));
        click(shop, R.id.tv_shop_customer);
        // With no chat, no dialog comes first: customer service goes straight to the dialer.
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }
}
