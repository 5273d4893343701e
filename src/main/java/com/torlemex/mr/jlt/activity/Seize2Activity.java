/*
 * Lists goods in a two-column grid, using a sort value and title passed in the starting intent. On
 * startup and on every pull-to-refresh it posts to the GETGOODS endpoint, adding the sort as a
 * "sort" parameter when it is non-empty. The inner CallBack replaces the adapter's data with the
 * returned products, ends the refresh animation and closes the loading dialog. On a network error
 * it shows a toast instead.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.goods.GoodsMode;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

public class Seize2Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    /**
     * url and key are read from the intent and logged only. value is the sort sent with every
     * request.
     */
    String url, key, value;
    LinearLayout sort_ll;

    @Override
    public int intiLayout() {
        return R.layout.three_goods_classify_layout;
    }

    @Override
    protected void initialization() {
        // The loading dialog opened here is closed in both CallBack paths.
        showDialog();
        Intent intent = getIntent();
        top_navigation_back.setOnClickListener(this);
        searchView.setVisibility(View.GONE);
        top_navigation_text.setText(intent.getStringExtra("title"));
        url = intent.getStringExtra("url_name");
        key = intent.getStringExtra("key_name");
        value = intent.getStringExtra("value_name");
        Log.e(url + "--" + key + "---" + value);
        recyclerView = findViewById(R.id.recyclerview);
        sort_ll = findViewById(R.id.sort_ll);
        // The filter bar from the shared layout is hidden on this screen.
        sort_ll.setVisibility(View.GONE);//筛选框不显示
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh repeats the same request with the same sort value.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getGoods(value);
            }
        });
        // The adapter starts empty and is filled when the first response arrives.
        recyclerAdapter = new RecyclerAdapter(this, new ArrayList<>());
        recyclerAdapter.setTypeTag(1);
        recyclerView.setAdapter(recyclerAdapter);
        getGoods(value);
    }

    /**
     * The emptiness check uses the value field, which is also what every caller passes as sort.
     * With an empty value the request goes out without any parameter.
     */
    private void getGoods(String sort) {

        String goodsUrl = XLHApplication.getInstance().SETURL(Constants.GETGOODS);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("sort", sort);

        if (!value.equals("")) {
            OkHttpClientManager.getInstance().postAsyn(goodsUrl, new CallBack(), param);
        } else {
            OkHttpClientManager.getInstance().postAsyn(goodsUrl, new CallBack());
        }
    }

    /**
     * Handles both outcomes of the goods request. Each path ends the refresh and closes the dialog
     * so the screen does not stay busy.
     */
    class CallBack extends OkHttpClientManager.ResultCallback<String> {

        @Override
        public void onError(Request request, Exception e) {
            dismissDialog();
            MyToast.showTextToast(Seize2Activity.this, "网络错误");
            // false marks the refresh as failed to the refresh layout.
            refreshLayout.finishRefresh(false);
        }

        @Override
        public void onResponse(String response) {
            Log.e("首页商品数据：" + response);
            GoodsMode goodsMode = XLHApplication.getInstance().getGson().fromJson(response, GoodsMode.class);
            // A response without data clears the grid by supplying an empty list instead of the
            // product list.
            recyclerAdapter.setListData(goodsMode.getData() == null ? new ArrayList<>() : goodsMode.getData().getProducts());
            recyclerAdapter.notifyDataSetChanged();

            // The refresh header is closed after a 2000 ms delay.
            refreshLayout.finishRefresh(2000);
            dismissDialog();

        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.top_navigation_back://返回按钮
                finish();
                break;
        }
    }

}
