/*
 * Shows a two-column grid of nearby products from the NEAR_COMMODITY endpoint, sending the
 * position held in the application's BDLocation. A RecyclerAdapter with type tag 8 and an empty
 * list is attached first. The first successful response replaces it with a MainListAdapter, and
 * each later response replaces that adapter again. Data is requested in onCreateView, on every
 * onResume and on pull-to-refresh, and each response copies every group's distance onto its
 * products before flattening them into one list.
 */
package com.torlemex.mr.jlt.fragment.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.MainListAdapter;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.MainItemBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNearFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    private int pageIndex = 0;
    private MainListAdapter adapterNear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_fragment_layout, null);
        recyclerView = view.findViewById(R.id.comfragment);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Empty placeholder shown until the first successful response swaps in adapterNear.
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList<>());
        recyclerAdapter.setTypeTag(8);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("AllOrderFragment", "onRefresh: ");
                getNearbyData();
                // Closes the indicator after 2000 ms, not when the response arrives.
                refreshlayout.finishRefresh(2000);
                pageIndex = 0;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.i("AllOrderFragment", "onLoadMore: ");
                refreshlayout.finishLoadMore(2000);
                pageIndex++;
            }
        });
        getNearbyData();

        recyclerView.setAdapter(recyclerAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Follows onCreateView on first show, so two requests go out then. Later resumes reload
        // the list with the current stored location.
        getNearbyData();
    }

    private void getNearbyData() {
        String url = XLHApplication.getInstance().SETURL(Constants.NEAR_COMMODITY);
        Map<String, String> params = new HashMap<>();
        // May be null when no location has been stored, and both coordinates then fall back to the
        // fixed values below.
        BDLocation location = XLHApplication.getInstance().bdLocation;
        // Each coordinate is sent as a string, built by concatenating the double with an empty
        // string.
        params.put("lng", location != null ? location.getLongitude() + "" : "116.54542");
        params.put("lat", location != null ? location.getLatitude() + "" : "39.911816");

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            // Failures are ignored, so the displayed list stays as it was.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("getNearbyData = " + response);
                MainItemBean nearBean = XLHApplication.getInstance().getGson().fromJson(response, MainItemBean.class);
                // Only code 0 rebuilds the list; other codes keep the current adapter.
                if (nearBean.getCode() == 0) {
                    List<MainItemBean.DataBean.ProductsBean> productBeans = new ArrayList<>();
                    //遍历第一个list
                    List<MainItemBean.DataBean> data = nearBean.getData();
                    for (int i = 0; i < data.size(); i++) {
                        List<MainItemBean.DataBean.ProductsBean> products = data.get(i).getProducts();
                        // The distance is stored per group, so each product receives its group's
                        // value. For example, a group with distance d and 4 products yields 4
                        // products each carrying d.
                        for (int j = 0; j < products.size(); j++) {
                            products.get(j).setDistance(data.get(i).getDistance());
                        }
                        productBeans.addAll(products);
                    }
                    // Built with an empty list and null, filled through setData and tagged 24,
                    // then set as the grid's adapter in place of the earlier one.
                    adapterNear = new MainListAdapter(getActivity(), new ArrayList<>(), null);
                    adapterNear.setData(productBeans);
                    adapterNear.setTypeTag(24);
                    recyclerView.setAdapter(adapterNear);
                }
            }
        }, params);
    }
}
