/*
 * Shows one product whose id comes from the "product_id" intent extra. initialization starts a
 * detail request and a cart-list request; the detail response is parsed into goodsDetailMode and
 * pushed into the views by setViewData, which also puts each option's first value into addCartsMap
 * as the default selection. A scroll listener fades the top bar in and a transparent overlay out
 * as the page scrolls. All clicks go through one onClick switch, and the cart, address and
 * favourite actions first require the "signstate" preference to equal "1", opening the login
 * screen otherwise. Cart count, cart contents and favourites are kept on the application object,
 * and address and favourite state are re-read when the screen returns to the foreground.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.activity.goods.GoodsDetailMode;
import com.torlemex.mr.jlt.activity.goods.GoodsOptionManager;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.mode.MessaeData;
import com.torlemex.mr.jlt.tool.BannerImageGood;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.JsonUtils;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.MyScrollView;
import com.torlemex.mr.jlt.view.MyWebView;
import com.torlemex.mr.jlt.view.PopWindow;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the intent, then sent with the detail, add-cart and add-favourite requests
     * and compared against the ids of saved favourites.
     */
    private String productId;
    /**
     * Stays null until a detail response parses; the add-cart, store and favourite handlers check
     * it before reading product data.
     */
    private GoodsDetailMode goodsDetailMode;

    /**
     * POST parameters for the add-cart request. setViewData adds keys of the form
     * "option[<product_option_id>]" mapped to value ids, and addCart adds "product_id" and merges
     * the option manager's map over them. Entries are never removed between calls, so a later
     * add-cart resends earlier keys unless they are overwritten.
     */
    private Map<String, String> addCartsMap = new HashMap<>();
    private GoodsOptionManager goodsOptionManager = new GoodsOptionManager();
    /**
     * Only the bounds of drawable g_13 are decoded into these options, so outWidth holds its size
     * without loading pixels; createPopMain uses it for the popup's x offset.
     */
    private BitmapFactory.Options backData;
    /**
     * True while the menu popup is on screen: set when it is shown and reset by its dismiss
     * listener, so createPopMain does not show it twice.
     */
    private boolean isShowing;
    private PopupWindow popupWindow;
    /**
     * Drop-down offsets computed once, when the popup is first built, and reused on every later
     * show.
     */
    private int popx;
    private int popY;
    /**
     * Its selected state doubles as the "already a favourite" flag that onClick toggles.
     */
    private TextView collection_detail_iv;

    @Override
    public int intiLayout() {
        return R.layout.goods_detail_layout;
    }

    private TextView contact_merchant_iv;
    private LinearLayout option_lin;
    private MyWebView goods_describe_tv;
    private TextView textselect_tv;
    private TextView cart_detail_iv;
    private TextView add_cart_detail_tv;
    private TextView details_goods_seprice_tv;
    private FrameLayout cart_detail_num_fl;
    private TextView cart_detail_num_tv;
    private TextView ar_store_iv;
    private TextView address_goods_detail;
    private LinearLayout address_li;
    ImageView black_back_iv;
    ImageView share_iv;
    /**
     * Set by setAddress; decides whether tapping the address row opens the new-address form or the
     * address list.
     */
    private boolean isHaveAddress;
    Banner banner;
    /**
     * Full image URLs with the Constants.IMAGE prefix. After setViewData it holds at least one
     * entry, since the main image is used when the gallery is empty.
     */
    String[] images;
    MyScrollView goods_detail_scrollview;
    LinearLayout main_top_gang;
    LinearLayout alpha_ll;
    private TextView details_goods_price_tv;
    private TextView details_goods_name_tv;

    /**
     * Starts both network requests before the views are looked up; the views are only used later,
     * when the responses arrive in the callbacks.
     */
    @Override
    protected void initialization() {
        message_num.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        productId = getIntent().getStringExtra("product_id");
        getGoodsDetail();
        getCartList();
        backData = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills only outWidth/outHeight and builds no
        // bitmap.
        backData.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.g_13, backData);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        top_navigation_text.setText(R.string.goods_detail);
        details_goods_price_tv = (TextView) findViewById(R.id.details_goods_price_tv);
        details_goods_name_tv = (TextView) findViewById(R.id.details_goods_name_tv);
        address_goods_detail = (TextView) findViewById(R.id.address_goods_detail);
        goods_detail_scrollview = (MyScrollView) findViewById(R.id.goods_detail_scrollview);
        main_top_gang = (LinearLayout) findViewById(R.id.main_top_gang);
        ar_store_iv = (TextView) findViewById(R.id.ar_store_iv);
        main_top_gang.setEnabled(false);
        add_cart_detail_tv = (TextView) findViewById(R.id.add_cart_detail_tv);
        details_goods_seprice_tv = (TextView) findViewById(R.id.details_goods_seprice_tv);
        // Strike-through marks this view as the original price, shown only when a special price
        // replaces it.
        details_goods_seprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        cart_detail_iv = (TextView) findViewById(R.id.cart_detail_iv);
        collection_detail_iv = (TextView) findViewById(R.id.collection_detail_iv);
        cart_detail_num_tv = (TextView) findViewById(R.id.cart_detail_num_tv);
        cart_detail_num_fl = (FrameLayout) findViewById(R.id.cart_detail_num_fl);
        goods_describe_tv = (MyWebView) findViewById(R.id.goods_describe_tv);
        black_back_iv = (ImageView) findViewById(R.id.black_back_iv);
        // JavaScript is on for the HTML description; zoom is off and SINGLE_COLUMN layout squeezes
        // content to the view width.
        goods_describe_tv.getSettings().setJavaScriptEnabled(true);
        goods_describe_tv.getSettings().setSupportZoom(false);
        goods_describe_tv.getSettings().setBuiltInZoomControls(false);
        goods_describe_tv.getSettings().setUseWideViewPort(false);
        goods_describe_tv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        goods_describe_tv.getSettings().setLoadWithOverviewMode(true);
        goods_describe_tv.setHorizontalScrollBarEnabled(true);
        goods_describe_tv.setVerticalScrollBarEnabled(true);
        goods_describe_tv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("用户点击超连接" + url);
                return true;
            }
        });
        address_li = (LinearLayout) findViewById(R.id.address_li);
        option_lin = (LinearLayout) findViewById(R.id.option_lin);
        textselect_tv = (TextView) findViewById(R.id.textselect_tv);
        contact_merchant_iv = (TextView) findViewById(R.id.contact_merchant_iv);
        alpha_ll = (LinearLayout) findViewById(R.id.alpha_ll);
        // Starting state matches a scroll offset of 0: the bar fully transparent and the overlay
        // fully opaque.
        setViewAlph(0, 255);
        share_iv.setOnClickListener(this);
        top_navigation_back.setOnClickListener(this);
        contact_merchant_iv.setOnClickListener(this);
        option_lin.setOnClickListener(this);
        top_navigation_search.setOnClickListener(this);
        cart_detail_iv.setOnClickListener(this);
        add_cart_detail_tv.setOnClickListener(this);
        ar_store_iv.setOnClickListener(this);
        collection_detail_iv.setOnClickListener(this);
        address_li.setOnClickListener(this);
        setTitleAlpha();
    }

    /**
     * The fade runs over four times the bar height. With a 50 px bar the span is 200 px: y = 50
     * gives progress (int)(50/200*255) = 63 and overlay 192; any y above 200 gives a solid bar
     * (255/0) and swaps which layout is enabled; y exactly 0 restores the start state. A y equal
     * to the span falls in the else branch and also gives 255/0.
     */
    private void setTitleAlpha() {
        goods_detail_scrollview.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                Log.e(x + "-----" + y);
                int height = main_top_gang.getHeight() * 4;
                if (y > height) {
                    main_top_gang.setEnabled(true);
                    alpha_ll.setEnabled(false);
                    setViewAlph(255, 0);
                } else if (y == 0) {
                    main_top_gang.setEnabled(false);
                    alpha_ll.setEnabled(true);
                    setViewAlph(0, 255);
                } else {
                    // Float division is needed because int division y/height would be 0 for every
                    // y below the span. Math.abs turns a negative y into a positive progress.
                    int progress = (int) (new Float(y) / new Float(height) * 255);
                    progress = Math.abs(progress);
                    setViewAlph(progress, Math.abs(255 - progress));
                }
            }
        });
    }

    /**
     * Fades the two header layers against each other: barAlpha drives the bar background and its
     * back, title and search controls, overlayAlpha the overlay background and its share and back
     * icons. mutate() gives each background its own drawable state, so changing its alpha does not
     * change other views that share the same resource.
     */
    private void setViewAlph(int barAlpha, int overlayAlpha) {
        main_top_gang.getBackground().mutate().setAlpha(barAlpha);
        top_navigation_back.setImageAlpha(barAlpha);
        top_navigation_text.setAlpha(new Float(barAlpha));
        top_navigation_search_iv.setImageAlpha(barAlpha);
        alpha_ll.getBackground().mutate().setAlpha(overlayAlpha);
        share_iv.setImageAlpha(overlayAlpha);
        black_back_iv.setImageAlpha(overlayAlpha);
    }

    /**
     * 获取商品详情
     */
    private void getGoodsDetail() {
        // The loading dialog is dismissed in onError; the success branch below leaves it showing.
        showDialog();
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.COMMODITY_DETAIL), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(GoodsDetailsActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e(response);
                // The response can arrive after the screen is gone; onDestroy nulls the views and
                // fields that setViewData would touch.
                if (isDestroyed()) return;
                if (JsonUtils.isBadJson(response)) {
                    MyToast.showTextToast(GoodsDetailsActivity.this, "数据解析异常");
                } else {
                    goodsDetailMode = XLHApplication.getInstance().getGson().fromJson(response, GoodsDetailMode.class);
                    setViewData();
                }
            }
        }, new OkHttpClientManager.Param("product_id", productId));
    }

    /**
     * 设置view界面
     */
    private void setViewData() {
        // Runs once per detail response and fills every product section. If the special price is
        // null, neither price view gets text.
        if (goodsDetailMode != null) {
            details_goods_name_tv.setText(goodsDetailMode.getName());
            if (goodsDetailMode.getSpecial() != null) {
                // A special of "false" or "0.00" means no discount. For price "99.00" and special
                // "79.00", 79.00 is the main price and 99.00 appears struck through; otherwise the
                // struck view is hidden but keeps its space.
                if (!goodsDetailMode.getSpecial().equals("false") && !goodsDetailMode.getSpecial().equals("0.00")) {
                    details_goods_seprice_tv.setVisibility(View.VISIBLE);
                    details_goods_seprice_tv.setText(goodsDetailMode.getPrice());
                    details_goods_price_tv.setText("" + goodsDetailMode.getSpecial());
                } else {
                    details_goods_seprice_tv.setVisibility(View.INVISIBLE);
                    details_goods_price_tv.setText("" + goodsDetailMode.getPrice());
                }
            }
            if (TextUtils.isEmpty(goodsDetailMode.getDescription())) {
                goods_describe_tv.setVisibility(View.INVISIBLE);
            } else {
                goods_describe_tv.setVisibility(View.VISIBLE);
                TextUtils.htmlEncode(goodsDetailMode.getDescription());
                // The description arrives with HTML entities escaped and is turned back into
                // markup before loading. Order matters: "&amp;lt;" becomes "&lt;" rather than "<",
                // because "&lt;" is replaced before "&amp;".
                String resultString = goodsDetailMode.getDescription().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&apos", "'");
                Log.e(resultString);
                // A null base URL loads the string as HTML with no page origin.
                goods_describe_tv.loadDataWithBaseURL(null, resultString, "text/html", "UTF-8", null);
            }
            if (goodsDetailMode.getImages() == null || goodsDetailMode.getImages().size() == 0) {
                images = new String[]{Constants.IMAGE + goodsDetailMode.getImage()};
            } else {
                images = new String[goodsDetailMode.getImages().size()];
                for (int i = 0; i < goodsDetailMode.getImages().size(); i++) {
                    images[i] = Constants.IMAGE + goodsDetailMode.getImages().get(i).getImage();
                }
            }
            setBanner();
            // Each option must have at least one value, since get(0) is read as its default.
            // Options Color→Red and Size→M give the summary "Red,M", and substring drops the
            // trailing comma.
            if (goodsDetailMode.getOptions() == null || goodsDetailMode.getOptions().size() == 0) {
                textselect_tv.setText("");
                option_lin.setVisibility(View.GONE);
            } else {
                option_lin.setVisibility(View.VISIBLE);
                String optiontext = "";
                for (int i = 0; i < goodsDetailMode.getOptions().size(); i++) {
                    optiontext = optiontext + goodsDetailMode.getOptions().get(i).getProduct_option_value().get(0).getName() + ",";
                    addCartsMap.put("option[" + goodsDetailMode.getOptions().get(i).getProduct_option_id() + "]", goodsDetailMode.getOptions().get(i).getProduct_option_value().get(0).getProduct_option_value_id());
                }
                optiontext = optiontext.substring(0, optiontext.length() - 1);
                textselect_tv.setText(optiontext);
                // The option manager receives the base price, this activity, the option list and
                // the first image for its picker popup.
                goodsOptionManager.setGoodsOptionManager(goodsDetailMode.getPrice(), this, goodsDetailMode.getOptions());
                goodsOptionManager.setImage(images[0]);
            }
            // Both run after the views are filled, so the favourite mark and address reflect this
            // product's data.
            isHaveCollection();
            setAddress();
        }
    }

    /**
     * 选择后更字选项
     */
    public void setOptionText(String optionText) {
        // Replaces the comma-joined default summary written by setViewData.
        textselect_tv.setText(optionText);
    }

    /**
     * 获取默认地址信息
     */
    private void setAddress() {
        // The "isAddress" preference holds the default address as JSON, or "false" or an empty
        // string when there is none.
        String addressStr = SharePreferUtil.getString("isAddress", "");
        Log.e("地址信息：" + addressStr);
        if (addressStr.equals("false") || addressStr.equals("")) {
            isHaveAddress = false;
            address_goods_detail.setText("请设置地址");
        } else {
            isHaveAddress = true;
            MessaeData.UserInfoBean.AddressDataBean addressDataBean = XLHApplication.getInstance().getGson().fromJson(addressStr, MessaeData.UserInfoBean.AddressDataBean.class);
            if (addressDataBean != null) {
                // Shown as zone, county and street line joined by commas.
                address_goods_detail.setText(addressDataBean.getZone() + "," + addressDataBean.getCounty() + "," + addressDataBean.getAddress_1());
            } else {
                isHaveAddress = false;
                address_goods_detail.setText("请设置地址");
            }
        }
    }

    /**
     * 设置icon轮播图
     */
    private void setBanner() {
        banner = (Banner) findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new BannerImageGood());
        banner.setImages(Arrays.asList(images));
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Request codes 66 (new-address form) and 88 (address list) match those used in onClick; the
     * address is re-read only when the result code equals the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == 66) {
            setAddress();
        }
        if (requestCode == 88 && resultCode == 88) {
            setAddress();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Re-reading here picks up an address set on another screen before this one becomes
        // visible again.
        super.onStart();
        setAddress();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The cart, address and favourite cases require the "signstate" preference to equal "1";
        // otherwise they open the login screen instead.
        switch (view.getId()) {
            case R.id.add_cart_detail_tv:
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    // An empty id or a detail that never arrived blocks the add-cart request.
                    if (productId.equals("") || goodsDetailMode == null) {
                        MyToast.showTextToast(GoodsDetailsActivity.this, "商品信息获取失败");
                    } else {
                        addCart();
                    }
                } else {
                    loginPop();
                }
                break;
            case R.id.address_li:
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    if (!isHaveAddress) {
                        // With no address the new-address form opens (type 1, back 2, request 66);
                        // otherwise the address list opens (type 1, request 88). onActivityResult
                        // uses these codes.
                        startActivityForResult(new Intent(GoodsDetailsActivity.this, NewBuildAddressActivity.class).putExtra("type", 1).putExtra("back", 2), 66);
                    } else {
                        startActivityForResult(new Intent(GoodsDetailsActivity.this, AddressManagerActivity.class).putExtra("type", 1), 88);
                    }
                } else {
                    loginPop();
                }

                break;
            case R.id.ar_store_iv:
                if (goodsDetailMode == null) {
                    MyToast.showTextToast(GoodsDetailsActivity.this, "未获取到店铺信息");
                } else if (goodsDetailMode.getStore().isPanorama()) {
                    startActivity(new Intent(GoodsDetailsActivity.this, UnityMainActivity.class).putExtra("storeid", goodsDetailMode.getStore().getStore_id()).putExtra("sceneName", "VirtualStore"));
                } else {
                    if (goodsDetailMode.getStore().getStore_id() == null || goodsDetailMode.getStore().getStore_id().equals("")) {
                        MyToast.showTextToast(GoodsDetailsActivity.this, "未获取到店铺信息");
                    } else {
                        startActivity(new Intent(this, SeizeSeatGoodsActivity.class).putExtra("title", "店铺商品").putExtra("key_name", "store_id").putExtra("value_name", goodsDetailMode.getStore().getStore_id() + "").putExtra("url_name", Constants.STOREPRODUCTS));
                    }
                }
                break;
            case R.id.collection_detail_iv:
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    if (goodsDetailMode != null) {
                        // Unfavouriting goes through collectionManager.delCollection alone, while
                        // favouriting also calls addCollection to post the product to the server;
                        // the icon and label flip right away in both branches.
                        if (collection_detail_iv.isSelected()) {
                            XLHApplication.getInstance().collectionManager.delCollection(goodsDetailMode.getProduct_id());
                            collection_detail_iv.setSelected(false);
                            collection_detail_iv.setText("收藏");
                        } else {
                            XLHApplication.getInstance().collectionManager.addCollection(goodsDetailMode.getProduct_id(), goodsDetailMode.getName(), goodsDetailMode.getImage(), goodsDetailMode.getPrice(), goodsDetailMode.getSpecial());
                            addCollection();
                            collection_detail_iv.setSelected(true);
                            collection_detail_iv.setText("已收藏");
                        }
                    } else {
                        MyToast.showTextToast(GoodsDetailsActivity.this, "收藏失败");
                    }
                } else {
                    loginPop();
                }

                break;
            case R.id.cart_detail_iv:
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    Bundle bundle = new Bundle();
                    // The cart screen reads the application-level cart model that getCartList
                    // stored, passed as a Serializable in a bundle under "data".
                    bundle.putSerializable("goodsList", XLHApplication.getInstance().addSuccessMode);
                    startActivity(new Intent(this, ShoppingCartActivity.class).putExtra("data", bundle));
                } else {
                    loginPop();
                }
                break;
            case R.id.contact_merchant_iv:
                // Opens the contact screen with a fixed agent name and phone number passed as
                // extras.
                startActivity(new Intent(GoodsDetailsActivity.this, ContactUsActivity.class).putExtra("type", 1).putExtra("name", "客服专员").putExtra("phone", "13800000000"));
                break;
            case R.id.option_lin:
                goodsOptionManager.showPop();
                break;
            // The share button and the search button both open the same menu popup.
            case R.id.share_iv:
                createPopMain();
                break;
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.top_navigation_search:
                createPopMain();
                break;
            default:
                break;
        }
    }

    /**
     * 创建pop
     */
    private void createPopMain() {
        // Builds the popup lazily on the first call; later calls only re-show it, and do nothing
        // while it is already showing.
        if (popupWindow != null) {
            if (!isShowing) {
                Log.e("展开" + isShowing);
                popupWindow.showAsDropDown(top_navigation_search, popx, popY);
                isShowing = true;
            }
        } else {
            View poplayout = View.inflate(this, R.layout.pop_details_layout, null);
            popupWindow = PopWindow.CreatePop(poplayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimationPreview);
            poplayout.findViewById(R.id.action_collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharePreferUtil.getString("signstate", "").equals("1")) {
                        startActivity(new Intent(GoodsDetailsActivity.this, CollectionActivity.class));
                    } else {
                        loginPop();
                    }
                    // Each menu item dismisses the popup, which resets isShowing through the
                    // dismiss listener.
                    popupWindow.dismiss();
                }
            });
            poplayout.findViewById(R.id.zhuangxiu_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GoodsDetailsActivity.this, UnityMainActivity.class).putExtra("storeid", "null").putExtra("sceneName", "ARDecorate"));
                    popupWindow.dismiss();
                }
            });
            poplayout.findViewById(R.id.action_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home opens MainActivity with "main" = 1 and finishes this screen, so back
                    // does not return here.
                    popupWindow.dismiss();
                    startActivity(new Intent(GoodsDetailsActivity.this, MainActivity.class).putExtra("main", 1));
                    finish();
                }
            });
            poplayout.findViewById(R.id.serach_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GoodsDetailsActivity.this, SerachActivity.class));
                    popupWindow.dismiss();
                }
            });
            Log.e("宽：" + top_navigation_search.getWidth() + ",高:" + top_navigation_search.getHeight());
            Log.e("X：" + top_navigation_search.getX() + ",Y:" + top_navigation_search.getY());
            // With outWidth 40 and density 2, value = -80 and popx = (int)(-80 + 20) + width/2;
            // for a 48 px button that is -60 + 24 = -36, and popY = -48/3 = -16.
            float value = (-backData.outWidth * XLHApplication.getInstance().density);
            popx = (int) (value - (value / 4)) + top_navigation_search.getWidth() / 2;
            popY = -top_navigation_search.getHeight() / 3;
            popupWindow.showAsDropDown(top_navigation_search, popx, popY);
            //弹出
            isShowing = true;
            // The listener is attached only when the popup is created, and it keeps isShowing in
            // step however the popup closes.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowing = false;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses WebView activity while the screen is hidden; onResume resumes it.
        goods_describe_tv.onPause();
    }

    /**
     * 跳转登录界面
     */
    private void loginPop() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 加入购物车
     */
    private void addCart() {
        // Callers must have checked goodsDetailMode for null. optionMap is merged last, so the
        // user's picks overwrite the defaults written under the same "option[...]" keys.
        showDialog();
        addCartsMap.put("product_id", productId);
        if (goodsDetailMode.getOptions() != null && goodsDetailMode.getOptions().size() > 0) {
            addCartsMap.putAll(goodsOptionManager.optionMap);
        }
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ADDCART), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(GoodsDetailsActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e(response);
                AddSucces addSuccess = XLHApplication.getInstance().getGson().fromJson(response, AddSucces.class);
                // Code "0" means added, and data is parsed as the new cart count for the badge;
                // code "2" shows the message and opens login; any other code only shows the
                // message.
                if (addSuccess != null && !addSuccess.getCode().equals("null") && Integer.parseInt(addSuccess.getCode()) == 0) {
                    MyToast.showTextToast(GoodsDetailsActivity.this, addSuccess.getMsg());
                    XLHApplication.getInstance().cartNum = Integer.parseInt(addSuccess.data);
                    getCartListNum();
                } else if (addSuccess != null && !addSuccess.getCode().equals("null") && Integer.parseInt(addSuccess.getCode()) == 2) {
                    MyToast.showTextToast(GoodsDetailsActivity.this, addSuccess.getMsg());
                    loginPop();
                } else if (addSuccess != null) {
                    MyToast.showTextToast(GoodsDetailsActivity.this, addSuccess.getMsg());
                }
                // The dialog is dismissed for every parsed response, including a null result.
                dismissDialog();
            }
        }, addCartsMap);
    }

    /**
     * 判断当前商品是否已经收藏
     */
    private void isHaveCollection() {
        // Only marks the icon and never clears it; onResume clears it first before checking again.
        // Ids are compared as strings through toString().
        if (XLHApplication.getInstance().collectionManager != null) {
            for (int i = 0; i < XLHApplication.getInstance().collectionManager.productsBeanList.size(); i++) {
                if (productId.equals(XLHApplication.getInstance().collectionManager.productsBeanList.get(i).getProduct_id().toString())) {
                    collection_detail_iv.setSelected(true);
                    collection_detail_iv.setText("已收藏");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the option manager released before the references are
        // dropped; an async response arriving later is stopped by the isDestroyed check.
        goods_describe_tv.destroy();
        goodsOptionManager.release();
        goods_describe_tv = null;
        addCartsMap.clear();
        addCartsMap = null;
        goodsDetailMode = null;
        images = null;
        goodsOptionManager = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        goods_describe_tv.onResume();
        getCartListNum();
        setAddress();
        isHaveCollection();
        if (XLHApplication.getInstance().collectionManager != null) {
            // Resetting before the loop makes a favourite removed on another screen show as
            // unmarked when this one resumes.
            collection_detail_iv.setSelected(false);
            collection_detail_iv.setText("收藏");
            for (int i = 0; i < XLHApplication.getInstance().collectionManager.productsBeanList.size(); i++) {
                if (productId.equals(XLHApplication.getInstance().collectionManager.productsBeanList.get(i).getProduct_id().toString())) {
                    collection_detail_iv.setSelected(true);
                    collection_detail_iv.setText("已收藏");
                }
            }
        }
    }

    /**
     * 静态购物车列表数据
     */
    private void getCartListNum() {
        // Shows the badge from the shared count, for example 3 → "3"; a count of 0 or less hides
        // it with INVISIBLE, keeping its layout space.
        if (XLHApplication.getInstance().cartNum > 0) {
            cart_detail_num_tv.setText(XLHApplication.getInstance().cartNum + "");
            cart_detail_num_fl.setVisibility(View.VISIBLE);
        } else {
            cart_detail_num_fl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取购物车列表数据
     */
    private void getCartList() {
        // A GET whose parsed model is stored on the application object, where the cart button
        // later passes it on; the badge count becomes the number of products in it.
        OkHttpClientManager.getInstance().getAsyn(XLHApplication.getInstance().SETURL(Constants.CARLIST), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                MyToast.showTextToast(GoodsDetailsActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.e("购物车列表:" + response);
                XLHApplication.getInstance().addSuccessMode = XLHApplication.getInstance().getGson().fromJson(response, AddSuccessMode.class);
                if (XLHApplication.getInstance().addSuccessMode.getProducts() != null) {
                    XLHApplication.getInstance().cartNum = XLHApplication.getInstance().addSuccessMode.getProducts().size();
                    getCartListNum();
                }
                dismissDialog();
            }
        });
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        // Posts only the product id; the response is logged and nothing on screen changes.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ADDCOLLECTION), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(GoodsDetailsActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("添加收藏:" + response);
                dismissDialog();
            }
        }, new OkHttpClientManager.Param("product_id", productId));
    }


    /**
     * Gson target for the add-cart response; code and data arrive as strings and addCart parses
     * them as integers.
     */
    class AddSucces {
        private String code;
        private String msg;
        private String data;


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }


}
