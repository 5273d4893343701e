/*
 * Gathers app-wide values and small helpers. API routes are plain "group/action" strings that
 * request code joins into the server address, and storage paths are built once, when the class
 * loads, from external storage. The static helpers check phone numbers, decode URL text, format
 * prices, open the dialer or the login screen, check for WeChat, turn bitmaps into PNG bytes and
 * set dark status-bar icons on two vendor systems through reflection. Nothing here holds state.
 */
package com.torlemex.mr.jlt.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Pattern;

public final class Constants {

    private Constants() {
    }

    public static final int VERSION = 1;
    public static final String APP_ID = "wx7c4e2a9f1b3d5e60";
    public static final String LogTag = "JLT";
    public static final String from_order_id = "from_order_id";

    // XLHApplication.SETURL: SERVER + "index.php?route=api/" + route + api_token + Token
    public static final String api_token = "&api_token=";
    /**
     * Computed once from XLHApplication.SERVER when this class is first loaded.
     */
    public static final String IMAGE = XLHApplication.SERVER + "image/";

    /**
     * Read once at class load; every path below ends in "/", so a file name can be appended
     * directly.
     */
    private static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * AppPath, ImagePath and FRESCOPATH are subfolders of this one.
     */
    public static final String XLHPath = SDCARD + "/xlh/";
    public static final String AppPath = XLHPath + "apk/";
    public static final String ImagePath = XLHPath + "image/";
    public static final String FRESCOPATH = XLHPath + "picture/";
    /**
     * Sits beside the xlh folder, not inside it.
     */
    public static final String SITICHING_PANORAMA_PATH = SDCARD + "/panorama/";

    // account
    public static final String LOGIN = "customer/login";
    public static final String REGIST = "customer/register";
    public static final String SENDCODE = "customer/send_code";
    public static final String RESETSENDCODE = "customer/reset_code";
    public static final String RESETPASSWORD = "customer/reset_password";
    public static final String logout = "customer/logout";
    public static final String EDITDATA = "customer/edit";
    public static final String UPDATE = "app/version";

    // social feed and posts
    public static final String MULTIMEDIA_FOLLOW = "feed/follow";
    public static final String MULTIMEDIA_DISCOVERY = "feed/discovery";
    public static final String MULTIMEDIA_NEAR = "feed/near";
    public static final String MULTIMEDIA_PRAISED = "review/praise";
    public static final String GET_REVIEW_DETAIL = "review/detail";
    public static final String ADD_REPLY_REVIEW = "review/reply";
    public static final String REVIEW_FOLLOW = "review/follow_author";
    public static final String REVIEW_WISH = "review/wish";
    public static final String NEW_ADD_REVIEW = "review/publish";
    public static final String ADD_REVIEW = "review/add";
    public static final String USER_CENTER_RECORD_LIST = "usercenter/reviews";
    public static final String USER_CENTER_COLLECT = "usercenter/wishes";
    public static final String USER_CENTER_PRAISED = "usercenter/praised";

    // catalog
    public static final String GETGOODS = "product/home";
    public static final String CATEGORY = "category/list";
    public static final String categoryRecommend = "category/recommend";
    public static final String CATEGORYLIST = "category/products";
    public static final String BANNER = "banner/list";
    public static final String search = "product/search";
    public static final String COMMODITY_DETAIL = "product/detail";
    public static final String DISCOVER_COMMODITY = "product/recommend";
    public static final String HISTORY_RECORD = "product/history";
    public static final String NEAR_COMMODITY = "product/near";
    public static final String FOLLOWS_COMMODITY = "product/follow";
    public static final String PRAISED = "product/praise";

    // favourites and cart
    public static final String ADDCOLLECTION = "wishlist/add";
    public static final String COLLECTION_LIST = "wishlist/list";
    public static final String CARLIST = "cart/products";
    public static final String ADDCART = "cart/add";
    public static final String REMOVWGOODS = "cart/remove";

    // coupons
    public static final String coupon = "coupon/list";
    public static final String TAKE_COUPON = "coupon/take";
    public static final String TAKE_COUPON_GONE = "coupon/taken";
    public static final String USE_COUPON = "coupon/use";
    public static final String MY_COUPON = "coupon/mine";

