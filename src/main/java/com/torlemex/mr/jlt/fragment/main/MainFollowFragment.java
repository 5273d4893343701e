/*
 * Shows a two-column grid of products from the FOLLOWS_COMMODITY endpoint, with pull-to-refresh.
 * Data is requested when the view is created and again on every onResume, so the first display
 * sends two requests. Each successful response flattens the product lists of all returned groups
 * into one list. It then replaces the grid's adapter with a new MainListAdapter instead of adding
 * to the old one.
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.MainListAdapter;
import com.torlemex.mr.jlt.mode.MainItemBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class MainFollowFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RefreshLayout refreshLayout;
    private int pageIndex = 0;
    private MainListAdapter adapterFollows;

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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("AllOrderFragment", "onRefresh: ");
                // Triggers a full reload, and the response builds a new adapter holding the whole
                // list.
                getFollowsData();
                // The indicator closes after 2000 ms whatever the request's state. Both callbacks
                // also call finishRefresh.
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
        getFollowsData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so on first show this is a second request for the same data.
        // When the user returns to the fragment, it reloads the list.
        getFollowsData();
    }

    private void getFollowsData() {
        String url = XLHApplication.getInstance().SETURL(Constants.FOLLOWS_COMMODITY);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Closes the refresh indicator on failure too, so it does not stay open, and the
                // current adapter is kept.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(2000);
                com.torlemex.mr.jlt.tool.Log.d("getFollowsData = " + response);
                MainItemBean followsBean = XLHApplication.getInstance().getGson().fromJson(response, MainItemBean.class);
                // Only code 0 replaces the list. Other codes leave the previous adapter in place.
                if (followsBean.getCode() == 0) {
                    List<MainItemBean.DataBean.ProductsBean> productBeans = new ArrayList<>();
                    //遍历第一个list
                    List<MainItemBean.DataBean> data = followsBean.getData();
                    // Keeps group order: groups with 3 and 2 products give a 5-item list, with the
                    // first group's products first.
                    for (int i = 0; i < data.size(); i++) {
                        List<MainItemBean.DataBean.ProductsBean> products = data.get(i).getProducts();
                        productBeans.addAll(products);
                    }
                    // Built with an empty list and null for the third argument, then filled
                    // through setData and given type tag 26.
                    adapterFollows = new MainListAdapter(getActivity(), new ArrayList<>(), null);
                    adapterFollows.setData(productBeans);
                    adapterFollows.setTypeTag(26);
                    recyclerView.setAdapter(adapterFollows);
                }
            }
        });
    }
}
