/*
 * Shows a store's home page from the store id in the launching intent. That id drives asynchronous
 * posts for store details and for coupons, and a panorama request on demand; their callbacks fill
 * the header, a horizontal coupon row and a horizontal group-buy row. Four tab labels pick which
 * product fragment fills the content container, and every switch builds a new fragment that gets
 * the store id as its argument. The share, search, panorama, follow and contact buttons read
 * shopBean and do nothing while it is null, so they work only after a details response with data
 * has arrived. The activity also registers with the WeChat SDK to share the store page and to
 * receive SDK callbacks.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.dialog.SelectCustomerDialog;
import com.torlemex.mr.jlt.fragment.shop.ShopFragmentAll;
import com.torlemex.mr.jlt.fragment.shop.ShopFragmentNew;
import com.torlemex.mr.jlt.fragment.shop.ShopFragmentPrice;
import com.torlemex.mr.jlt.fragment.shop.ShopFragmentSales;
import com.torlemex.mr.jlt.mode.BaseBean;
import com.torlemex.mr.jlt.mode.CouponBean;
import com.torlemex.mr.jlt.mode.ShopBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.wxapi.WXshareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家首页
 */

public class ShopActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * WeChat SDK handle created in initialization; the share branch uses it for the install check
     * and shareWechat uses it to send the request.
     */
    private IWXAPI api;
    @BindView(R.id.save_qr)
    TextView saveQr;
    @BindView(R.id.message_num)
    TextView messageNum;
    @BindView(R.id.main_top_gang)
    LinearLayout mainTopGang;
    @BindView(R.id.iv_top_left)
    ImageView ivTopLeft;
    @BindView(R.id.tv_top_titile)
    TextView tvTopTitile;
    @BindView(R.id.top_navigation_back)
    ImageView topNavigationBack;
    @BindView(R.id.top_navigation_text)
    TextView topNavigationText;
    @BindView(R.id.top_navigation_delete_iv)
    ImageView topNavigationDeleteIv;
    @BindView(R.id.top_navigation_add_iv)
    ImageView topNavigationAddIv;
    @BindView(R.id.top_navigation_search_iv)
    ImageView topNavigationSearchIv;
    @BindView(R.id.top_navigation_search)
    RelativeLayout topNavigationSearch;
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.ll_top_left)
    LinearLayout llTopLeft;
    @BindView(R.id.iv_top_right_search)
    ImageView ivTopRightSearch;
    @BindView(R.id.iv_top_right_share)
    ImageView ivTopRightShare;
    @BindView(R.id.iv_shop_img)
    ImageView ivShopImg;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_shop_tuanCount)
    TextView tvShopTuanCount;
    @BindView(R.id.tv_shop_followsCount)
    TextView tvShopFollowsCount;
    @BindView(R.id.tv_shop_VR_shop)
    TextView tvShopVRShop;
    @BindView(R.id.tv_shop_follow)
    TextView tvShopFollow;
    @BindView(R.id.tv_shop_customer)
    TextView tvShopCustomer;


    /**
     * Raw panorama response cached by getPano. While it is null, tapping the VR entry sends a
     * request; after that, the viewer reopens from this cache with no further call.
     */
    private String responesJson;
    /**
     * Latest store details whose data was non-null; null until the first such response, which is
     * why the click handlers test it before reading store fields.
     */
    private ShopBean shopBean;
    private CouponBean offerBean;

    /**
     * Store id from the Store_id extra, or null if the extra is absent; it is posted as store_id
     * and passed to every tab fragment.
     */
    private String shopID;
    @BindView(R.id.rv_shop_coupons)
    RecyclerView rvShopCoupons;
    @BindView(R.id.rv_shop_commdity_group)
    RecyclerView rvShopCommdityGroup;

    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager commdityGridLayoutManager;
    private RecyclerAdapter couponsAdapter;
    private RecyclerAdapter commdityAdapter;
    @BindView(R.id.tv_shop_commdity_first)
    TextView tvShopCommdityFirst;
    @BindView(R.id.tv_shop_commdity_second)
    TextView tvShopCommditySecond;
    @BindView(R.id.tv_shop_commdity_thrid)
    TextView tvShopCommdityThrid;
    @BindView(R.id.rl_shop_commdity_fourth)
    RelativeLayout rlShopCommdityFourth;
    @BindView(R.id.tv_shop_commdityfourth)
    TextView tvShopCommdityFourth;



    private ShopFragmentAll shopFragmentAll;
    private ShopFragmentNew shopFragmentNew;
    private ShopFragmentSales shopFragmentSales;
    private ShopFragmentPrice shopFragmentPrice;


    private FragmentTransaction ft;
    /**
     * Counts taps on the fourth tab and is never reset. Its parity picks the arrow icon, and its
     * value goes to the price fragment under KEY: the first tap makes it 1 (odd, second icon), the
     * second tap 2 (even, first icon).
     */
    private int isSales = 0;


    /**
     * Built on the first contact tap where both phone and username exist, then reused on later
     * taps.
     */
    private SelectCustomerDialog dialog;
    /**
     * The four tab labels in order, so a list index equals the position used by setViewState and
     * showFragment; the fourth entry is the text inside the fourth tab's layout, not the clickable
     * layout.
     */
    private ArrayList<TextView> textViewList = new ArrayList<>();

    @Override
    public int intiLayout() {
        return R.layout.act_shop;
    }

    @Override
    protected void initialization() {
        // The same launching intent is read here for the store id and handed to the SDK below.
        Intent intent = getIntent();
        shopID = intent.getStringExtra("Store_id");

        // The app id is registered before handleIntent, which passes any SDK payload in the
        // launching intent to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.registerApp(Constants.APP_ID);
        api.handleIntent(getIntent(), this);

        // A one-span grid set horizontal lays the coupons out as a single scrolling row; the
        // product row below is built the same way.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvShopCoupons.setLayoutManager(gridLayoutManager);
        couponsAdapter = new RecyclerAdapter(this, new ArrayList<>());
        // The coupon and product rows use the same adapter class with different type tags.
        couponsAdapter.setTypeTag(30);
        rvShopCoupons.setAdapter(couponsAdapter);

        commdityGridLayoutManager = new GridLayoutManager(this, 1);
        commdityGridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvShopCommdityGroup.setLayoutManager(commdityGridLayoutManager);
        commdityAdapter = new RecyclerAdapter(this, new ArrayList<>());
        commdityAdapter.setTypeTag(31);
        rvShopCommdityGroup.setAdapter(commdityAdapter);

        // Order must match positions 0 to 3 as used by setViewState and onTabSelected.
        textViewList.add(tvShopCommdityFirst);
        textViewList.add(tvShopCommditySecond);
        textViewList.add(tvShopCommdityThrid);
        textViewList.add(tvShopCommdityFourth);

        // The two requests run at once and may finish in either order; each callback writes only
        // its own views.
        getShopInfo(shopID);
        getOfferList(shopID);
    }

    private void getOfferList(String shopID) {
        // Posts store_id to the coupon endpoint. Code 0 fills the coupon row and any other code
        // hides it; a transport error leaves the row unchanged.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.coupon), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {


                Log.i("CouponActivity", "onResponse: " + response);
                offerBean = XLHApplication.getInstance().getGson().fromJson(response, CouponBean.class);
                if (offerBean.getCode() == 0) {
                    initCouponsList(offerBean.getData());
                } else {
                    rvShopCoupons.setVisibility(View.GONE);
                }


            }

        }, new OkHttpClientManager.Param("store_id", shopID));

    }

    @Override
    protected void onResume() {
        // Refetches the details on every resume, so counts and follow state are rebuilt after
        // returning from other screens.
        super.onResume();

        //获取商家的详细信息
        getShopInfo(shopID);
    }

    /**
     * Selects only the label at position and clears the rest; a position outside 0 to 3 clears all
     * four.
     */
    private void setViewState(int position) {

        for (int i = 0; i < textViewList.size(); i++) {
            if (i == position) {
                textViewList.get(i).setSelected(true);
            } else {
                textViewList.get(i).setSelected(false);
            }
        }
    }

    private void initCouponsList(List<CouponBean.DataBean> data) {

        // Replaces the adapter's whole list, then redraws every row.
        couponsAdapter.setListData(data);
        couponsAdapter.notifyDataSetChanged();

    }

    private void initCommdityList(List<ShopBean.DataBean.OtherdataBean.GroupbuyProductBean> list) {

        // Same as the coupon row, fed from the group-buy products in the details response.
        commdityAdapter.setListData(list);
        commdityAdapter.notifyDataSetChanged();

    }

    private void getShopInfo(final String shopID) {

        // Posts store_id to the store endpoint and, when data is present, stores the bean and
        // rebuilds the header, the follow button and the first tab.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GETSTORE), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.i("ShopActivity", "onResponse: " + response);
                ShopBean bean = XLHApplication.getInstance().getGson().fromJson(response, ShopBean.class);
                if (bean.getData() == null) return; // the server refused the store (code, msg): nothing to show
                shopBean = bean;
                ShopBean.DataBean shopBeanData = shopBean.getData();

                // Every successful load returns to the first tab and rebuilds its fragment, so a
                // tab picked before a resume is replaced.
                setViewState(0);
                onTabSelected(R.id.tv_shop_commdity_first);
                initCommdityList(shopBeanData.getOtherdata().getGroupbuy_product());

                tvTopTitile.setText(shopBeanData.getName());
                tvShopName.setText(shopBeanData.getName());
                // Both count views are overwritten below with labelled text, so only those later
                // values stay visible.
                tvShopTuanCount.setText(shopBeanData.getOtherdata().getGroup_num());
                tvShopFollowsCount.setText(shopBeanData.getOtherdata().getFollow_num());
                // The logo field is appended to the Constants.IMAGE prefix to form the URL Glide
                // loads.
                Glide.with(ShopActivity.this).load(Constants.IMAGE + shopBeanData.getConfig_logo()).into(ivShopImg);
                tvShopFollowsCount.setText(shopBeanData.getOtherdata().getFollow_num() + "人关注");
                tvShopTuanCount.setText("已团" + shopBeanData.getOtherdata().getGroup_num() + "人");
                if (!shopBeanData.isPanorama()) {
                    tvShopVRShop.setVisibility(View.GONE);
                }

                // Selected means not yet followed: the follow tap checks isSelected to choose
                // between follow and unfollow. Only the followed branch sets text and color;
                // otherwise the view keeps its current text and color.
                if (shopBeanData.getOtherdata().isfollow()) {
                    //已经关注
                    tvShopFollow.setSelected(false);
                    tvShopFollow.setText("已关注");
                    tvShopFollow.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvShopFollow.setSelected(true);
                }


            }
        }, new OkHttpClientManager.Param("store_id", shopID));


    }

    /**
     * Callers check shopBean first because its store id is read here. Code 0 switches the button
     * to the followed look (unselected, black); any other code shows the not-logged-in toast.
     */
    private void getFollowsShop() {
        String url = XLHApplication.getInstance().SETURL(Constants.FOLLOWS_SHOP);
        Map<String, String> params = new HashMap<>();
        params.put("store_id", shopBean.getData().getStore_id());
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("getFollowsShop = " + response);

                BaseBean bean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    tvShopFollow.setText("已关注");
                    tvShopFollow.setTextColor(getResources().getColor(R.color.black));
                    tvShopFollow.setSelected(false);
                } else {
                    MyToast.showTextToast(ShopActivity.this, "未登录状态，无法关注");
                }

            }
        }, params);
    }

    /**
     * Mirror of getFollowsShop: code 0 restores the follow look (selected, red text), any other
     * code shows a failure toast.
     */
    private void getFollowsShopDel() {
        String url = XLHApplication.getInstance().SETURL(Constants.FOLLOWS_SHOP_DEL);
        Map<String, String> params = new HashMap<>();
        params.put("store_id", shopBean.getData().getStore_id());
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("getFollowsShop = " + response);

                BaseBean bean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    tvShopFollow.setText("关注");
                    tvShopFollow.setTextColor(getResources().getColor(R.color.red));
                    tvShopFollow.setSelected(true);
                } else {
                    MyToast.showTextToast(ShopActivity.this, "取消关注失败");
                }

            }
        }, params);
    }


    /**
     * One handler for all bound views, dispatched on view id.
     */
    @OnClick({R.id.iv_top_left, R.id.iv_top_right_share, R.id.iv_top_right_search, R.id.tv_shop_commdity_first, R.id.tv_shop_commdity_second, R.id.tv_shop_commdity_thrid, R.id.rl_shop_commdity_fourth, R.id.tv_shop_VR_shop, R.id.tv_shop_follow, R.id.tv_shop_customer})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.iv_top_right_share:
                //分享
                if (shopBean != null && Constants.isWeiXinAppInstall(this, api)) {
                    shareWechat(shopBean.getData().getStore_id());
                }
                break;
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_top_right_search:
                // The search screen receives the store id under STORE_ID.
                if (shopBean == null) break;
                startActivity(new Intent(this, SerachActivity.class)
                        .putExtra("STORE_ID", shopBean.getData().getStore_id()));
                break;
            case R.id.tv_shop_commdity_first:

                setViewState(0);
                onTabSelected(R.id.tv_shop_commdity_first);

                break;
            case R.id.tv_shop_commdity_second:
                setViewState(1);
                onTabSelected(R.id.tv_shop_commdity_second);
                break;
            case R.id.tv_shop_commdity_thrid:
                setViewState(2);
                onTabSelected(R.id.tv_shop_commdity_thrid);
                break;
            case R.id.rl_shop_commdity_fourth:
                // The counter goes up before the tab switch, so the price fragment receives the
                // new value.
                isSales++;
                setViewState(3);
                onTabSelected(R.id.rl_shop_commdity_fourth);
                Drawable drawable;
                // Even counts show the first arrow icon, odd counts the second.
                if (isSales % 2 == 0) {
                    drawable = getResources().getDrawable(R.mipmap.icon_shop_price_first);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.icon_shop_price_second);
                }
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here
                // to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvShopCommdityFourth.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.tv_shop_VR_shop:
                //商家全景图
                if (shopBean == null) break;

                // The first tap fetches, and getPano opens the viewer itself; later taps use the
                // cached response.
                if (responesJson == null) {

                    getPano(shopBean.getData().getStore_id());

                } else {
                    // The cached response is sent with "4" prefixed, the same extras getPano
                    // sends.
                    startActivity(new Intent(this, UnityMainActivity.class).putExtra("RequestPanoramaInfoCallback", "4" + responesJson)
                            .putExtra("sceneName", "PanoramaView"));
                }

                break;
            case R.id.tv_shop_follow:
                //关注
                if (shopBean == null) break;
                // A selected button means not yet followed, so a tap follows; otherwise it
                // unfollows.
                if (tvShopFollow.isSelected()) {
                    getFollowsShop();
                } else {
                    getFollowsShopDel();
                }
                break;
            case R.id.tv_shop_customer:

                /**
                 * 联系该商家  唤起聊天窗口或者电话
                 */
                if (shopBean == null) break;
                // Three outcomes: phone and username both present opens the chooser dialog; only
                // username opens chat with targetId; in every other case, including both null,
                // Constants.call gets the phone value.
                String telephone = shopBean.getData().getStore_telphone();
                final String targetID = shopBean.getData().getUsername();

                if (targetID != null && telephone != null) {
                    if (dialog == null) {
                        dialog = new SelectCustomerDialog(this, telephone, targetID, shopBean.getData().getName());
                        dialog.show();
                    } else {
                        dialog.show();
                    }
                }else if (targetID != null){
                    Intent intentToChat=new Intent(this, ChatActivity.class);
                    intentToChat.putExtra("targetId",targetID);
                    startActivity(intentToChat);
                }else {

                    Constants.call(this, telephone);
                }


                break;
        }
    }

    /**
     * 标签选中切换
     *
     * @param viewId
     */

    private void onTabSelected(int viewId) {
        // Maps a tab view id to its position; any other id does nothing.
        switch (viewId) {
            case R.id.tv_shop_commdity_first:
                setViewState(0);
                showFragment(0);
                break;
            case R.id.tv_shop_commdity_second:
                setViewState(1);
                showFragment(1);
                break;
            case R.id.tv_shop_commdity_thrid:
                setViewState(2);
                showFragment(2);
                break;
            case R.id.rl_shop_commdity_fourth:
                setViewState(3);
                showFragment(3);
                break;

        }
    }


    private void showFragment(int position) {
        // A fresh fragment replaces the container's content on each call, so tab fragments keep no
        // state between switches and the fields hold only the latest instances.
        ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        Bundle bundle = new Bundle();
        // Every tab fragment gets the store id under the same Store_id key this activity reads.
        bundle.putString("Store_id", shopID);

        switch (position) {
            case 0:
                shopFragmentAll = new ShopFragmentAll();


                ft.replace(R.id.context, shopFragmentAll);
                shopFragmentAll.setArguments(bundle);
                break;
            case 1:
                shopFragmentNew = new ShopFragmentNew();
                ft.replace(R.id.context, shopFragmentNew);
                shopFragmentNew.setArguments(bundle);
                break;
            case 2:
                shopFragmentSales = new ShopFragmentSales();

                shopFragmentSales.setArguments(bundle);
                ft.replace(R.id.context, shopFragmentSales);
                break;
            case 3:
                shopFragmentPrice = new ShopFragmentPrice();

                // Only the price fragment also gets the tap counter, under KEY.
                bundle.putInt("KEY", isSales);
                Log.i("ShopActivity", "showFragment: " + isSales);
                shopFragmentPrice.setArguments(bundle);

                ft.replace(R.id.context, shopFragmentPrice);
                break;
        }
        // Lets the commit go through even after state has been saved, as can happen when a network
        // callback lands while the activity is stopped; such a transaction may not be restored.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft) {

    }

    /**
     * 获取点到的全景图
     *
     * @param shopID
     */

    private void getPano(String shopID) {

        // On error sends "false" to Unity's GameManager object. On success it caches the response,
        // opens the Unity activity in the PanoramaView scene with it, and also sends it straight
        // to GameManager's RequestPanoramaInfoCallback.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.PANO), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", "false");
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("全景图：" + response);
                responesJson = response;


                startActivity(new Intent(ShopActivity.this, UnityMainActivity.class).putExtra("RequestPanoramaInfoCallback", "4" + responesJson)
                        .putExtra("sceneName", "PanoramaView"));
                UnityPlayer.UnitySendMessage("GameManager", "RequestPanoramaInfoCallback", response);

            }
        }, new OkHttpClientManager.Param("store_id", shopID));
    }


    private void shareWechat(String shopID) {

        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the server base plus the home route with this store's id as a query
        // parameter.
        webpage.webpageUrl = XLHApplication.SERVER + "index.php?route=common/home&" + "store_id=" + shopID;
        WXMediaMessage msg = new WXMediaMessage(webpage); //初始化WXMediaMessage
        msg.title = "近邻团";

        // The launcher icon is decoded and turned into the message's thumbnail bytes.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Constants.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WXSceneSession sends the card to a chat conversation; the transaction tag is built from
        // the "webpage" label.
        req.transaction = WXshareManager.buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);


    }

    @Override
    public void onReq(BaseReq baseReq) {
        // SDK requests are only logged with their openId.
        Log.e("TAG", "onReq: " + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // SDK responses, such as share results, are only logged; no UI changes here.
        Log.e("TAG", "onResp: " + baseResp.openId);
    }
}
