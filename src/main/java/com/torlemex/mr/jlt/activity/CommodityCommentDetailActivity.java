/*
 * Shows the reviews of one product in a single-column list. initialization sets up the title bar,
 * reads the product id, attaches the adapter and a pull-to-refresh layout, and loads once.
 * getComments posts the product id to the reviews route; its callback ends the refresh, fills the
 * adapter and shows an empty label when the list is empty.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.CommentsBean;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

/**
 * 商品评价: the reviews of one product (extra PRODUCT_ID), one item each (RecyclerAdapter type 37).
 */
public class CommodityCommentDetailActivity extends BaseActivity implements View.OnClickListener {
    // product_id -> CommentsBean
    static final String PRODUCT_REVIEWS = "product/reviews";

    private String productId;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    private TextView emptyTv;

    @Override
    public int intiLayout() {
        return R.layout.act_commodity_comment_detail;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("商品评价");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        // Null when the extra is missing; getComments then sends an empty product_id.
        productId = getIntent().getStringExtra("PRODUCT_ID");
        emptyTv = findViewById(R.id.tv_commodity_comment_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_commodity_comment);
        // One column makes the grid behave as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerAdapter = new RecyclerAdapter(this, new ArrayList());
        recyclerAdapter.setTypeTag(37);
        recyclerView.setAdapter(recyclerAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull reloads the whole list rather than a further page.
        refreshLayout.setOnRefreshListener(refreshlayout -> getComments());
        getComments();
    }

    private void getComments() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(PRODUCT_REVIEWS), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // finishRefresh(false) ends the refresh as failed; the list keeps what it showed
                // before.
                refreshLayout.finishRefresh(false);
                MyToast.showTextToast(CommodityCommentDetailActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.i("商品评价:" + response);
                refreshLayout.finishRefresh();
                // Only code 0 with data replaces the list; any other answer shows the server's msg
                // and keeps the old list.
                CommentsBean bean = XLHApplication.getInstance().getGson().fromJson(response, CommentsBean.class);
                if (bean.getCode() == 0 && bean.getData() != null) {
                    recyclerAdapter.setListData(bean.getData());
                    recyclerAdapter.notifyDataSetChanged();
                    // The empty label changes only on success, so a failure leaves its previous
                    // state.
                    emptyTv.setVisibility(bean.getData().isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    MyToast.showTextToast(CommodityCommentDetailActivity.this, bean.getMsg());
                }
            }
        }, new OkHttpClientManager.Param("product_id", productId == null ? "" : productId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_navigation_back) {
            finish();
        }
    }
}
