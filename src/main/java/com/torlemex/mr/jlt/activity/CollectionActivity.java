/*
 * Shows the user's favourite items in a two-column grid with pull-to-refresh. initialization sets
 * up the title bar and the list, then getCollection posts to the collection-list endpoint. On a
 * code-0 reply the parsed data gets a new adapter, or the empty placeholder is shown when the data
 * is null. A pull refresh and a return from request code 2 with result code 3 both reload the
 * list. setEnpty builds the same view from the application-wide collectionManager instead of the
 * network.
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
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.adapter.SpacesItemDecoration;
import com.torlemex.mr.jlt.mode.CollectionBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * collection_empty_ll is the placeholder shown when there are no favourites to list.
     */
    private LinearLayout ll_top_left, collection_empty_ll;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Replaced with a new adapter on every load rather than updated in place.
     */
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;


    @Override
    public int intiLayout() {
        return R.layout.collection_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("我的收藏");
        ll_top_left = findViewById(R.id.ll_top_left);
        ll_top_left.setOnClickListener(this);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rv);
        collection_empty_ll = findViewById(R.id.collection_empty_ll);

        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration's second argument matches the grid's span count of 2.
        SpacesItemDecoration decoration = new SpacesItemDecoration(8, 2);
        recyclerView.addItemDecoration(decoration);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCollection();
            }
        });
        // Initial load; the same call also serves pull-to-refresh.
        getCollection();
    }

    public void setEnpty() {
        // A null manager and an empty list both show the placeholder. Only a non-empty list gets a
        // new adapter, with type tag 22 as in getCollection, and only that branch finishes the
        // refresh.
        if (XLHApplication.getInstance().collectionManager == null) {
            collection_empty_ll.setVisibility(View.VISIBLE);
        } else if (XLHApplication.getInstance().collectionManager.productsBeanList.size() == 0) {
            collection_empty_ll.setVisibility(View.VISIBLE);
        } else {
            collection_empty_ll.setVisibility(View.GONE);
            recyclerAdapter = new RecyclerAdapter(this, XLHApplication.getInstance().collectionManager.productsBeanList);
            recyclerAdapter.setTypeTag(22);
            recyclerView.setAdapter(recyclerAdapter);
            refreshLayout.finishRefresh(2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 returning result code 3 triggers a reload; any other result leaves
        // the list as it is.
        if (requestCode == 2 && resultCode == 3) {
            getCollection();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    private void getCollection() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.COLLECTION_LIST), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request ends the refresh as unsuccessful and keeps the current list.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String response) {

                Log.d("getFollowsShop = " + response);
                CollectionBean bean = XLHApplication.getInstance().getGson().fromJson(response, CollectionBean.class);
                // A non-zero code changes nothing on screen. A null data field shows the
                // placeholder, while any data, even an empty list, hides it and gets a new adapter
                // with type tag 22.
                if (bean.getCode() == 0) {
                    if (bean.getData() == null) {
                        collection_empty_ll.setVisibility(View.VISIBLE);
                    } else {
                        collection_empty_ll.setVisibility(View.GONE);
                        recyclerAdapter = new RecyclerAdapter(CollectionActivity.this, bean.getData());
                        recyclerAdapter.setTypeTag(22);
                        recyclerView.setAdapter(recyclerAdapter);
                    }
                }
                // Runs for every reply that parses, whatever its code, so the refresh indicator is
                // finished after a 2000 ms delay.
                refreshLayout.finishRefresh(2000);
            }
        });

    }
}
