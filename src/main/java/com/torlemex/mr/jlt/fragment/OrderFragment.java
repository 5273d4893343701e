/*
 * Builds an order screen that pages through five child order-list fragments in a ViewPager, with a
 * TabLayout whose tabs carry a custom text-and-icon view. onCreateView inflates the layout,
 * initView finds the tab bar, and then the pager is found before setFragment(0) wires the adapter,
 * page listener, tabs and tab listener. setFragment dereferences both tb_order_tab and
 * order_viewpage_id, so both must be assigned before it runs, which the order in onCreateView
 * provides. Tab selection moves the pager, and page selection calls setViewState, so tabs and
 * pages stay in step.
 */
package com.torlemex.mr.jlt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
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

public class OrderFragment extends Fragment implements View.OnClickListener {
    private TabLayout tb_order_tab;
    private ViewPager order_viewpage_id;
    List<TextView> textViewList=new ArrayList<>();
    List<ImageView> imageViewList=new ArrayList<>();

    /**
     * Labels and icons are indexed by the same position as the fragments added in setFragment, and
     * each array needs at least as many entries as the adapter count or the tab loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] tabString = {"全部", "待付款","待使用","待评价","退换/售后"};
    private int[] tabImage = {
            R.mipmap.icon_order_all,
            R.mipmap.icon_order_wait_pay,
            R.mipmap.icon_order_wait_received,
            R.mipmap.icon_order_to_evaluate,
            R.mipmap.icon_order_return_after
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the container passed in is not used as a parent and the
        // layout root gets no parent layout params.
        View createMainView=View.inflate(getContext(), R.layout.fragment_order, null);
        initView(createMainView);
        // The pager must be assigned before setFragment(0), which calls setAdapter on it.
        order_viewpage_id =  createMainView.findViewById(R.id.order_viewpage_id);
        setFragment(0);
        return createMainView;
    }


    private void initView(View createMainView) {

        tb_order_tab = createMainView.findViewById(R.id.tb_order_tab);

        setViewState(0);
        initViewPagerTab(tb_order_tab);
    }


    private void initViewPagerTab(TabLayout tab_order) {

    }

    /**
     * Marks the entry at position as selected with a visible icon, and every other entry as
     * unselected with an invisible icon. It loops over textViewList's size and indexes
     * imageViewList with the same index, so both lists must be the same length.
     */
    private void setViewState(int position){
        for (int i=0;i<textViewList.size();i++) {
            if(i==position){
                textViewList.get(i).setSelected(true);
                imageViewList.get(i).setVisibility(View.VISIBLE);
            }else{
                textViewList.get(i).setSelected(false);
                imageViewList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each call creates fresh fragment instances and a new adapter on the child fragment manager,
     * so the pages are nested children of this fragment.
     */
    private void setFragment(int fragmentPosition) {
        List<Fragment> list = new ArrayList<>();
        list.add(new AllOrderFragment());
        list.add(new WaitPayOrderFragment());
        list.add(new ForTheGoodsOrderFragment());
        list.add(new WaitCommentFragment());
        list.add(new ReturnOrderFragment());

        setViewState(fragmentPosition);
        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), list);
        order_viewpage_id.setAdapter(fragmentAdapter);
        // Runs after setAdapter because the pager has no pages to select until an adapter is set.
        order_viewpage_id.setCurrentItem(fragmentPosition);

        // Uses add rather than set, so each call to setFragment registers another listener on the
        // same pager.
        order_viewpage_id.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("PageSelected:"+position);
                setViewState(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager rebuilds the tabs from the adapter's pages, so custom views must be
        // applied after this call. getTabAt(i) is non-null for every i below the adapter count.
        tb_order_tab.setupWithViewPager(order_viewpage_id);
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            TabLayout.Tab tab = tb_order_tab.getTabAt(i);
            // Each tab inflates item_order_tab, and its text and image are then filled from
            // tabString and tabImage at the same index.
            tab.setCustomView(R.layout.item_order_tab);
            TextView tabText = tab.getCustomView().findViewById(R.id.tv_order_tab_text);
            tabText.setText(tabString[i]);
            ImageView tabImg = tab.getCustomView().findViewById(R.id.iv_order_tab_img);
            tabImg.setImageResource(tabImage[i]);

        }

        // Selecting a tab marks its text and icon selected and moves the pager to that tab's
        // position. Unselecting clears the selected state on the previous tab's views, and
        // reselecting does nothing.
        tb_order_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_order_tab_text).setSelected(true);
                tab.getCustomView().findViewById(R.id.iv_order_tab_img).setSelected(true);
                order_viewpage_id.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_order_tab_text).setSelected(false);
                tab.getCustomView().findViewById(R.id.iv_order_tab_img).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Maps five view ids to pages 0 to 4, updating the selection state before moving the pager.
     * Any other id falls through the switch and changes nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_orders_tv:
                setViewState(0);
                order_viewpage_id.setCurrentItem(0);
                break;

            case R.id.wait_pay_tv:
                setViewState(1);
                order_viewpage_id.setCurrentItem(1);
                break;

            case R.id.wait_received_tv:
                setViewState(2);
                order_viewpage_id.setCurrentItem(2);
                break;

            case R.id.to_evaluate_tv:
                setViewState(3);
                order_viewpage_id.setCurrentItem(3);
                break;

            case R.id.return_after_tv:
                setViewState(4);
                order_viewpage_id.setCurrentItem(4);
                break;
        }
    }
}
