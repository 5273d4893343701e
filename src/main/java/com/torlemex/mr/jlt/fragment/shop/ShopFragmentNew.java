/*
 * Shows one store's products in a two-column grid, newest first, by posting a sort on p.date_added
 * with order DESC to the shop product list endpoint. onCreateView reads the store id from the
 * "Store_id" argument, sets up the grid and starts the request through getCommdityData. Unlike the
 * other fragments here, it attaches no adapter in onCreateView, so the RecyclerView has none until
 * onResponse sets one.
 */
package com.torlemex.mr.jlt.fragment.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.ShopFragmentListBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragmentNew extends Fragment {
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private String storeID;
    /**
     * Holds the adapter made from the latest successful response.
     */
    private RecyclerAdapter adapterDiscover;

    View view;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.order_fragment_layout, null);
        // Read before the request starts, because getCommdityData copies it into the store_id
        // parameter.
        storeID = getArguments().getString("Store_id");
        recyclerView = view.findViewById(R.id.rv_layout);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        getCommdityData(pageIndex);

        return view;
    }




    /**
     * Builds a fresh parameter map on each call and posts it with the callback, so the grid
     * changes only through onResponse.
     */
    private void getCommdityData(int pageIndex){
        String url = XLHApplication.getInstance().SETURL(Constants.SHOP_COMMDITY_LIST);
        Map<String,String> params = new HashMap<>();
        params.put("sort","p.date_added");
        params.put("order","DESC");
        params.put("store_id",storeID);

        Log.i("MainDiscoverFragment", "getCommdityData: "+pageIndex);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("getShopAllData = " + response);
                com.torlemex.mr.jlt.tool.Log.d("getShopAllData = " + response);
                ShopFragmentListBean bean = XLHApplication.getInstance().getGson().fromJson(response, ShopFragmentListBean.class);
                // On code 0 the product list from data.products becomes a new adapter with type
                // tag 32; on any other code the grid stays without an adapter.
                if (bean.getCode() == 0){
                    List<ShopFragmentListBean.DataBean.ProductsBean> data = bean.getData().getProducts();
                    adapterDiscover = new RecyclerAdapter(getActivity(), data);
                    adapterDiscover.setTypeTag(32);
                    recyclerView.setAdapter(adapterDiscover);
                }
            }
        },params);
    }
}
