/*
 * Lists push messages saved on the device, newest first, with pull-to-refresh. initList reads the
 * stored JSON array, zeroes the unread count and pings the application's registered message
 * handlers so their badges update. initialization calls initList before building the adapter
 * because the adapter is created from messageList. A refresh re-runs initList and hands the new
 * list to the adapter.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.collection.ShareCollection;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.push.MessageReceivedMode;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的消息
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    private GridLayoutManager gridLayoutManager;

    List<MessageReceivedMode> messageList;
    String messageJson;

    @Override
    public int intiLayout() {
        return R.layout.message_center_activity_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("消息中心");
        top_navigation_back.setOnClickListener(this);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        // Must come before the adapter is constructed, which takes messageList.
        initList();
        recyclerView = findViewById(R.id.recycler_id);
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerAdapter = new RecyclerAdapter(this, messageList);
        recyclerAdapter.setTypeTag(15);
        recyclerView.setAdapter(recyclerAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // initList builds a new list object, so the adapter is given it explicitly before
                // being told to redraw.
                initList();
                recyclerAdapter.setListData(messageList);
                recyclerAdapter.notifyDataSetChanged();
                // Ends the refresh animation after a 2000 ms delay.
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    private void initList() {
        // Zeroes the stored unread count, then sends message 0 to each handler that is registered;
        // a null handler is skipped.
        SharePreferUtil.putInt("messageNum", 0);
        //设置推送未读数
        if (XLHApplication.getInstance().fragmentMessageHandler != null) {
            XLHApplication.getInstance().fragmentMessageHandler.sendEmptyMessage(0);
        }
        if (XLHApplication.getInstance().activityMessageHandler != null) {
            XLHApplication.getInstance().activityMessageHandler.sendEmptyMessage(0);
        }

        // The empty default means nothing is stored yet, which yields an empty list; otherwise the
        // JSON is parsed with a TypeToken so the element type survives.
        messageJson = ShareCollection.getString("xlhmessage", "messagereceived", "");
        Log.e("本地消息数据:" + messageJson);
        if (messageJson.equals("")) {
            messageList = new ArrayList<>();
        } else {
            messageList = XLHApplication.getInstance().getGson().fromJson(messageJson, new TypeToken<List<MessageReceivedMode>>() {
            }.getType());
        }
        // Reversed in place, so the last element of the stored array appears at the top.
        Collections.reverse(messageList);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here.
        if (v.getId() == R.id.top_navigation_back) {
            finish();
        }
    }
}
