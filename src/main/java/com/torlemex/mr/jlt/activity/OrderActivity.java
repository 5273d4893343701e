/*
 * Shows orders as five pages (all, awaiting payment, awaiting receipt, awaiting review,
 * returns/after-sales) in a ViewPager under a row of five text tabs, each with an underline image.
 * textViewList and imageViewList hold the tabs and underlines in the same index order as the
 * fragments built in setFragment, and setViewState uses that shared index to select one tab and
 * show only its underline. Tab taps, swipes and the starting position from the intent extra
 * "position" all go through setViewState, while the top-bar buttons close the screen or open
 * MessageCenterActivity.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.MyFragmentAdapter;
import com.torlemex.mr.jlt.fragment.order.AllOrderFragment;
import com.torlemex.mr.jlt.fragment.order.ForTheGoodsOrderFragment;
import com.torlemex.mr.jlt.fragment.order.ReturnOrderFragment;
import com.torlemex.mr.jlt.fragment.order.WaitCommentFragment;
import com.torlemex.mr.jlt.fragment.order.WaitPayOrderFragment;
import com.torlemex.mr.jlt.tool.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单界面
 *
 */

public class OrderActivity extends BaseActivity implements View.OnClickListener {


    private TextView wait_pay_tv, wait_received_tv, all_orders_tv, has_ok_tv, has_cancel_tv;
    private ImageView iv_0, iv_1, iv_2, iv_3, iv_4;
    private ViewPager order_viewpage_id;


    /**
     * Tab labels in page order; index i here must match page i in setFragment and underline i in
     * imageViewList.
     */
    List<TextView> textViewList = new ArrayList<>();


    /**
     * Underline images, indexed the same way as textViewList.
     */
    List<ImageView> imageViewList = new ArrayList<>();

    @Override
    public int intiLayout() {
        return R.layout.order_layout;
    }

    @Override
    protected void initialization() {

        searchView.setVisibility(View.GONE);

        top_navigation_text.setText("我的订单"); //当前窗口名称

        top_navigation_search_iv.setImageResource(R.mipmap.right_top_message);//右上角图标
        top_navigation_search.setOnClickListener(this);
        top_navigation_back.setOnClickListener(this);
        // initView must run before setFragment, because setFragment calls setViewState, which
        // walks the lists that initView fills.
        initView();

        order_viewpage_id = (ViewPager) findViewById(R.id.order_viewpage_id);
        // The caller may pass the page to open as the int extra "position"; without it the
        // all-orders page 0 is shown.
        setFragment(getIntent().getIntExtra("position", 0));

    }

    /**
     * viewpager控制
     */
    private void setFragment(int position) {
        List<Fragment> list = new ArrayList<>();

        Fragment fg1 = new AllOrderFragment();
        Fragment fg2 = new WaitPayOrderFragment();
        Fragment fg3 = new ForTheGoodsOrderFragment();
        Fragment fg4 = new WaitCommentFragment();
        Fragment fg5 = new ReturnOrderFragment();


        list.add(fg1);
        list.add(fg2);
        list.add(fg3);
        list.add(fg4);
        list.add(fg5);

        // The page listener is attached only after setCurrentItem, so the starting page never
        // reaches onPageSelected; this explicit call gives the initial highlight, e.g. position 2
        // selects wait_received_tv and shows iv_2.
        setViewState(position);

        order_viewpage_id.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list));
        order_viewpage_id.setCurrentItem(position);
        order_viewpage_id.setOffscreenPageLimit(0);

        order_viewpage_id.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("PageSelected:" + position);
                // Keeps the tab row in step when the user swipes between pages.
                setViewState(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    private void initView() {

        all_orders_tv = (TextView) findViewById(R.id.all_orders_tv);//全部订单
        has_cancel_tv = (TextView) findViewById(R.id.return_after_tv);//退换/售后
        has_ok_tv = (TextView) findViewById(R.id.to_evaluate_tv);//待评价
        wait_pay_tv = (TextView) findViewById(R.id.wait_pay_tv);//待支付
        wait_received_tv = (TextView) findViewById(R.id.wait_received_tv);//待收货

        iv_0 = (ImageView) findViewById(R.id.iv_0);//下划线
        iv_1 = (ImageView) findViewById(R.id.iv_1);//下划线
        iv_2 = (ImageView) findViewById(R.id.iv_2);//下划线
        iv_3 = (ImageView) findViewById(R.id.iv_3);//下划线
        iv_4 = (ImageView) findViewById(R.id.iv_4);//下划线

        textViewList.add(all_orders_tv);
        textViewList.add(wait_pay_tv);
        textViewList.add(wait_received_tv);
        textViewList.add(has_ok_tv);
        textViewList.add(has_cancel_tv);

        imageViewList.add(iv_0);
        imageViewList.add(iv_1);
        imageViewList.add(iv_2);
        imageViewList.add(iv_3);
        imageViewList.add(iv_4);

        all_orders_tv.setOnClickListener(this);
        has_cancel_tv.setOnClickListener(this);
        has_ok_tv.setOnClickListener(this);
        wait_pay_tv.setOnClickListener(this);
        wait_received_tv.setOnClickListener(this);

        // Highlights the first tab before the pager exists; setFragment then reapplies the
        // highlight for the requested position.
        setViewState(0);

    }


    /**
     * 设置当前的标题
     */
    private void setViewState(int position) {
        // Walks every tab so exactly one is selected and the rest cleared; an index outside 0–4
        // leaves none selected. Repeating a call with the same value changes nothing, so the tap
        // handlers can call it and then let setCurrentItem trigger onPageSelected, which may call
        // it again.
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == position) {
                textViewList.get(i).setSelected(true);
                imageViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                textViewList.get(i).setSelected(false);
                imageViewList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab's index here matches its place in textViewList and the fragment list, e.g.
        // to_evaluate_tv is 3, the awaiting-review page.
        switch (v.getId()) {
            case R.id.all_orders_tv://全部订单
                setViewState(0);
                order_viewpage_id.setCurrentItem(0);
                break;
            case R.id.return_after_tv://退换/售后
                setViewState(4);
                order_viewpage_id.setCurrentItem(4);
                break;
            case R.id.to_evaluate_tv://待评价
                setViewState(3);
                order_viewpage_id.setCurrentItem(3);
                break;
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.top_navigation_search://右上角消息
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;
            case R.id.wait_pay_tv://待支付
                setViewState(1);
                order_viewpage_id.setCurrentItem(1);
                break;
            case R.id.wait_received_tv://待收货
                setViewState(2);
                order_viewpage_id.setCurrentItem(2);
                break;
        }
    }
}
