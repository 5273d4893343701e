/*
 * Shows a user's profile header above three tabbed lists. initialization resolves the user id,
 * falling back to the signed-in user's stored id, passes it to all three fragments as the user_id
 * argument, links the ViewPager to the TabLayout and requests the header data. setHeader then
 * fills the avatar, name, sex and location line, and the follower, following and praise counts.
 */
package com.torlemex.mr.jlt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.MyFragmentAdapter;
import com.torlemex.mr.jlt.fragment.mine.MineCollectionFragment;
import com.torlemex.mr.jlt.fragment.mine.MinePraisedFragment;
import com.torlemex.mr.jlt.fragment.mine.MineRecordFragment;
import com.torlemex.mr.jlt.mode.MinePageBean;
import com.torlemex.mr.jlt.mode.MinePageData;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's page (extra user_id; without it, mine): the header, then their posts, favourites and likes.
 */
public class MineInfomationActivity extends BaseActivity implements View.OnClickListener {
    // customer_id -> MinePageBean
    static final String USER_CENTER_INFO = "usercenter/info";
    /**
     * Indexes match the fragments list (posts, favourites, likes); the title loop relies on that
     * order.
     */
    private static final String[] TITLES = {"动态", "收藏", "赞过"};

    private String userId;

    @Override
    public int intiLayout() {
        return R.layout.act_mine_infomation;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("个人主页");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        userId = getIntent().getStringExtra("user_id");
        // An empty id counts as absent too; if no id is stored either, the empty string is sent as
        // customer_id.
        if (TextUtils.isEmpty(userId)) {
            userId = SharePreferUtil.getString("user_id", "");
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MineRecordFragment());
        fragments.add(new MineCollectionFragment());
        fragments.add(new MinePraisedFragment());
        // Fragments read the id from their arguments, which Android keeps when it recreates them.
        for (Fragment fragment : fragments) {
            Bundle args = new Bundle();
            args.putString("user_id", userId);
            fragment.setArguments(args);
        }
        ViewPager viewPager = findViewById(R.id.vp_mine_info);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = findViewById(R.id.tl_mine_info);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager makes one tab per adapter page, so getTabAt(i) is non-null here only
        // while the adapter holds at least three pages.
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
        getUserInfo();
    }

    private void getUserInfo() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(USER_CENTER_INFO), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(MineInfomationActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.i("个人主页:" + response);
                MinePageBean bean = XLHApplication.getInstance().getGson().fromJson(response, MinePageBean.class);
                // Only code 0 with data fills the header; any other answer toasts the server's msg
                // and leaves the layout's defaults.
                if (bean.getCode() == 0 && bean.getData() != null) {
                    setHeader(bean.getData());
                } else {
                    MyToast.showTextToast(MineInfomationActivity.this, bean.getMsg());
                }
            }
        }, new OkHttpClientManager.Param("customer_id", userId));
    }

    private void setHeader(MinePageData data) {
        // The avatar path is appended to Constants.IMAGE; c_06 shows while loading and when
        // loading fails.
        Glide.with(this).load(Constants.IMAGE + data.getUser_head())
                .apply(new RequestOptions().circleCrop().placeholder(R.mipmap.c_06).error(R.mipmap.c_06))
                .into((ImageView) findViewById(R.id.iv_mine_info_head));
        ((TextView) findViewById(R.id.tv_mine_info_name)).setText(data.getUsername());
        // Sex 1 and 2 map to the two labels; any other value gives no label.
        String sex = data.getSex() == 1 ? "男" : data.getSex() == 2 ? "女" : "";
        // The separator appears only when both parts exist: sex 2 with location "Paris" gives "女 ·
        // Paris", sex 1 without a location gives "男".
        String location = data.getLocation() == null ? "" : data.getLocation();
        ((TextView) findViewById(R.id.tv_mine_info_location)).setText(sex.isEmpty() || location.isEmpty() ? sex + location : sex + " · " + location);
        ((TextView) findViewById(R.id.tv_mine_info_fensi)).setText(data.getFensi() + " 粉丝");
        ((TextView) findViewById(R.id.tv_mine_info_follow)).setText(data.getFollow() + " 关注");
        ((TextView) findViewById(R.id.tv_mine_info_praised)).setText(data.getPraised_wilish() + " 获赞与收藏");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_navigation_back) {
            finish();
        }
    }
}
