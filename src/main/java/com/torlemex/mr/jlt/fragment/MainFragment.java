/*
 * Builds the home tab: it shows the located city after a delay, three header icons (scan, offers,
 * map), a three-page ViewPager with matching tab labels, and a banner carousel loaded from the
 * server. initialization wires the views, then fires two asynchronous POSTs: one whose reply can
 * turn the offer icon into an animated image, and one that fills the banner. Tab highlighting is
 * kept in step with the pager through setViewState, which indexes textViewList in the same order
 * as the pager's fragment list. Entries that need a signed-in user check the "signstate"
 * preference and open LoginActivity when it is not "1".
 */
package com.torlemex.mr.jlt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.CouponActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.MapActivity;
import com.torlemex.mr.jlt.adapter.MyFragmentAdapter;
import com.torlemex.mr.jlt.fragment.main.MainDiscoverInfomationFragment;
import com.torlemex.mr.jlt.fragment.main.MainFollowInfomationFragment;
import com.torlemex.mr.jlt.fragment.main.MainNearInfomationFragment;
import com.torlemex.mr.jlt.inter.ScanFragmentListener;
import com.torlemex.mr.jlt.mode.BannerMode;
import com.torlemex.mr.jlt.mode.CouponBean;
import com.torlemex.mr.jlt.tool.BannerImageMain;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页的Fragment
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity; the scan icon uses it to hand the scan action to
     * that activity.
     */
    private ScanFragmentListener scanFragmentListener;
    private ViewPager order_viewpage_id;
    //初始化我的关注，身边，发现Id
    private TextView tabNear, tabFollows, tabDiscover;
    //扫一扫、优惠、地图的图标
    private ImageView ivScan, ivOffer, ivMap;
    /**
     * Looked up only in setBanner, so it stays null until a banner reply with code "0" arrives.
     */
    Banner banner;
    /**
     * Full image URLs for the banner, filled by initBanner from the server reply; null until then.
     */
    String[] images;
    //获取轮播对象
    private BannerMode bannerMode;
    /**
     * Tab labels in pager order: index 0 near, 1 discover, 2 follows. setViewState relies on this
     * order matching the fragment list in setFragment.
     */
    List<TextView> textViewList = new ArrayList<>();

    @Override
    protected void initialization() {
        //2秒后获取定位城市
        Handler handler = new Handler();
        // Reads the city two seconds later, giving location time to arrive; if bdLocation is still
        // null, the left label keeps its current text and no retry is scheduled.
        handler.postDelayed(() -> {
            if (XLHApplication.getInstance().bdLocation != null) {
                String city = XLHApplication.getInstance().bdLocation.getCity();
                Log.i("MainFragment", "initialization: " + city);
                mainLeftTv.setText(city);
            }
        }, 2000);
        showDialog();
        //初始化控件
        ivScan = createMainView.findViewById(R.id.iv_main_scan);
        ivOffer = createMainView.findViewById(R.id.iv_main_offer);
        ivMap = createMainView.findViewById(R.id.iv_main_map);
        //让它显示出来
        ivScan.setVisibility(View.VISIBLE);
        ivOffer.setVisibility(View.VISIBLE);
        ivMap.setVisibility(View.VISIBLE);
        ivScan.setOnClickListener(this);
        ivOffer.setOnClickListener(this);
        ivMap.setOnClickListener(this);
        //初始化我的关注，身边，发现
        tabNear = createMainView.findViewById(R.id.tab_near);
        tabFollows = createMainView.findViewById(R.id.order_tab_follows);
        tabDiscover = createMainView.findViewById(R.id.tab_discover);
        tabNear.setOnClickListener(this);
        tabFollows.setOnClickListener(this);
        tabDiscover.setOnClickListener(this);
        //初始化List
        textViewList.add(tabNear);
        textViewList.add(tabDiscover);
        textViewList.add(tabFollows);
        //初始化Banner
        initBanner();
        //优惠券
        getAllOfferList();
        // The pager must be looked up before setFragment, which uses it immediately.
        order_viewpage_id = createMainView.findViewById(R.id.order_viewpage_id);
        // Opens on page 0 (near) with its tab highlighted.
        setFragment(0);
    }

    /**
     * 设置ViewPager的fragment
     *
     * @param fragmentPosition
     */
    private void setFragment(int fragmentPosition) {
        // A fresh set of three page fragments is built on each call; their order here defines the
        // page indexes 0, 1 and 2 used by the tabs and by onClick.
        List<Fragment> list = new ArrayList<>();
        list.add(new MainNearInfomationFragment());
        list.add(new MainDiscoverInfomationFragment());
        list.add(new MainFollowInfomationFragment());
        setViewState(fragmentPosition);
        order_viewpage_id.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), list));
        order_viewpage_id.setCurrentItem(fragmentPosition);
        order_viewpage_id.setOffscreenPageLimit(0);
        // Each call adds another listener; only initialization calls this method, so one listener
        // is registered.
        order_viewpage_id.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当滑动时的事件
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //当页面选择的事件
            @Override
            public void onPageSelected(int position) {
                com.torlemex.mr.jlt.tool.Log.e("PageSelected:" + position);
                // Swiping to page 0 goes through goLogin. A signed-in user gets the near tab
                // highlighted; otherwise LoginActivity opens while the pager stays on page 0 and
                // the previously highlighted label stays selected.
                if (position == 0) {
                    goLogin();
                } else {
                    setViewState(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置点击效果
     */
    private void setViewState(int position) {
        // Exactly the label at position is selected and all others are cleared; a position outside
        // 0..2 clears all three.
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == position) {
                //设置效果
                textViewList.get(i).setSelected(true);
            } else {
                textViewList.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.home_page_fragment;
    }

    /**
     * 获取优惠券
     */
    private void getAllOfferList() {
        // Errors are ignored, and the offer icon then keeps its static image.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.TAKE_COUPON_GONE), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Drops the reply if the fragment's view is gone, so ivOffer is not touched after
                // the view is destroyed.
                if (getView() == null) return;
                Log.i("CouponActivity", "onResponse: " + response);
                CouponBean couponBean = XLHApplication.getInstance().getGson().fromJson(response, CouponBean.class);
                // Only a code of 0 switches the offer icon to the animated resource; any other
                // code leaves it unchanged.
                if (couponBean.getCode() == 0) {
                    Glide.with(MainFragment.this.getActivity()).load(R.mipmap.icon_opencv_offer_gif).into(ivOffer);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //优惠
            case R.id.iv_main_offer:
                // Offers and map need a signed-in user; isSign picks the screen by number (1
                // offers, 2 map).
                isSign(1);
                break;
            //地图
            case R.id.iv_main_map:
                isSign(2);
                break;
            //扫一扫
            case R.id.iv_main_scan:
                // Scanning is handed to the host activity through the listener set in onAttach.
                scanFragmentListener.scanFragmentListener();
                break;
            //身边
            case R.id.tab_near:
                // The near tab goes through goLogin instead of switching directly, unlike discover
                // and follows below.
                goLogin();
                break;
            //发现
            case R.id.tab_discover:
                // The highlight is set explicitly here; onPageSelected also sets it for pages 1
                // and 2, so both paths agree.
                setViewState(1);
                order_viewpage_id.setCurrentItem(1);
                break;
            //关注
            case R.id.order_tab_follows:
                setViewState(2);
                order_viewpage_id.setCurrentItem(2);
                break;
        }
    }

    private void goLogin() {
        // Only the stored value "1" counts as signed in. The empty default and any other value
        // open LoginActivity without requesting a result.
        if (SharePreferUtil.getString("signstate", "").equals("1")) {
            setViewState(0);
            order_viewpage_id.setCurrentItem(0);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Once signed in, num selects the screen: 1 opens CouponActivity and 2 opens MapActivity;
     * other values do nothing. When not signed in, the login screen opens with request code 2.
     */
    private void isSign(int num) {
        if (SharePreferUtil.getString("signstate", "").equals("1")) {
            switch (num) {
                case 1:
                    //优惠
                    startActivity(new Intent(getActivity(), CouponActivity.class));
                    break;
                case 2:
                    //地图
                    startActivity(new Intent(getActivity(), MapActivity.class));
                    break;
            }
        } else {
            loginPop();
        }
    }

    private void loginPop() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // onActivityResult below acts only on request code 1, so a result for this request code 2
        // only reaches super.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result 444 clears the signed-in flag, so later checks in goLogin and
        // isSign treat the user as signed out.
        if (requestCode == 1 && resultCode == 444) {
            SharePreferUtil.putString("signstate", "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ScanFragmentListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        scanFragmentListener = (ScanFragmentListener) context;
    }

    /**
     * 轮播
     */
    private void initBanner() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.BANNER), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("首页轮播:" + response);
                bannerMode = XLHApplication.getInstance().getGson().fromJson(response, BannerMode.class);
                // The banner reply's code is compared as a string, while the coupon reply's code
                // is compared as an int.
                if (bannerMode.getCode().equals("0")) {
                    // Each image path from the reply is prefixed with Constants.IMAGE. For
                    // example, three data entries give a three-element array in the same order as
                    // bannerMode.getData().
                    images = new String[bannerMode.getData().size()];
                    for (int i = 0; i < bannerMode.getData().size(); i++) {
                        images[i] = Constants.IMAGE + bannerMode.getData().get(i).getImage();
                    }
                }
                // images stays null when the code is not "0", so the banner is then never set up.
                if (images != null) {
                    setBanner();
                }
            }
        });
    }

    private void setBanner() {
        //设置banner样式
        banner = createMainView.findViewById(R.id.banner);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new BannerImageMain());
        //设置图片集合
        banner.setImages(Arrays.asList(images));
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.CubeIn);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // Clicks index bannerMode's data with the same position as the image list, since both
        // arrays come from the same data list.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (bannerMode != null && bannerMode.getData() != null) {
                    if (bannerMode.getData().size() > 0) {
                        String link = bannerMode.getData().get(position).getLink();
                        // Links are read as "type::value". For example, "product_id::15" splits to
                        // ["product_id", "15"] and opens GoodsDetailsActivity with product_id 15;
                        // any other type shows the store-disabled toast.
                        String[] split = link.split("::");
                        if (split[0].equals("product_id")) {
                            startActivity(new Intent(getMainActivity(), GoodsDetailsActivity.class).putExtra("product_id", split[1]));
                        } else {
                            MyToast.showTextToast(getMainActivity(), "店铺功能未开启");
                        }
                    } else {
                        // An empty data list shows a data-error toast.
                        MyToast.showTextToast(getMainActivity(), "数据错误");
                    }
                }
            }
        });
    }
}
