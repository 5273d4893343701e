/*
 * Shows one store's products in a two-column grid sorted by p.price, with the direction taken from
 * an int passed in the arguments under "KEY". onCreateView turns that value into ASC or DESC and
 * stores it with the store id in fields. Only then does it call getCommdityData, which reads both
 * fields into the request map. An empty placeholder adapter fills the grid until a reply with code
 * 0 replaces it with an adapter over the returned products.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragmentPrice extends Fragment {
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private String storeID;
    private RecyclerAdapter adapterDiscover;
    /**
     * Holds ASC or DESC once onCreateView has run; the empty default would be sent if
     * getCommdityData were called before that.
     */
    private String priceOrder = "";

    View view;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.order_fragment_layout, null);
        Bundle bundle = getArguments();
        // Bundle.getInt gives 0 when the key is absent, so a missing KEY sorts ascending.
        int priceTaps = bundle.getInt("KEY");
        storeID = bundle.getString("Store_id");
        // An even KEY sorts by price ascending, an odd one descending
        if(priceTaps % 2 == 0){
            priceOrder = "ASC";
        }else {
            priceOrder = "DESC";
        }

        recyclerView = view.findViewById(R.id.rv_layout);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList<>());
        recyclerAdapter.setTypeTag(8);

        getCommdityData(pageIndex);

        // Attached after the request is issued, so the result adapter only survives if onResponse
        // runs after this line.
        recyclerView.setAdapter(recyclerAdapter);

        return view;
    }




    private void getCommdityData(int pageIndex){
        String url = XLHApplication.getInstance().SETURL(Constants.SHOP_COMMDITY_LIST);
        Map<String,String> params = new HashMap<>();
        params.put("store_id",storeID);
        params.put("order",priceOrder);
        params.put("sort","p.price");
        Log.i("ShopFragmentPrice", "getCommdityData: \nstore_id:"+ storeID+"\n" +
                " order: p,price \n" +
                "sort"+priceOrder);

        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.d("getShopAllData = " + response);
                ShopFragmentListBean bean = XLHApplication.getInstance().getGson().fromJson(response, ShopFragmentListBean.class);
                // A non-zero code keeps the placeholder in place.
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
