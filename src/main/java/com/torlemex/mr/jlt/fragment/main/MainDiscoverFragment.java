/*
 * Shows a two-column grid of discover items, fetched page by page from the DISCOVER_COMMODITY
 * endpoint, with pull-to-refresh and load-more. The field pageIndex holds the next page to ask
 * for. onRefresh resets it to 1, onLoadMore asks for its current value, and each successful
 * response advances it by one. Page 1 creates a fresh MainListAdapter and later pages are handed
 * to that same adapter, so page 1 must succeed before any other page.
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
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.MainDiscoverBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDiscoverFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at 1 and only onResponse advances it, when the server code
     * is 0, so a failed or rejected request leaves it unchanged and the same page is asked for
     * again.
     */
    private int pageIndex = 1;
    private MainListAdapter adapterDiscover;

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
                // Restarting at page 1 makes onResponse build a new adapter instead of passing the
                // data to the existing one.
                pageIndex = 1;
                getDiscoverData(pageIndex);
                // Closes the refresh indicator after a 2000 ms delay, regardless of when the
                // request finishes.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.i("AllOrderFragment", "onLoadMore: ");
                refreshlayout.finishLoadMore(2000);
                // Requests the page held in the field, for example 2 after the first successful
                // load.
                getDiscoverData(pageIndex);
            }
        });
        getDiscoverData(pageIndex);
        recyclerView.setAdapter(recyclerAdapter);
        return view;
    }

    /**
     * The parameter shadows the field. The page-1 check in onResponse therefore uses the value
     * that was sent, while the increment goes through MainDiscoverFragment.this to reach the
     * field.
     */
    private void getDiscoverData(final int pageIndex) {
        String url = XLHApplication.getInstance().SETURL(Constants.DISCOVER_COMMODITY);
        Map<String, String> params = new HashMap<>();
        // The server is asked to sort by the p.date_added column on every page.
        params.put("sort", "p.date_added");
        params.put("page", pageIndex + "");
        Log.i("MainDiscoverFragment", "getDiscoverData: "+pageIndex);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("getDiscoverData = " + response);
                MainDiscoverBean discoverBean = XLHApplication.getInstance().getGson().fromJson(response, MainDiscoverBean.class);
                // Only code 0 counts as success. Other codes and onError leave both the list and
                // pageIndex as they were.
                if (discoverBean.getCode() == 0) {
                    List<MainDiscoverBean.DataBean> data = discoverBean.getData();
                    if (pageIndex == 1) {
                        adapterDiscover = new MainListAdapter(getActivity(), null, data);
                        adapterDiscover.setTypeTag(25);
                        recyclerView.setAdapter(adapterDiscover);
                    } else {
                        adapterDiscover.setDiscoverData(data);

                    }
                    // Trace: the initial load sends page 1 and sets the field to 2. Load more then
                    // sends 2 and sets 3. A refresh sends 1 again and sets 2.
                    MainDiscoverFragment.this.pageIndex++;
                }
            }
        }, params);
    }
}
