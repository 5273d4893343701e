/*
 * Shows coupons as three swipeable pages (unused, used, expired) under a TabLayout bound to a
 * ViewPager, inside the shared BaseActivity frame whose message badge and search view it hides.
 * initialization wires the back area to finish(), fills the pager with one fragment per coupon
 * state, then labels the tabs from titles by index, so titles and the fragment list must stay in
 * the same order. getOfferTakeGone posts to the TAKE_COUPON_GONE endpoint and, when the parsed
 * CouponBean reports code 0, pushes its data into recyclerAdapter and refreshes it.
 */
package com.torlemex.mr.jlt.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.MyFragmentAdapter;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.fragment.coupon.CouponDontUseFragment;
import com.torlemex.mr.jlt.fragment.coupon.CouponExpiredFragment;
import com.torlemex.mr.jlt.fragment.coupon.CouponHasBeenFragment;
import com.torlemex.mr.jlt.mode.CouponBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class OfferTakeGoenActivity extends BaseActivity{
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private ViewPager viewPager;
    /**
     * Tab labels matched by index to the fragment order built in initialization: unused at 0, used
     * at 1, expired at 2.
     */
    private String[] titles = {"未使用", "已使用", "已过期"};
    private TabLayout tabLayout;
    private LinearLayout ll_top_left;

    @Override
    public int intiLayout() {
        return R.layout.act_take_done_offer;
    }

    @Override
    protected void initialization() {

        message_num.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        viewPager = (ViewPager)findViewById(R.id.vp_offer_viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tl_offer_title_layout);
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);
        top_navigation_text.setText("优惠券");
        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //关联tabLayout与ViewPager
        tabLayout.setupWithViewPager(viewPager);

        List<Fragment> fragmentList = new ArrayList<>();

        Fragment couponCanUseFragment = new CouponDontUseFragment();
        Fragment couponExpiredFragment = new CouponExpiredFragment();
        Fragment couponHasBeenFragment = new CouponHasBeenFragment();

        fragmentList.add(couponCanUseFragment);
        fragmentList.add(couponHasBeenFragment);
        fragmentList.add(couponExpiredFragment);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentList));
        // setupWithViewPager creates one tab per adapter page, so this labelling loop must run
        // after setAdapter; with three pages and three titles each getTabAt(i) finds a tab, but a
        // titles entry beyond the page count would get null.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        viewPager.setCurrentItem(0);//设置当前显示标签

        // A selected tab moves the pager to the same index, so tapping the second tab shows the
        // used-coupon page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });


    }

    /**
     * Sends an asynchronous POST to the URL that SETURL builds from TAKE_COUPON_GONE; the error
     * callback does nothing.
     */
    private void getOfferTakeGone() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.TAKE_COUPON_GONE), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("CouponActivity", "TAKE_COUPON_GONE onResponse: " + response);
                // The response body is parsed with the application's shared Gson into a
                // CouponBean; only code 0 updates the list, and any other code leaves it
                // unchanged.
                CouponBean couponBean = XLHApplication.getInstance().getGson().fromJson(response, CouponBean.class);
                if(couponBean.getCode() == 0){
                    recyclerAdapter.setListData(couponBean.getData());
                    // Needed after setListData so the RecyclerView rebinds every visible row to
                    // the new data.
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        });


    }
}
