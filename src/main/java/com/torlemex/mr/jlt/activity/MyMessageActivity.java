/*
 * Shows the JMessage conversation list and keeps it current. initialization registers this
 * activity as a JMessageClient event receiver and loads the first list; onResume and every
 * MessageEvent reload it, and onDestroy unregisters. The BindView fields are filled by
 * MyMessageActivity_ViewBinding, which also routes iv_back clicks to onViewClicked.
 */
package com.torlemex.mr.jlt.activity;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;

import java.util.List;

/**
 * <p>我的消息</p>
 *
 */
public class MyMessageActivity extends BaseActivity {

    @BindView(R.id.recycler_id)
    RecyclerView recyclerId;
    private RecyclerAdapter adapter;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_chat_title)
    TextView tvChatTitle;

    @Override
    public int intiLayout() {
        return R.layout.act_my_message;
    }

    @Override
    protected void initialization() {
        // Registering this object makes the SDK deliver events to onEvent; it is paired with the
        // unregister in onDestroy.
        JMessageClient.registerEventReceiver(this);

        List<Conversation> listDatas = JMessageClient.getConversationList();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerId.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(this, listDatas);
        adapter.setTypeTag(35);
        recyclerId.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return because conversations can change while the screen is hidden.
        List<Conversation> listDatas = JMessageClient.getConversationList();
        adapter.setListData(listDatas);
        adapter.notifyDataSetChanged();
    }

    public void onEvent(MessageEvent event) {
        // The list change and redraw are posted to the main thread, where Android requires view
        // updates.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Conversation> listDatas = JMessageClient.getConversationList();
                adapter.setListData(listDatas);
                adapter.notifyDataSetChanged();
                Log.i("MyMessageActivity", "onEvent: "+listDatas.size());
                for (int i = 0; i < listDatas.size(); i++) {
                    // A conversation can have no latest message, so null is skipped before
                    // logging.
                    if (listDatas.get(i).getLatestMessage() != null) {
                        Log.i("MyMessageActivity", "onEvent: "+listDatas.get(i).getLatestMessage().toJson());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
