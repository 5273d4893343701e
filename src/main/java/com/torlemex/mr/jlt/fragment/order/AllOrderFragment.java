/*
 * Shows the full order list in a one-column RecyclerView with pull-to-refresh and page-by-page
 * load-more, fed by a POST to the order-list endpoint. Every trigger (becoming visible, pull-down,
 * load-more, the adapter's update callback, or an activity result of 1000) goes through
 * getAllOrderList with a page number. The asynchronous response either replaces the adapter's data
 * (page 1) or appends to it (later pages). pageIndex is the only paging state and is shared by the
 * refresh and load-more listeners; the views built in onCreateView must exist before any response
 * arrives.
 */
package com.torlemex.mr.jlt.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.inter.UpdataOrderLIstInterface;
import com.torlemex.mr.jlt.mode.OrderListMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllOrderFragment extends Fragment {

    View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Last page requested by load-more; starts at 1 and is set back to 1 on pull-to-refresh.
     */
    private int pageIndex = 1;
    /**
     * Placeholder image, shown when a response carries no orders or returns code "1".
     */
    private ImageView no_order_id_iv;
    private RefreshLayout refreshLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_fragment_layout, null);
        recyclerView = view.findViewById(R.id.order_list_rv);
        no_order_id_iv = view.findViewById(R.id.no_order_id_iv);
        // A span count of 1 makes the grid behave as a single vertical list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList<>());
        recyclerAdapter.setTypeTag(39);
        // When the adapter invokes this callback, the list is reloaded from page 1, which replaces
        // its current rows.
        recyclerAdapter.setUpdataOrderLIstInterface(new UpdataOrderLIstInterface() {
            @Override
            public void updataOrderLIstCallback() {
               getAllOrderList(1);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("AllOrderFragment", "onRefresh: ");
                getAllOrderList(1);
                // The spinner closes after a fixed 2000 ms delay, whether or not the request has
                // returned.
                refreshlayout.finishRefresh(2000);
                // Reset after the request so that the next load-more asks for page 2.
                pageIndex = 1;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.i("AllOrderFragment", "onLoadMore: ");
                refreshlayout.finishLoadMore(2000);
                // Incremented before the request: starting from 1, the first load-more asks for
                // page 2 and the next for page 3, each appended to the list.
                pageIndex++;
                getAllOrderList(pageIndex);
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 from a started activity triggers a reload from page 1; other codes
        // are ignored.
        if(resultCode == 1000){
            getAllOrderList(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible to the user, page 1 is fetched again.
        if(isVisibleToUser){
            getAllOrderList(1);
        }
    }

    /**
     * 全部订单列表
     */
    private void getAllOrderList(int index){
        Log.i("AllOrderFragment", "getAllOrderList: index = " + index);
        Map<String, String> keyValues = new HashMap<>();
        // The page number is sent as a string form field, e.g. index 3 becomes "page"="3".
        keyValues.put("page", "" + index);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.OrderList), new OkHttpClientManager.ResultCallback<String>() {

            // Network failures are swallowed: no toast is shown, and the list and placeholder stay
            // as they were.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String string) {
                com.torlemex.mr.jlt.tool.Log.e("订单列表："+string);
                // Gson maps the raw JSON into OrderListMode; the result code is then compared as a
                // string.
                OrderListMode orderListMode = XLHApplication.getInstance().getGson().fromJson(string, OrderListMode.class);
                if(orderListMode.getCode().equals("0")){
                    // An empty or missing page shows the placeholder but leaves the rows already
                    // in the adapter untouched.
                    if(orderListMode.getOrders() == null || orderListMode.getOrders().size() == 0){
                        no_order_id_iv.setVisibility(View.VISIBLE);
                    }else{
                        no_order_id_iv.setVisibility(View.GONE);
                        // Page 1 clears the adapter's list and installs the new orders; any later
                        // page is appended after the rows already loaded.
                        if(index == 1){
                            recyclerAdapter.getAllData().clear();
                            recyclerAdapter.setListData(orderListMode.getOrders());
                            recyclerAdapter.notifyDataSetChanged();
                        }else{
                            recyclerAdapter.addListData(orderListMode.getOrders());
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }else if(orderListMode.getCode().equals("1")){
                    MyToast.showTextToast(getActivity(),orderListMode.getMsg());
                    recyclerAdapter.notifyDataSetChanged();
                    no_order_id_iv.setVisibility(View.VISIBLE);
                }else{
                    MyToast.showTextToast(getActivity(),orderListMode.getMsg());
                }
            }
        },keyValues);
    }

}
