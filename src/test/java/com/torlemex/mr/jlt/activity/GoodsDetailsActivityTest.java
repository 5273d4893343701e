package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.item;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

    /** MainActivity (signed in as 小桃 if asked) on the shop tab, the goods detail of the grid's item at that position opened. */
    private static GoodsDetailsActivity detail(boolean signIn, int position) {
        MainActivity main = AppDriver.main();
        if (signIn) AppDriver.signIn(main, "13800138000");
        click(main, R.id.main_shop_rl);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        item(grid, position).performClick();
        return follow(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 北欧布艺沙发: the server's detail, then the colour chosen in the options panel goes to the cart with it. */
    @Test
    public void detailShowsTheProductAndAddsTheChosenOptionToTheCart() {
        GoodsDetailsActivity detail = detail(true, 4);
        assertEquals("北欧布艺沙发", text(detail, R.id.details_goods_name_tv));
        assertEquals("2599.00", text(detail, R.id.details_goods_price_tv));
        // Both the sale price and the higher original price are shown.
        assertEquals("2999.00", text(detail, R.id.details_goods_seprice_tv));
        assertEquals("浅灰", text(detail, R.id.textselect_tv));
        // The description is HTML and goes to the WebView as markup, not as text.
        assertEquals("<p>三人位布艺沙发，<b>可拆洗</b>。</p>", shadowOf(detail.<android.webkit.WebView>findViewById(R.id.goods_describe_tv)).getLastLoadDataWithBaseURL().data);
        assertEquals(2, ((ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        // Row 0 holds the colours; value 1 is 米白.
        chooseOption(detail, 0, 1);
        // The label comes with surrounding whitespace, so it is trimmed before comparing.
        assertEquals("米白", text(detail, R.id.textselect_tv).trim());
        click(detail, R.id.add_cart_detail_tv);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(detail, R.id.cart_detail_num_tv));
        click(detail, R.id.add_cart_detail_tv);
        // The badge counts cart lines: the same option added twice stays one line with quantity 2.
        assertEquals("1", text(detail, R.id.cart_detail_num_tv));
        chooseOption(detail, 0, 0);
        click(detail, R.id.add_cart_detail_tv);
        // Another colour makes a second line: the badge reads 2.
        assertEquals("2", text(detail, R.id.cart_detail_num_tv));

        // a new detail screen reads the cart (CARLIST) for its badge and hands it to the cart button
        XLHApplication.getInstance().cartNum = 0;
        // The shared counter was just zeroed, so the badge "2" can only come from the stored cart.
        GoodsDetailsActivity again = AppDriver.start(new Intent(detail, GoodsDetailsActivity.class).putExtra("product_id", "101"));
        assertEquals("2", text(again, R.id.cart_detail_num_tv));
        click(again, R.id.cart_detail_iv);
        Intent cart = shadowOf(again).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        List<String> lines = new ArrayList<>();
        // The cart button passes the lines as a serialized AddSuccessMode in the "data" bundle.
        for (AddSuccessMode.ProductsBean line : ((AddSuccessMode) cart.getBundleExtra("data").getSerializable("goodsList")).getProducts()) {
            lines.add(line.getQuantity() + " x " + line.getPrice());
        }
        // 米白 was added twice at 2699.00 and 浅灰 once at 2599.00, in the order they went in.
        assertEquals(Arrays.asList("2 x 2699.00", "1 x 2599.00"), lines);
    }

    /** Taps the value in the option row of the panel the options row opens, then its OK button. */
    private static void chooseOption(GoodsDetailsActivity detail, int row, int value) {
        click(detail, R.id.option_lin);
        // The options panel is a PopupWindow, found as the application's latest.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = panel.getContentView().findViewById(R.id.rv_sku);
        ((ViewGroup) item(rows, row).findViewById(R.id.vg_skuItem)).getChildAt(value).performClick();
        // Only the panel's OK button applies the choice.
        panel.getContentView().findViewById(R.id.ok_option).performClick();
        AppDriver.settle();
    }

    /** The heart keeps the product among the favourites; AR store, address and contact open their screens. */
    @Test
    public void heartAddressArStoreAndContact() {
        GoodsDetailsActivity detail = detail(true, 4);
        click(detail, R.id.collection_detail_iv);
        // The heart toggles: the first tap stores product 101, the second removes it.
        assertEquals("已收藏", text(detail, R.id.collection_detail_iv));
        assertEquals("101", XLHApplication.getInstance().collectionManager.productsBeanList.get(0).getProduct_id());
        click(detail, R.id.collection_detail_iv);
        assertEquals("收藏", text(detail, R.id.collection_detail_iv));
        assertTrue(XLHApplication.getInstance().collectionManager.productsBeanList.isEmpty());

        // This user has no address yet.
        assertEquals("请设置地址", text(detail, R.id.address_goods_detail));
        click(detail, R.id.address_li);
        assertEquals(NewBuildAddressActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        click(detail, R.id.ar_store_iv); // 明日家居馆 has panoramas: its virtual store
        Intent unity = shadowOf(detail).getNextStartedActivity();
        assertEquals(UnityMainActivity.class.getName(), unity.getComponent().getClassName());
        // The virtual store is opened for store 2.
        assertEquals("2", unity.getStringExtra("storeid"));
        assertEquals("VirtualStore", unity.getStringExtra("sceneName"));

        click(detail, R.id.contact_merchant_iv);
        ContactUsActivity contact = follow(detail);
        assertEquals("客服专员", text(contact, R.id.tv_contact_us_name));
        assertEquals("13800000000", text(contact, R.id.tv_contact_us_phone));
    }

    /** 天然乳胶枕's store has no panorama: the AR-store button lists the store's goods, which the price chip sorts. */
    @Test
    public void arStoreWithoutPanoramaListsTheStoresGoods() {
        // Signed out, position 1 is 天然乳胶枕.
        GoodsDetailsActivity detail = detail(false, 1);
        click(detail, R.id.ar_store_iv);
        SeizeSeatGoodsActivity store = follow(detail);
        assertEquals("店铺商品", text(store, R.id.top_navigation_text));
        RecyclerView list = store.findViewById(R.id.category_classify_recycleview);
        assertEquals(Arrays.asList("天然乳胶枕", "纯棉四件套", "铝扣板吊顶"), names(list));
        click(store, R.id.price_goods);
        // The price chip reorders the same three goods.
        assertEquals(Arrays.asList("铝扣板吊顶", "天然乳胶枕", "纯棉四件套"), names(list));
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) item(list, i).findViewById(R.id.main_goods_name)).getText().toString());
        }
        return out;
    }

    /** Logged out, add to cart, heart, address and cart ask for the login. */
    @Test
    public void loggedOutTheCartHeartAndAddressAskForTheLogin() {
        GoodsDetailsActivity detail = detail(false, 4);
        for (int id : new int[]{R.id.add_cart_detail_tv, R.id.collection_detail_iv, R.id.address_li, R.id.cart_detail_iv}) {
            click(detail, id);
            // getNextStartedActivity takes the start off the queue, so each icon's own login start
            // is checked.
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The server answers code "2" when its session has no customer: its message, then the login. */
    @Test
    public void addToCartOnASessionTheServerLostAsksForTheLogin() {
        GoodsDetailsActivity detail = detail(true, 4);
        // the network comes back: MainActivity's receiver takes a new token, whose session has no customer yet
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The new token must be in place before adding to the cart, or the old session would still
        // answer.
        AppDriver.settle();
        click(detail, R.id.add_cart_detail_tv);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The detail of 北欧布艺沙发 resumed, its server detail not yet handed to it (nothing ran on the main looper since). */
    private static ActivityController<GoodsDetailsActivity> beforeTheDetail() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_shop_rl);
        item(main.<RecyclerView>findViewById(R.id.recyclerView), 4).performClick();
        // Built by hand up to resume with nothing settled, so the detail's server answer is still
        // waiting in the looper.
        return Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(main).getNextStartedActivity()).create().start().postCreate(null).resume();
    }

    /** The AR-store button tapped before the detail has come says the store is unknown; then the detail shows. */
    @Test
    public void storeButtonBeforeTheDetailArrives() {
        GoodsDetailsActivity early = beforeTheDetail().get();
        click(early, R.id.ar_store_iv);
        // The store is unknown until the detail arrives, so the button only shows this toast.
        assertEquals("未获取到店铺信息", ShadowToast.getTextOfLatestToast());
        assertEquals("北欧布艺沙发", text(early, R.id.details_goods_name_tv));
    }

    /** A detail left before its answer has come takes the late answer without harm. */
    @Test
    public void leftBeforeTheDetailArrives() {
        // Destroyed before the answer is delivered; the test passes when settling the late answer
        // does not throw.
        beforeTheDetail().pause().stop().destroy();
        AppDriver.settle();
    }
}
