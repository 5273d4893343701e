/*
 * Shows a list of orders. The adapter is created empty with type tag 29 and attached before any
 * data arrives. getAllOrderList then posts status=17 to the order-list endpoint, and on a response
 * whose code is "0" it hands the returned orders to the adapter and notifies it; any other code
 * shows the server message in a toast. The list loads once, from initialization, and this file has
 * no refresh path.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.OrderListMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

public class AllCommodityListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_top_left;

    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private String productID;
    private static OrderListMode.OrdersBean OrdersBean = null;
    @Override
    public int intiLayout() {
        return R.layout.act_all_commodity_list;
    }

    @Override
    protected void initialization() {
        ll_top_left=(LinearLayout)findViewById(R.id.ll_top_left);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_text.setText("订单列表");
        ll_top_left.setOnClickListener(this);
        recyclerView=(RecyclerView)findViewById(R.id.rv_all_commodity);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Attaching an empty adapter first lets the list render before the reply; setListData
        // fills it later.
        recyclerAdapter=new RecyclerAdapter(this,new ArrayList());
        recyclerAdapter.setTypeTag(29);
        recyclerView.setAdapter(recyclerAdapter);
        getAllOrderList();
    }

    /**
     * 获取所有的订单
     */
    private void getAllOrderList() {
        // POST with the single form parameter status=17, so only orders matching that status value
        // are requested.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.OrderList), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("订单列表："+response);
                OrderListMode orderListMode= XLHApplication.getInstance().getGson().fromJson(response,OrderListMode.class);
                // Here the code field is a string and is compared with equals against "0".
                if (orderListMode.getCode().equals("0")){
                    recyclerAdapter.setListData(orderListMode.getOrders());
                    recyclerAdapter.notifyDataSetChanged();
                }else{
                    MyToast.showTextToast(AllCommodityListActivity.this,orderListMode.getMsg());
                }
            }
        },new OkHttpClientManager.Param("status","17"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_left:
                finish();
                break;
        }
    }
}
