/*
 * Runs a one-to-one chat screen over the JMessage IM client. The peer's user name comes from the
 * launching intent and the app key from the manifest meta-data, and together they open a single
 * conversation that backs the message list adapter. Outgoing text goes through sendMessage,
 * incoming messages arrive through onEvent, and picked images come back through onActivityResult.
 * Each of these paths appends the message to the adapter and scrolls toward the end. The activity
 * registers itself as an IM event receiver during initialization and unregisters in onDestroy.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.cardTool.Glide4Engine;
import com.torlemex.mr.jlt.adapter.ChatAdapter;
import com.torlemex.mr.jlt.keyboard.SmileyInputRoot;
import com.torlemex.mr.jlt.tool.MyToast;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.btn_emotion)
    ImageView btnEmotion;//表情选择
    @BindView(R.id.btn_send)
    ImageView btnSend;
    @BindView(R.id.ed_comment)
    EditText edComment;//输入框
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.rv_chat_list)
    RecyclerView rvChatList;
    @BindView(R.id.tv_chat_title)
    TextView tvChatTitle;
    @BindView(R.id.ib_return)
    ImageView ivBack;
    @BindView(R.id.comment_view)
    LinearLayout commentView;
    @BindView(R.id.root)
    SmileyInputRoot root;
    private String shopName;

    private Conversation mConv;
    /**
     * mTargetId and mTargetAppKey together identify the peer, and onEvent matches incoming senders
     * against both of them.
     */
    private String mTargetId;
    private String mTargetAppKey;

    @Override
    public int intiLayout() {

        return R.layout.act_chat;
    }

    /**
     * Looked up from R.id.root in initialization, so it refers to the same view as the bound root
     * field.
     */
    private SmileyInputRoot rootView;

    @Override
    protected void initialization() {
        rootView = findViewById(R.id.root);
        // Wires the input box, emoji toggle and send button into the smiley keyboard root before
        // the custom more-menu is attached.
        rootView.initSmiley(edComment, btnEmotion, btnSend);

        //自定义菜单
        rootView.setMoreView(LayoutInflater.from(this).inflate(R.layout.my_smiley_menu, null), btnMore);

        // Clicks on the image item go to onClick below, which opens the image picker.
        findViewById(R.id.meun_select_image).setOnClickListener(this);
        //注册消息接收事件
        JMessageClient.registerEventReceiver(this);
        Intent intent = getIntent();
        // targetId is the peer's IM user name, while from_user_name is used only as the title
        // text.
        mTargetId = intent.getStringExtra("targetId");
        shopName = intent.getStringExtra("from_user_name");
        ApplicationInfo appInfo = null;
        try {
            // The app key is read from the JPUSH_APPKEY meta-data entry of this app's own
            // manifest.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTargetAppKey = appInfo.metaData.getString("JPUSH_APPKEY");
        Log.i("ChatActivity", "initialization: mTargetAppKey = " + mTargetAppKey);
        Log.i("ChatActivity", "initialization: mTargetId = " + mTargetId);

        // The callback posts to the UI thread before touching the title view. The title is set to
        // shopName whatever the response code, and the fetched user info is only logged, and only
        // on code 0.
        JMessageClient.getUserInfo(mTargetId, mTargetAppKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, final UserInfo userInfo) {
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvChatTitle.setText(shopName);
                    }
                });

                if (responseCode == 0) {
                    Log.i("ChatActivity", "gotResult: " + userInfo.toJson());
                }
            }
        });
        mConv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
        // Without a conversation the adapter cannot be built, so the activity shows a toast and
        // finishes before any list setup.
        if (mConv == null) {
            MyToast.showTextToast(this, "未获取到店铺信息");
            finish();
            return;
        }

        // A one-column vertical grid lays the messages out as a plain list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvChatList.setLayoutManager(gridLayoutManager);
        //设置适配器
        chatAdapter = new ChatAdapter(this, this, mConv, rvChatList);
        rvChatList.setAdapter(chatAdapter);
        // Passing the item count as the target scrolls toward the newest message at the end.
        rvChatList.smoothScrollToPosition(chatAdapter.getItemCount());
    }

    /**
     * 接收消息事件
     *
     * @param event 消息event
     */
    public void onEvent(MessageEvent event) {
        final Message message = event.getMessage();
        // The work is posted to the UI thread because it updates the adapter and the RecyclerView.
        ChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events for all conversations reach this method. Only single-chat messages whose
                // sender user name and app key both match this screen's peer are appended, and the
                // unread count is then cleared because the message is already on screen.
                if (message.getTargetType() == ConversationType.single) {
                    UserInfo userInfo = (UserInfo) message.getTargetInfo();
                    String targetId = userInfo.getUserName();
                    String targetAppKey = userInfo.getAppKey();
                    if (targetId.equals(mTargetId) && targetAppKey.equals(mTargetAppKey)) {
                        chatAdapter.setData(message);
                        rvChatList.smoothScrollToPosition(chatAdapter.getItemCount());
                        //重置未读消息
                        mConv.resetUnreadCount();
                    }
                }
            }
        });
    }


    @OnClick({R.id.ib_return, R.id.btn_send, R.id.btn_more, R.id.btn_emotion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_return:
                finish();
                break;
            case R.id.btn_send:
                //发送消息
                sendMessage();
                break;
            case R.id.btn_more:
                break;
            case R.id.btn_emotion:
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        String string = edComment.getText().toString();
        // Only an exact empty string is ignored, so text made only of spaces is still sent.
        if (string.equals("")) {
            return;
        }
        TextContent textContent = new TextContent(string);
        //通过会话，创建message
        Message message = mConv.createSendMessage(textContent);//创建即发送的消息对象
        // The text message is appended right after sendMessage is called, without waiting for a
        // send result, unlike the image path in onActivityResult.
        JMessageClient.sendMessage(message);//发送message
        //以下对界面的刷新
        chatAdapter.setData(message);
        edComment.setText("");
        rvChatList.smoothScrollToPosition(chatAdapter.getItemCount());
    }

    private ChatAdapter chatAdapter;

    private GridLayoutManager gridLayoutManager;

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册消息接收事件
        JMessageClient.unRegisterEventReceiver(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.meun_select_image) {
            // Opens the picker for images only, one at a time, with original-size output allowed.
            // Request code 188 links this call to onActivityResult.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_Zhihu)
                    .countable(false)
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .imageEngine(new Glide4Engine())
                    .forResult(188);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled. Because maxSelectable is 1, the
        // first path is the single picked image.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<String> path = Matisse.obtainPathResult(data);
            try {
                // Unlike the text path, the image message is built from mTargetId alone and not
                // through mConv.
                final Message singleImageMessage = JMessageClient.createSingleImageMessage(mTargetId, new File(path.get(0)));
                // The response message is shown as a toast in every case, but the image is added
                // to the list only when the callback reports code 0.
                singleImageMessage.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        MyToast.showTextToast(ChatActivity.this, responseMessage);
                        if (responseCode == 0) {
                            chatAdapter.setData(singleImageMessage);
                            rvChatList.smoothScrollToPosition(chatAdapter.getItemCount());
                        }
                    }
                });

                // The completion callback is attached before sending, so the result is delivered
                // to it.
                JMessageClient.sendMessage(singleImageMessage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
