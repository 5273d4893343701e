/*
 * Shows the shopping cart. It fetches the cart into the application-wide addSuccessMode and lists
 * its products, keeping a running total for ticked items. It also deletes items and, before
 * checkout, pushes quantities back to the server. addSuccessMode is replaced on every fetch and
 * changed in place on delete. The adapter is built from its products list, so adapter positions
 * index that same list, and cartNum follows its size. All network calls are asynchronous; a dialog
 * opened with showDialog is closed at the end of each callback path.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.adapter.CartRecyclerAdapter;
import com.torlemex.mr.jlt.adapter.OnItemClickListener;
import com.torlemex.mr.jlt.adapter.SpacesItemDecoration;
import com.torlemex.mr.jlt.mode.CodeMessage;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.FormatSize;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.MyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks: the back arrow, the select-all toggle and the order button.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private TextView money_all, all_select,immediately_order_tv;
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout cart_nav;
    /**
     * Displayed total for ticked products. It is set from the server total and replaced by the
     * adapter's result on select-all toggles. It is also shifted by deltas from setRefreshView and
     * from deletions.
     */
    private double allPrice;
    private LinearLayout empty_ll;

    /**
     * Null until the first successful list response; onClick checks for null to tell "not loaded"
     * from loaded.
     */
    private CartRecyclerAdapter recyclerAdapter;

    @Override
    public int intiLayout() {
        return R.layout.shopping_cart_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText(R.string.shopping_cart);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);

        // initView already starts the first getCartList, whose callbacks call
        // refreshLayout.finishRefresh, so refreshLayout is assigned straight after it.
        initView();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh refetches the whole cart, which replaces addSuccessMode and builds a new
        // adapter.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCartList();
            }
        });
    }


    //初始化控件
    private void initView() {
        recyclerView = (MyRecyclerView) findViewById(R.id.my_recycle_id);
        money_all = (TextView) findViewById(R.id.money_all);
        all_select = (TextView) findViewById(R.id.all_select);
        empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
        cart_nav = (RelativeLayout) findViewById(R.id.cart_nav);
        // The bottom bar stays hidden until setEmptyShopCart finds at least one product.
        cart_nav.setVisibility(View.GONE);
        immediately_order_tv = (TextView) findViewById(R.id.immediately_order_tv);

        // The toggle starts in the "all selected" state; allSelect lets other code change its look
        // later.
        all_select.setSelected(true);
        all_select.setOnClickListener(this);
        immediately_order_tv.setOnClickListener(this);
        // A span count of 1 gives a single-column list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Pairs with dismissDialog in both getCartList callbacks.
        showDialog();
        getCartList();
        recyclerView.addItemDecoration(new SpacesItemDecoration(8, 1));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onDeleteClick(int position) {
                showDialog();
                delCartGoods(XLHApplication.getInstance().addSuccessMode.getProducts().get(position).getCart_id(), position);
            }
        });
    }

    //设置视图数据
    private void setViewData() {
        // Reads the second totals entry and strips the currency sign and thousands separators. For
        // example, "¥1,234.50" becomes "1234.50" and then 1234.5. This needs at least two totals
        // with numeric text, otherwise it throws.
        allPrice = Float.parseFloat(XLHApplication.getInstance().addSuccessMode.getTotals().get(1).getText().replace("¥", "").replace(",", ""));
        money_all.setText("¥ " + Constants.formatPrice(allPrice));
    }

    //全选与反选
    public void allSelect(boolean isAllSelect) {
        all_select.setSelected(isAllSelect);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.all_select:   //全选与反选
                if (recyclerAdapter != null) {
                    // A tap while selected unticks every row, otherwise it ticks them all. Either
                    // way the adapter returns the new total and the toggle flips to match.
                    if (all_select.isSelected()) {
                        allPrice = recyclerAdapter.setSelectViewFalse();
                        money_all.setText("¥ "+allPrice);
                        all_select.setSelected(false);
                    } else {
                        allPrice = recyclerAdapter.setSelectViewTrue();
                        money_all.setText("¥ " + Constants.formatPrice(allPrice));
                        all_select.setSelected(true);
                    }
                }else {
                    MyToast.showTextToast(ShoppingCartActivity.this,"没有商品");
                }
                break;
            case R.id.immediately_order_tv:
                // Without a loaded adapter, or when istrue() is false, the same "no goods" toast
                // is shown as for an empty cart.
                if (recyclerAdapter!=null&&recyclerAdapter.istrue()){
                    // upDatCart only starts its request; the order screen opens straight away
                    // without waiting for the reply.
                    upDatCart();
                    int i = 0; // PlaceOrderActivity orders one product: the first ticked one
                    while (!recyclerAdapter.getImageViewList().get(i).isIs_select()) i++;
                    startActivity(new Intent(this, PlaceOrderActivity.class).putExtra("commdityInfo", XLHApplication.getInstance().addSuccessMode.getProducts().get(i)));
                }else {
                    MyToast.showTextToast(ShoppingCartActivity.this,"没有商品");
                }
                break;
        }
    }

    private void getCartList() {
        OkHttpClientManager.getInstance().getAsyn(XLHApplication.getInstance().SETURL(Constants.CARLIST), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // finishRefresh(false) closes the pull header and marks the refresh as failed.
                refreshLayout.finishRefresh(false);
                MyToast.showTextToast(ShoppingCartActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("购物车列表：" + response);
                // Replaces the shared cart model as a whole, so anything still holding the old
                // products list sees stale data.
                XLHApplication.getInstance().addSuccessMode = XLHApplication.getInstance().getGson().fromJson(response, AddSuccessMode.class);
                setEmptyShopCart();
                recyclerAdapter = new CartRecyclerAdapter(ShoppingCartActivity.this, XLHApplication.getInstance().addSuccessMode.getProducts());
                recyclerView.setAdapter(recyclerAdapter);
                setViewData();
                // products can be null, which setEmptyShopCart also treats as empty; cartNum keeps
                // its old value then.
                if (XLHApplication.getInstance().addSuccessMode.getProducts() != null) {
                    XLHApplication.getInstance().cartNum = XLHApplication.getInstance().addSuccessMode.getProducts().size();
                }
                // Closes the pull header after a 2000 ms delay.
                refreshLayout.finishRefresh(2000);
                dismissDialog();
            }
        });
    }

    /**
     * Adds a signed change to the total. For example, allPrice 45.0 with priceNum -15.0 gives
     * 30.0, shown through formatPrice.
     */
    public void setRefreshView(float priceNum) {
        allPrice += priceNum;
        money_all.setText("¥ " + Constants.formatPrice(allPrice));
    }

    //删除商品
    private void delCartGoods(String id, final int position) {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.REMOVWGOODS), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(ShoppingCartActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("删除商品：" + response);
                CodeMessage codeMessage = XLHApplication.getInstance().getGson().fromJson(response, CodeMessage.class);
                // Code 0 means the item was deleted. Any other code leaves the list and total as
                // they are but still closes the dialog. A non-numeric code throws
                // NumberFormatException.
                if (Integer.parseInt(codeMessage.getCode()) == 0) {
                    MyToast.showTextToast(ShoppingCartActivity.this, codeMessage.getMsg());
                    // The removed amount is the quantity the adapter's map holds for this position
                    // times the unit price, e.g. 2 × 15.0 = 30.0. It comes off the total only when
                    // that row was ticked.
                    float delprice = recyclerAdapter.getMap().get(position) * FormatSize.getPrice(XLHApplication.getInstance().addSuccessMode.getProducts().get(position).getPrice());
                    if (recyclerAdapter.getImageViewList().get(position).isIs_select()) {
                        allPrice = allPrice - delprice;
                        money_all.setText("¥ " +Constants.formatPrice(allPrice));
                    }
                    // The map entry goes before the product so both still agree on position when
                    // each is removed. The adapter then gets the shortened list and redraws.
                    recyclerAdapter.removeMapPosition(position);
                    XLHApplication.getInstance().addSuccessMode.getProducts().remove(position);

                    recyclerAdapter.setLists(XLHApplication.getInstance().addSuccessMode.getProducts());
                    recyclerAdapter.notifyDataSetChanged();
                    setEmptyShopCart();
                    XLHApplication.getInstance().cartNum = XLHApplication.getInstance().addSuccessMode.getProducts().size();
                }
                dismissDialog();
            }
        }, new OkHttpClientManager.Param("cart_id", id));
    }

    //跳转订单之前更新购物车数据
    private void upDatCart() {
        showDialog();
        // Builds one object per product, ticked or not, with product_id and quantity. Gson turns
        // these into a JSON array sent as the "product" param, e.g.
        // [{"product_id":"12","quantity":"2"}].
        List<Map<String, String>> mapList = new ArrayList<>();
        for (int i = 0; i < XLHApplication.getInstance().addSuccessMode.getProducts().size(); i++) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("product_id", XLHApplication.getInstance().addSuccessMode.getProducts().get(i).getProduct_id());
            stringMap.put("quantity", XLHApplication.getInstance().addSuccessMode.getProducts().get(i).getQuantity());
            mapList.add(stringMap);
        }
        String mapJson = XLHApplication.getInstance().getGson().toJson(mapList);
        Log.e("mapJson:" + mapJson);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ADDCART), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(ShoppingCartActivity.this,"网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("更新购物车:"+response);
                // The dialog stays open across both requests and upMyData closes it. If this
                // request fails, its onError closes it instead.
                upMyData();
            }
        }, new OkHttpClientManager.Param("product", mapJson));

    }


    //当购物车为空时显示
    public void setEmptyShopCart() {
        // A null list and an empty list both count as an empty cart.
        if (XLHApplication.getInstance().addSuccessMode.getProducts() == null || XLHApplication.getInstance().addSuccessMode.getProducts().size() == 0) {
            empty_ll.setVisibility(View.VISIBLE);
            cart_nav.setVisibility(View.GONE);
        } else {
            empty_ll.setVisibility(View.GONE);
            cart_nav.setVisibility(View.VISIBLE);
        }
    }

    /**
     *更新个人信息
     */
    private void upMyData() {
        // Sends the stored user id, name and phone, each defaulting to an empty string when
        // nothing was saved.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("customer_id", SharePreferUtil.getString("user_id", ""));
        stringMap.put("firstname", SharePreferUtil.getString("user_name", ""));
        stringMap.put("telephone",SharePreferUtil.getString("user_telephone",""));
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.CUSTOMER), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(ShoppingCartActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("更新个人信息:" + response);
                dismissDialog();
            }
        }, stringMap);
    }


}
