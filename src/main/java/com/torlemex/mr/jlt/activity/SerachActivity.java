/*
 * Searches products by text and shows the hits in a two-column grid. initialization wires the
 * views, then setSera installs a query listener on the inherited searchView. Each submit posts the
 * query, plus a store id when the launching intent carried STORE_ID, and the response callback
 * either swaps in a fresh adapter or shows a no-data toast. A loading dialog is shown before each
 * request and dismissed in both the error and the response callback.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.SerachMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

public class SerachActivity extends BaseActivity implements View.OnClickListener {
    private GridLayoutManager gridLayoutManager;
    private RefreshLayout refreshLayout;
    private LinearLayout ll_top_left;
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Optional filter from the STORE_ID extra; when it is absent the search is sent without
     * store_id.
     */
    private String storeID;

    @Override
    public int intiLayout() {
        return R.layout.serch_activity_layout;
    }

    @Override
    protected void initialization() {
        storeID = getIntent().getStringExtra("STORE_ID");
        top_navigation_text.setText(R.string.serch_detail);
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);
        ll_top_left.setOnClickListener(this);

        top_navigation_search.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //设置列
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        searchView.setFocusable(true);// 允许搜索框获得焦点
        setSera();
    }

    public void setSera() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                if (storeID != null) {
                    params.put("store_id", storeID);
                }
                params.put("search", str);
                // The post is asynchronous, so onQueryTextSubmit returns before either callback
                // runs.
                OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.search), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // finishRefresh(false) ends any running pull-to-refresh animation and
                        // marks it as failed.
                        refreshLayout.finishRefresh(false);
                        MyToast.showTextToast(SerachActivity.this, "网络错误");
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("搜索：" + response);
                        SerachMode serachMode = XLHApplication.getInstance().getGson().fromJson(response, SerachMode.class);
                        // A null parse result, a null product list and an empty list all count as
                        // no data; in that case the adapter from an earlier search stays on
                        // screen.
                        if (serachMode != null && serachMode.getProducts() != null && serachMode.getProducts().size() != 0) {
                            // Each successful search builds a new adapter instead of updating the
                            // old one, and passes type tag 1 to it.
                            recyclerAdapter = new RecyclerAdapter(SerachActivity.this, serachMode.getProducts());
                            recyclerAdapter.setTypeTag(1);
                            recyclerView.setAdapter(recyclerAdapter);
                        } else {
                            MyToast.showTextToast(SerachActivity.this, "暂无数据");
                        }
                        searchView.clearFocus();
                        // The refresh header is closed after a 2000 ms delay.
                        refreshLayout.finishRefresh(2000);
                        dismissDialog();
                    }
                }, params);
                Log.e("TextSubmit:" + str);
                // Returning false lets the SearchView run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                // Typing is only logged; a search request is sent only on submit.
                Log.e("TextChange:" + str);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }
}
