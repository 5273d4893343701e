/*
 * Order confirmation screen for one product. It reads the product, the delivery mode, the shop
 * address and an optional group order id from the launching intent. It shows the total, which is
 * the unit price times the quantity plus the delivery fee when delivering, and lets the user
 * choose a coupon and an address. Submitting opens a payment-method dialog and then runs three
 * asynchronous POSTs in a fixed order: the receipt address (skipped when no address was parsed),
 * the payment method, and the order itself. The order response starts either Alipay on a worker
 * thread or a WeChat pay request. Callbacks share state through allprice, payMethod, offerID,
 * addressDataBean and payMethods, each written by one step and read by a later one.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.adapter.PlanceOrderRecyclerAdapter;
import com.torlemex.mr.jlt.adapter.SpacesItemDecoration;
import com.torlemex.mr.jlt.dialog.OfferDialog;
import com.torlemex.mr.jlt.dialog.SelectPayDialog;
import com.torlemex.mr.jlt.inter.CommodityCountChangeInterface;
import com.torlemex.mr.jlt.inter.SelectPayInterface;
import com.torlemex.mr.jlt.inter.UserOfferCallBack;
import com.torlemex.mr.jlt.mode.BaseBean;
import com.torlemex.mr.jlt.mode.CouponBean;
import com.torlemex.mr.jlt.mode.MessaeData;
import com.torlemex.mr.jlt.mode.PayMethods;
import com.torlemex.mr.jlt.mode.PayResult;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener, UserOfferCallBack {
    private TextView immediately_order_tv, money_all, revicePrice;
    private LinearLayout ll_top_lfet;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private Map<Integer, Boolean> selectMap;
    private TextView allselect;
    private PlanceOrderRecyclerAdapter recyclerAdapter;
    private RelativeLayout receiving_address_ll, rl_reachMyself;
    //填写的地址信息
    private TextView name_item_id, phone_id_item, address_detail_id_item, new_build_tv_id, tv_order_user_offer, tv_order_revice_price, tv_order_revice_type;
    private LinearLayout handle_address;//点击尚未填写地址条布局
    private LinearLayout address_data_place;//点击地址条布局

    //向服务器提交收货地址的bean
    private MessaeData.UserInfoBean.AddressDataBean addressDataBean;
    /**
     * Set by the pay dialog callback before the submission chain starts; sent with both the
     * payment-method and order requests, and "alipay" versus any other value picks the payment
     * SDK.
     */
    String payMethod = "";
    /**
     * Group order id from the intent; sent as add_group_order_id only when it is neither null nor
     * empty.
     */
    private String orderID;
    /**
     * Raw JSON read from preferences under "isAddress"; the values "false", "" and "null" all mean
     * no address has been saved, and onClick repeats that same check.
     */
    private String addressStr;
    /**
     * 1 when no address is saved and 2 otherwise; it decides whether tapping the address bar opens
     * the new-address screen or the address manager.
     */
    private int pageTag;
    /**
     * Total shown in money_all and passed to the pay dialog; it is computed in initialization and
     * recomputed whenever the adapter reports a quantity change.
     */
    private double allprice;
    /**
     * Read from the "reviceType" intent extra, so a missing extra means pickup.
     */
    int shipping_method = 0;//收货方式：配送：1，自提:0
    private TextView tv_shop_address;
    private String shop_address;
    /**
     * Comes from a Serializable extra and holds prices, quantity and delivery fee as strings that
     * are parsed to numbers here; it is the only item in the adapter's list.
     */
    private AddSuccessMode.ProductsBean commdityInfo;//商品信息
    /**
     * WeChat API handle, created anew for each WeChat payment with the app id returned by the
     * server.
     */
    private IWXAPI api;

    @Override
    public int intiLayout() {
        return R.layout.place_order_layout;
    }

    @Override
    protected void initialization() {
        Intent orderIntent = getIntent();
        boolean isFromTuan = orderIntent.getBooleanExtra("fromTuan", false);
        shipping_method = orderIntent.getIntExtra("reviceType", 0);
        shop_address = orderIntent.getStringExtra("shop_address");
        commdityInfo = (AddSuccessMode.ProductsBean) orderIntent.getSerializableExtra("commdityInfo");
        orderID = orderIntent.getStringExtra("orderID");
        top_navigation_text.setText(R.string.firm_order);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        ll_top_lfet = findViewById(R.id.ll_top_left);
        ll_top_lfet.setOnClickListener(this);
        top_navigation_back.setOnClickListener(this);

        immediately_order_tv = (TextView) findViewById(R.id.immediately_order_tv);
        money_all = (TextView) findViewById(R.id.money_all);
        revicePrice = (TextView) findViewById(R.id.tv_order_revice_price);
        tv_order_revice_type = findViewById(R.id.tv_order_revice_type);
        tv_order_revice_price = (TextView) findViewById(R.id.tv_order_revice_price);
        allselect = (TextView) findViewById(R.id.all_select);
        new_build_tv_id = findViewById(R.id.new_build_tv_id);
        rl_reachMyself = findViewById(R.id.rl_reachMyself);
        tv_shop_address = findViewById(R.id.tv_shop_address);
        handle_address = findViewById(R.id.handle_address);
        address_data_place = findViewById(R.id.address_data_place);
        receiving_address_ll = (RelativeLayout) findViewById(R.id.receiving_address_ll);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycle_id);
        tv_order_user_offer = findViewById(R.id.tv_order_user_offer);
        allselect.setVisibility(View.INVISIBLE);
        immediately_order_tv.setText("提交订单");
        immediately_order_tv.setOnClickListener(this);
        receiving_address_ll.setOnClickListener(this);
        name_item_id = (TextView) findViewById(R.id.name_item_id);
        phone_id_item = (TextView) findViewById(R.id.phone_id_item);
        address_detail_id_item = (TextView) findViewById(R.id.address_detail_id_item);
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(8, 1));
        List<AddSuccessMode.ProductsBean> list = new ArrayList<>();
        // For group buys the special price replaces the price on the bean itself, so the adapter
        // and the count-change callback also use the special price.
        if (isFromTuan){
            allprice = Double.parseDouble(commdityInfo.getSpecial());
            commdityInfo.setPrice(commdityInfo.getSpecial());
        }else {
            allprice = Double.parseDouble(commdityInfo.getPrice());
        }
        list.add(commdityInfo);
        // The coupon list is requested as soon as the screen opens and again on each tap of the
        // coupon row; each successful reply opens a new OfferDialog.
        getOfferList();
        tv_order_user_offer.setOnClickListener(view -> getOfferList());
        // The quantity is parsed as an int and widened to double, so a non-integer quantity string
        // throws here.
        double quantity = Integer.parseInt(commdityInfo.getQuantity());
        if (shipping_method == 1) {//配送
            receiving_address_ll.setVisibility(View.VISIBLE);
            setAddress();
            revicePrice.setText(commdityInfo.getRevicePrice());
            double revicePrice = Double.parseDouble(commdityInfo.getRevicePrice());
            tv_order_revice_type.setText("商家配送");
            tv_order_revice_price.setText(Html.fromHtml("配送费：<font color=\"#7992E4\">" + revicePrice + "元</font>"));
            // Example: price 10, quantity 3 and delivery fee 5 give 10 × 3 + 5 = 35.
            allprice = (allprice * quantity) + revicePrice;
        } else {//自提
            rl_reachMyself.setVisibility(View.VISIBLE);
            tv_shop_address.setText(shop_address);
            tv_order_revice_price.setVisibility(View.GONE);
            tv_order_revice_type.setText("到店自提");
            // Example: special price 8.5 and quantity 2 with pickup give 17.0, with no fee added.
            allprice = allprice * quantity;
        }
        money_all.setText("\u00A5 " + Constants.formatPrice(allprice));
        recyclerAdapter = new PlanceOrderRecyclerAdapter(PlaceOrderActivity.this, list);
        recyclerView.setAdapter(recyclerAdapter);
        // Recomputes the total from the adapter's first and only item. The delivery fee is still
        // read from commdityInfo and is added only when shipping_method is 1; for example, 4 items
        // at 10 with a fee of 5 give 45.
        recyclerAdapter.setCommodityCountChangeInterface(new CommodityCountChangeInterface() {
            @Override
            public void changeConutCallback() {
                List<AddSuccessMode.ProductsBean> data = recyclerAdapter.getData();
                int quantity = Integer.parseInt(data.get(0).getQuantity());
                double price = Double.parseDouble(data.get(0).getPrice());
                allprice = quantity * price + (shipping_method == 1 ? Double.parseDouble(commdityInfo.getRevicePrice()) : 0);
                money_all.setText("\u00A5 " + Constants.formatPrice(allprice));
            }
        });
    }

    /**
     * Posts to the coupon endpoint with no parameters. A network error is ignored, and a reply
     * code of 0 shows the coupons in a dialog whose choice comes back through userOffer.
     */
    private void getOfferList() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.coupon),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("CouponActivity", "onResponse: " + response);
                        CouponBean couponBean = XLHApplication.getInstance().getGson().fromJson(response, CouponBean.class);
                        if (couponBean.getCode() == 0) {
                            OfferDialog offerDialog = new OfferDialog(PlaceOrderActivity.this, couponBean.getData());
                            offerDialog.setUserOfferCallBack(PlaceOrderActivity.this);
                            offerDialog.show();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rereads the saved address on every return to this screen, so edits made in the address
        // screens show up even without an activity result.
        setAddress();
    }

    /**
     * Loads the saved address from preferences, sets pageTag and switches between the "new
     * address" prompt and the filled address block.
     */
    private void setAddress() {
        addressStr = SharePreferUtil.getString("isAddress", "");
        com.torlemex.mr.jlt.tool.Log.e("地址信息：" + addressStr);
        if (addressStr.equals("false") || addressStr.equals("") || addressStr.equals("null")) {
            //尚未填写
            pageTag = 1;
            new_build_tv_id.setVisibility(View.VISIBLE);
            address_data_place.setVisibility(View.GONE);
        } else {
            pageTag = 2;
            handle_address.setVisibility(View.GONE);
            address_data_place.setVisibility(View.VISIBLE);
            new_build_tv_id.setVisibility(View.GONE);
            // Fills addressDataBean, which later decides whether comitAddressData posts an
            // address; when no address is saved the field keeps its earlier value, which starts as
            // null.
            addressDataBean = XLHApplication.getInstance().getGson().fromJson(addressStr, MessaeData.UserInfoBean.AddressDataBean.class);
            name_item_id.setText(("" + addressDataBean.getFirstname()));
            phone_id_item.setText(("" + addressDataBean.getTelephone()));
            // The displayed line is zone, county and street joined by commas.
            address_detail_id_item.setText(addressDataBean.getZone() + "," + addressDataBean.getCounty() + "," + addressDataBean.getAddress_1());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.immediately_order_tv://点击进行下单
                // Pickup orders go straight to payment selection without checking for an address;
                // the progress dialog is shown before the chain begins and each terminal path
                // dismisses it.
                if (shipping_method == 0) {//自提无需填写地址
                    showDialog();
                    createSelectPayMethodDialog();
                    return;
                }
                // Delivery orders require the same non-empty address that setAddress checks for;
                // otherwise only a toast asks for one.
                if (addressStr.equals("false") || addressStr.equals("") || addressStr.equals("null")) {
                    MyToast.showTextToast(this, "填写收货地址");
                } else {
                    showDialog();
                    createSelectPayMethodDialog();
                }
                break;
            case R.id.receiving_address_ll:
                if (pageTag == 1) {
                    // Both address screens are started with request code 77, which
                    // onActivityResult matches.
                    startActivityForResult(new Intent(this, NewBuildAddressActivity.class).putExtra("type", 1).putExtra("back", 1), 77);
                } else {
                    startActivityForResult(new Intent(this, AddressManagerActivity.class).putExtra("type", 1), 77);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address is reloaded only when the request code and the result code are both 77.
        if (requestCode == 77 && resultCode == 77) {
            setAddress();
        }
    }

    /**
     * Shows the formatted total in a payment dialog; choosing a method stores it and starts the
     * address, method and order chain.
     */
    private void createSelectPayMethodDialog() {
        SelectPayDialog payDialog = new SelectPayDialog(this, "\u00A5 " + Constants.formatPrice(allprice));
        payDialog.setSelectPayInterface(new SelectPayInterface() {
            @Override
            public void onSelectPayCallback(String payMethod) {
                PlaceOrderActivity.this.payMethod = payMethod;
                comitAddressData();
            }
        });
        payDialog.show();
    }

    //提交收货地址
    private void comitAddressData() {
        // addressDataBean is null only when no saved address has been parsed; in pickup mode a
        // saved address is still posted before the payment method.
        if (addressDataBean == null) {//到店自提且没有收货地址
            conmitMethodsData();
            return;
        }
        Map<String, String> addressDataMap = new HashMap<>();
        addressDataMap.put("firstname", addressDataBean.getFirstname());
        addressDataMap.put("address_1", addressDataBean.getAddress_1());
        addressDataMap.put("city", addressDataBean.getCity());
        addressDataMap.put("country_id", addressDataBean.getCountry_id());
        addressDataMap.put("zone_id", addressDataBean.getZone_id());
        //提交收货地址的请求
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.goods_receipt_address), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(PlaceOrderActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("提交收货地址:" + response);
                conmitMethodsData();
            }
        }, addressDataMap);
    }

    //提交支付方式
    private void conmitMethodsData() {
        //提交支付方式的数据
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.methods), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(PlaceOrderActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("提交支付方式:" + response);
                conmitOrder();
            }
        }, new OkHttpClientManager.Param("payment_method", payMethod));
    }

    /**
     * Builds the order form. shippings_method carries 0 or 1 for pickup or delivery, while
     * shipping_method is always "free"; the customer id, name and phone come from preferences, and
     * group_buy comes from the "isTuanBuy" preference, defaulting to 0.
     */
    private void conmitOrder() {
        Map<String, String> orderMap = new HashMap<>();
        orderMap.put("shippings_method", shipping_method + "");
        orderMap.put("shipping_method", "free");
        orderMap.put("payment_method", payMethod);
        // With no address bean an empty payment_address is sent.
        orderMap.put("payment_address", addressDataBean == null ? "" : addressDataBean.getAddress_1());
        int isTuanBuy = SharePreferUtil.getInt("isTuanBuy", 0);
        orderMap.put("product_id", commdityInfo.getProduct_id());
        orderMap.put("quantity", commdityInfo.getQuantity());
        orderMap.put("customer_id", SharePreferUtil.getString("user_id", ""));
        orderMap.put("firstname", SharePreferUtil.getString("user_name", ""));
        orderMap.put("telephone", SharePreferUtil.getString("user_telephone", ""));
        orderMap.put("group_buy", isTuanBuy + "");
        if (orderID != null && !orderID.equals(""))
            orderMap.put("add_group_order_id", orderID);
        // offerID is set only after the coupon endpoint accepts a code, so an unchecked coupon is
        // never sent.
        if (offerID != null && !offerID.equals(""))
            orderMap.put("conpon_id", offerID);
        //提交订单的请求
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.NEW_ORDER), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(PlaceOrderActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("提交订单:" + response);
                // The order reply is kept in payMethods because both payment paths read its data
                // block.
                payMethods = XLHApplication.getInstance().getGson().fromJson(response, PayMethods.class);
                // The code is compared as the string "0"; on success "alipay" opens Alipay and
                // every other method goes to WeChat, while a failure shows the server message.
                if (payMethods.getCode().equals("0")) {
                    com.torlemex.mr.jlt.tool.Log.e("payMethods.getCode() = " + payMethods.getCode());
                    if (payMethod.equals("alipay"))
                        alipay();
                    else wechatPay();

                } else {
                    com.torlemex.mr.jlt.tool.Log.e("payMethods.getCode() = " + payMethods.getCode() + "\n" +
                            "payMethods.getMsg() = " + payMethods.getMsg());
                    MyToast.showTextToast(PlaceOrderActivity.this, payMethods.getMsg());
                    dismissDialog();
                }
            }
        }, orderMap);
    }

    /**
     * Parsed response of the order request; its data carries either the Alipay order string or the
     * WeChat signing fields.
     */
    PayMethods payMethods;

    /**
     * 微信支付
     */
    public void wechatPay() {
        PayMethods.DataBean data = payMethods.getData();
        if (data != null) {
            if (isWxAppInstalledAndSupported()) {
                //生成支付请求，调起微信支付页面
                PayReq req = new PayReq();
                req.appId = data.getAppid();
                req.partnerId = data.getPartnerid();
                req.prepayId = data.getPrepayid();
                req.nonceStr = data.getNoncestr();
                req.timeStamp = String.valueOf(data.getTimestamp());
                req.packageValue = data.getPackageX();
                req.sign = data.getSign();
                // The API is registered with the app id from the response, while the install check
                // uses Constants.APP_ID.
                api = WXAPIFactory.createWXAPI(PlaceOrderActivity.this, data.getAppid());
                api.registerApp(data.getAppid());
                api.sendReq(req);
            } else {
                MyToast.showTextToast(this, "您没有安装微信客户端，请安装微信客户端后再支付");
                finish();
            }
            // The progress dialog is dismissed right after the request is handed off, without
            // waiting for the payment outcome.
            dismissDialog();
        } else {//payment有的时候没有返回
            dismissDialog();
            MyToast.showTextToast(this, "服务器数据异常");
        }
    }

    /**
     * 支付宝
     */
    private void alipay() {
        if (payMethods.getData() == null) {//payment有的时候没有返回
            dismissDialog();
            MyToast.showTextToast(this, "服务器数据异常");
            return;
        }
        final String orderInfo = payMethods.getData().getAlipay();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PlaceOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Dismissed as soon as the thread starts, so the dialog closes before the payment result
        // arrives.
        dismissDialog();
    }

    /**
     * Created as an activity field, so it binds to the main looper and handles the Alipay result
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivity(new Intent(PlaceOrderActivity.this, MainActivity.class).putExtra("main", R.id.main_classify_rl));
                        MyToast.showTextToast(PlaceOrderActivity.this, "支付成功");
                    } else {
                        MyToast.showTextToast(PlaceOrderActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断微信是否安装
     */
    private boolean isWxAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        return api.isWXAppInstalled()
                && api.isWXAppInstalled();
    }

    /**
     * Coupon id sent with the order as conpon_id; it stays null until a coupon code passes
     * checkOffer.
     */
    private String offerID;

    @Override
    public void userOffer(CouponBean.DataBean data) {
        checkOffer(data.getCode(), data.getCoupon_id());
        dismissDialog();
    }

    /**
     * Posts the coupon code to the use-coupon endpoint. A reply code of 0 stores couponID, and the
     * server message is shown either way; network errors leave offerID unchanged.
     */
    private void checkOffer(String offerCode, String couponID) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("coupon", offerCode);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.USE_COUPON),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseBean baseBean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            offerID = couponID;
                        }
                        MyToast.showTextToast(PlaceOrderActivity.this, baseBean.getMsg());
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param);
    }
}
