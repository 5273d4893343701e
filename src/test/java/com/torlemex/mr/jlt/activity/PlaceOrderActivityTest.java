package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static com.torlemex.mr.jlt.AppDriver.settle;
import static com.torlemex.mr.jlt.activity.ShoppingCartActivityTest.cartWith;
import static com.torlemex.mr.jlt.activity.ShoppingCartActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.dialog.SelectCommdityDialog;
import com.torlemex.mr.jlt.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Reuses cartWith and item from ShoppingCartActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    /** Takes the coupon of that discount on the shop's coupon page, then leaves the page. */
    private static void takeCoupon(MainActivity main, String discount) {
        click(main, R.id.main_shop_rl);
        click(main, R.id.iv_main_offer);
        CouponActivity coupons = follow(main);
        // The coupon row is found by its discount text, as "[20]".
        item(coupons.findViewById(R.id.rv_coupon), discount).findViewById(R.id.tv_item_offer_receive).performClick();
        settle();
        // Finished directly, so MainActivity is current again for the next click.
        coupons.finish();
    }

    /** The cart's check out: PlaceOrderActivity for the ticked product, its coupon dialog open. */
    private static PlaceOrderActivity checkOut(MainActivity main, String product) {
        ShoppingCartActivity cart = cartWith(main, product);
        click(cart, R.id.immediately_order_tv);
        // PlaceOrderActivity arrives with its coupon dialog shown, which the tests read with
        // getLatestDialog.
        return follow(cart);
    }

    /** Submits the order and picks the payment in SelectPayDialog. */
    private static void submit(PlaceOrderActivity order, int method) {
        click(order, R.id.immediately_order_tv);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog must show the same total as the order screen, coupon included.
        assertEquals(((TextView) order.findViewById(R.id.money_all)).getText().toString(),
                ((TextView) pay.findViewById(R.id.tv_select_pay_price)).getText().toString());
        pay.findViewById(method).performClick();
        settle();
    }

    /** WeChat on this device (its package with the signature the SDK checks). */
    private static void installWeChat() throws Exception {
        // The SDK compares WeChat's signature with this constant. It is read by reflection so the
        // fake package matches it.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.pay.PayEntryActivity");
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat hands its PayResp back to the app's WXPayEntryActivity, as its SDK channel sends it. */
    private static WXPayEntryActivity weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Reports WeChat's package name, so the message appears to come from WeChat.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key the SDK's receiving side expects beside the PayResp fields.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://pay";
        args.bundle = bundle;
        MMessageActV2.send(wechat, args);
        // send only records a started activity on the application, so the test builds the activity
        // from that intent.
        return AppDriver.start(shadowOf(app).getNextStartedActivity());
    }

    /** The intent the app sent to WeChat (the served SDK starts WeChat's entry activity). */
    private static Intent sentToWeChat(Activity from) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        // The SDK may start WeChat from the application context rather than the activity, so both
        // are checked.
        if (sent == null) sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was sent to WeChat", sent);
        return sent;
    }

    /** Cart -> check out -> the coupon taken in the shop tab is used (USE_COUPON), pickup, WeChat Pay: NEW_ORDER's
     *  PayReq goes to WeChat, its answer shows on WXPayEntryActivity, which closes the pay screens; the orders tab
     *  shows the order unpaid at the discounted total (no gateway said paid). */
    @Test
    public void placeOrderWithCouponAndPayByWeChat() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        // The coupon must be taken before checkout; an untaken one is refused (see
        // paymentFailures).
        takeCoupon(main, "[20]");

        PlaceOrderActivity order = checkOut(main, "蓝牙耳机");
        // 199.00 before the coupon. With 20 off, the orders tab shows 179.00 at the end.
        assertEquals("¥ 199.00", ((TextView) order.findViewById(R.id.money_all)).getText().toString());
        assertEquals("到店自提", ((TextView) order.findViewById(R.id.tv_order_revice_type)).getText().toString());
        Dialog offers = ShadowDialog.getLatestDialog();
        item(offers.findViewById(R.id.rv_dlg_user_offer), "[20]").findViewById(R.id.tv_item_offer_receive).performClick();
        settle();
        assertEquals("已使用优惠券，下单立减20元", ShadowToast.getTextOfLatestToast());

        installWeChat();
        submit(order, R.id.rl_select_pay_wechat);
        PayReq req = new PayReq();
        // The PayReq is rebuilt from the intent extras, the form in which the SDK sends it.
        req.fromBundle(sentToWeChat(order).getExtras());
        assertEquals("wx7c4e2a9f1b3d5e60", req.appId);
        assertEquals("1500000001", req.partnerId);
        assertTrue(req.prepayId, req.prepayId.startsWith("wx"));

        WXPayEntryActivity result = weChatAnswers(0);
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.pay_text)).getText().toString());
        click(result, R.id.pay_button);
        // The pay button closes both the result screen and the order screen.
        assertTrue(result.isFinishing() && order.isFinishing());

        click(main, R.id.main_classify_rl);
        assertTrue(screen(main), screen(main).contains("蓝牙耳机") && screen(main).contains("179.00"));
    }

    /** Whether the order screen's loading dialog (BaseActivity's spinner) still shows. */
    private static boolean loading(Activity order) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == order && dialog.isShowing()
                    && ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ProgressBar) return true;
        }
        return false;
    }

    /** A coupon not taken is refused; without WeChat the order screen says so and closes; a coupon taken from another
     *  store is refused by NEW_ORDER, whose message shows and the loading ends; Alipay's answer other than 9000 shows
     *  the failure; WeChat's cancel shows the failure. */
    @Test
    public void paymentFailures() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        // Only [30] is taken; [50] below is not.
        takeCoupon(main, "[30]");
        PlaceOrderActivity order = checkOut(main, "蓝牙耳机");
        Dialog offers = ShadowDialog.getLatestDialog();
        item(offers.findViewById(R.id.rv_dlg_user_offer), "[50]").findViewById(R.id.tv_item_offer_receive).performClick();
        settle();
        assertEquals("您还没有领取该优惠券", ShadowToast.getTextOfLatestToast());
        submit(order, R.id.rl_select_pay_wechat);
        // WeChat is not installed yet at this point (installWeChat comes later), so the app toasts
        // and closes the order screen.
        assertEquals("您没有安装微信客户端，请安装微信客户端后再支付", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());

        order = checkOut(main, "蓝牙耳机");
        item(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dlg_user_offer), "[30]").findViewById(R.id.tv_item_offer_receive).performClick();
        settle();
        assertEquals("已使用优惠券，下单立减30元", ShadowToast.getTextOfLatestToast());
        submit(order, R.id.rl_select_pay_alipay);
        // The server refuses the order, and the loading dialog must close with the message.
        assertEquals("未满足优惠券使用条件", ShadowToast.getTextOfLatestToast());
        assertFalse(loading(order));

        order = checkOut(main, "蓝牙耳机");
        submit(order, R.id.rl_select_pay_alipay);
        // Alipay's answer arrives asynchronously, so the test waits for the toast instead of a
        // single settle.
        AppDriver.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(order));

        installWeChat();
        order = checkOut(main, "蓝牙耳机");
        submit(order, R.id.rl_select_pay_wechat);
        sentToWeChat(order);
        // errCode -2 is WeChat's cancel.
        WXPayEntryActivity result = weChatAnswers(-2);
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.pay_text)).getText().toString());
    }

    /** Delivery, as SelectCommdityDialog (which nothing in this tree opens) hands it on: without an address the order
     *  adds the store's delivery fee (also after a change of quantity) and asks for an address, opening NewBuildAddressActivity for result 77; no order
     *  is placed. */
    @Test
    public void deliveryNeedsAnAddress() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        ShoppingCartActivity cart = cartWith(main, "无纺布墙纸");
        AddSuccessMode.ProductsBean wallpaper = null;
        for (AddSuccessMode.ProductsBean p : XLHApplication.getInstance().addSuccessMode.getProducts()) {
            if (p.getName().equals("无纺布墙纸")) wallpaper = p;
        }
        SelectCommdityDialog choose = new SelectCommdityDialog(cart, new ArrayList<>(), wallpaper, 1, "北京市朝阳区八里庄路12号");
        choose.show();
        // The shop service option makes the order 商家配送.
        choose.findViewById(R.id.rb_dlg_select_comm_shop_service).performClick();
        choose.findViewById(R.id.tv_dlg_select_comm_commit).performClick();
        PlaceOrderActivity order = follow(cart);
        assertEquals("商家配送", ((TextView) order.findViewById(R.id.tv_order_revice_type)).getText().toString());
        // Price plus delivery fee: 109 for one. After +1, 208, which gives a price of 99 and a fee
        // of 10.
        assertEquals("¥ 109.00", ((TextView) order.findViewById(R.id.money_all)).getText().toString());
        item(order.findViewById(R.id.my_recycle_id), "无纺布墙纸").findViewById(R.id.iv_commodity_count_plus_sign).performClick();
        assertEquals("¥ 208.00", ((TextView) order.findViewById(R.id.money_all)).getText().toString());
        click(order, R.id.immediately_order_tv);
        // Submitting is refused until an address is given.
        assertEquals("填写收货地址", ShadowToast.getTextOfLatestToast());

        click(order, R.id.receiving_address_ll);
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(NewBuildAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(77, add.requestCode);
        assertEquals(1, add.intent.getIntExtra("back", 0));
        // Both screens are closed without an order, so the orders tab must not list the wallpaper.
        order.finish();
        cart.finish();
        click(main, R.id.main_classify_rl);
        assertTrue(screen(main), !screen(main).contains("无纺布墙纸"));
    }
}