    // checkout and orders
    public static final String CUSTOMER = "checkout/customer";
    public static final String goods_receipt_address = "checkout/address";
    public static final String methods = "checkout/payment_method";
    public static final String NEW_ORDER = "order/add";
    public static final String GO_PLAY = "order/pay";
    public static final String RESTART_ORDER = "order/reorder";
    public static final String OrderList = "order/list";
    public static final String ORDER_DETAIL = "order/info";
    public static final String ORDER_HISTORY = "order/history";
    public static final String DELETEORDER = "order/delete";
    public static final String ADDRESS_CHANGE = "order/address";

    // after-sales
    public static final String REQUEST_REFUND = "return/add";
    public static final String RETURN_ORDER = "return/info";
    public static final String CANCEL_APPLY = "return/cancel";
    public static final String MONEY_GO = "return/refund";

    // addresses
    public static final String ADDRESSLIST = "address/list";
    public static final String ADDADDRESS = "address/add";
    public static final String EDITADDRESS = "address/edit";
    public static final String DEFAULTADDRESS = "address/default";
    public static final String DELETEADDRESS = "address/delete";

    // stores
    public static final String GETSTORE = "store/info";
    public static final String FOLLOWS_SHOP = "store/follow";
    public static final String FOLLOWS_SHOP_DEL = "store/unfollow";
    public static final String STOREPRODUCTS = "store/products";
    /**
     * Replies to this route are read as ShopFragmentListBean.
     */
    public static final String SHOP_COMMDITY_LIST = "store/product_list";
    public static final String STORE_lnglat = "store/nearby";
    public static final String GETGOODSUNITY = "store/promotion";

    // panorama, AR
    public static final String PANO = "panorama/store";
    public static final String PANOSTREET = "panorama/street";
    public static final String GET_PANORAMA_GROUP = "panorama/group_list";
    public static final String PANORAMA = "panorama/group_add";
    public static final String EDIT_PANORAMA_GROUP = "panorama/group_edit";
    public static final String DELETE_PANORAMA_GROUP = "panorama/group_delete";
    public static final String businesscard = "businesscard/info";

    // media site (SETURL_MEDIA)
    public static final String MEDIA_REPORT = "media/report";
    public static final String CASE_APPRECIATION = "media/case";

    /**
     * Exactly eleven digits starting with 1: "13800000000" passes, while "+8613800000000" and
     * "1380000000" fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static String decodeURL(String str) throws UnsupportedEncodingException {
        // Turns "+" into a space and %XX escapes into UTF-8 characters; a malformed escape throws
        // IllegalArgumentException.
        return URLDecoder.decode(str, "UTF-8");
    }

    // price text with two decimals
    public static String formatPrice(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language; 12.5 gives
        // "12.50".
        return String.format(Locale.US, "%.2f", value);
    }

    public static void call(Context context, String phone) {
        // ACTION_DIAL only fills the number into the dialer, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isWeiXinAppInstall(Context context, IWXAPI api) {
        // A false result comes with a toast, so callers can simply stop.
        if (api.isWXAppInstalled()) {
            return true;
        }
        MyToast.showTextToast(context, "您还未安装微信客户端");
        return false;
    }

    public static void loginPop(Activity activity) {
        // Opens the login screen on top of the caller without finishing it.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling after compress works because the bytes are already written; the caller's
            // bitmap can't be drawn afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // Without a window there is nothing to flag.
        if (window == null) {
            return false;
        }
        try {
            // The class exists only on that vendor's builds; elsewhere this throws and the method
            // returns false, which Eyes uses to try the next vendor.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only the dark-mode bit is set (dark) or cleared
            // (light).
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // Any failure, including a security or invocation error, is reported as false rather
            // than thrown.
            return false;
        }
    }

    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields exist only on that vendor's builds; reading them elsewhere throws and
            // ends in false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears the one bit: a value of 0b100 with a bit of 0b1 becomes 0b101 for
            // dark.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed attributes take effect only once they are written back to the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
