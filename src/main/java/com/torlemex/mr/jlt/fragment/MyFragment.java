/*
 * Builds the personal-centre tab. initView binds the card, order shortcuts, feature icons and list
 * rows to one click handler, and setMyData fills the nickname and avatar from stored preferences.
 * Most entries go through isSign, which opens the chosen screen by number only when "signstate" is
 * "1" and otherwise starts LoginActivity with request code 2. The order shortcuts, contact row and
 * panorama group open without that check. setMyData runs on every onStart and after specific
 * activity results, so the card reflects sign-in or sign-out done in other screens.
 */
package com.torlemex.mr.jlt.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.AddressManagerActivity;
import com.torlemex.mr.jlt.activity.CollectionActivity;
import com.torlemex.mr.jlt.activity.ContactUsActivity;
import com.torlemex.mr.jlt.activity.HistoryRecordActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.MineInfomationActivity;
import com.torlemex.mr.jlt.activity.MyMessageActivity;
import com.torlemex.mr.jlt.activity.NameImageActivity;
import com.torlemex.mr.jlt.activity.OfferTakeGoenActivity;
import com.torlemex.mr.jlt.activity.OrderActivity;
import com.torlemex.mr.jlt.activity.PanoramaGroupActivity;
import com.torlemex.mr.jlt.activity.QRCodeActivity;
import com.torlemex.mr.jlt.activity.SettingActivity;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

/**
 * 我的,个人中心
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Avatar view; clicking it goes to isSign(1), which opens the name and image screen.
     */
    private SimpleDraweeView myAvatarSd;

    private LinearLayout wait_pay_ll;
    private LinearLayout wait_received_ll;
    private LinearLayout wait_share_ll;
    private TextView myName;
    private TextView myConnectionRl;
    private TextView myAddressRl;
    private RelativeLayout my_qr_code_rl;
    private LinearLayout mySettingRl;
    private RelativeLayout my_collection_id_rl;
    private LinearLayout all_order_ll;
    private RelativeLayout my_panorama_group_rl;//我的全景图片组

    private TextView tv_my_offer;
    private TextView tv_my_browsing_history;
    private TextView tv_my_collection;
    private TextView tv_my_message;
    private TextView tv_my_mine;


    @Override
    protected void initialization() {
        initView();
    }

    /**
     * Request code 2 shares its result branch with NameImageActivity, so a login that returns 222
     * refreshes the card.
     */
    private void loginPop() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 初始化控件
     */
    private void initView() {
//        初始化个人名片
        myAvatarSd = createMainView.findViewById(R.id.my_avatar_fl);//头像
//        初始化四个功能item
        tv_my_offer = createMainView.findViewById(R.id.tv_my_offer);//我的优惠
        tv_my_browsing_history = createMainView.findViewById(R.id.tv_my_browsing_history);//我的浏览记录
        tv_my_collection = createMainView.findViewById(R.id.tv_my_collection);//我的收藏
        tv_my_message = createMainView.findViewById(R.id.tv_my_message);//我的消息
        tv_my_mine = createMainView.findViewById(R.id.tv_my_mine);//我的店铺

//        初始化列表item
        my_qr_code_rl = createMainView.findViewById(R.id.my_qr_code_rl);//我的二维码
        mySettingRl = createMainView.findViewById(R.id.my_setting_rl);//设置
        myAddressRl = createMainView.findViewById(R.id.my_address_rl);//地址管理
        my_collection_id_rl = createMainView.findViewById(R.id.my_collection_id_rl);//购物清单
        myConnectionRl = createMainView.findViewById(R.id.my_connection_rl);//联系我们
        // The nickname view gets a no-op listener at the end of initView, so it is clickable but
        // does nothing.
        myName = createMainView.findViewById(R.id.my_login_regist_tv);//个人昵称
//        初始化订单ID
        all_order_ll = createMainView.findViewById(R.id.all_order_ll);
        wait_share_ll = createMainView.findViewById(R.id.wait_share_ll);
        wait_received_ll = createMainView.findViewById(R.id.wait_received_ll);
        wait_pay_ll = createMainView.findViewById(R.id.wait_pay_ll);
//        初始化全景图片组
        my_panorama_group_rl = createMainView.findViewById(R.id.my_panorama_group_rl);
//        添加监听
        myAvatarSd.setOnClickListener(this);
        wait_share_ll.setOnClickListener(this);
        wait_received_ll.setOnClickListener(this);
        wait_pay_ll.setOnClickListener(this);
        all_order_ll.setOnClickListener(this);
        myConnectionRl.setOnClickListener(this);
        my_qr_code_rl.setOnClickListener(this);
        mySettingRl.setOnClickListener(this);
        myAddressRl.setOnClickListener(this);
        my_collection_id_rl.setOnClickListener(this);
        my_panorama_group_rl.setOnClickListener(this);
//        初始化四个功能item
        tv_my_offer.setOnClickListener(this);//我的优惠
        tv_my_browsing_history.setOnClickListener(this);
        tv_my_collection.setOnClickListener(this);
        tv_my_message.setOnClickListener(this);
        tv_my_mine.setOnClickListener(this);//我的店铺
        //设置个人数据
        setMyData();
        //点击昵称不做处理
        myName.setOnClickListener(v -> {
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.my_data_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens without a sign-in check.
            case R.id.my_panorama_group_rl:
                //我的全景图片组
                startActivity(new Intent(getActivity(), PanoramaGroupActivity.class));
                break;
            case R.id.my_qr_code_rl:
                isSign(4);
                break;
            case R.id.my_setting_rl:
                isSign(6);
                break;
            case R.id.all_order_ll:
                // The position extra selects the order tab: 0 for all orders, and 1, 2 and 3 for
                // the wait_pay, wait_received and wait_share shortcuts.
                startActivity(new Intent(getActivity(), OrderActivity.class).putExtra("position", 0));
                break;
            case R.id.wait_pay_ll:
                startActivity(new Intent(getActivity(), OrderActivity.class).putExtra("position", 1));
                break;
            case R.id.wait_received_ll:
                startActivity(new Intent(getActivity(), OrderActivity.class).putExtra("position", 2));
                break;
            case R.id.wait_share_ll:
                startActivity(new Intent(getActivity(), OrderActivity.class).putExtra("position", 3));
                break;
            case R.id.my_avatar_fl:
                isSign(1);
                break;
            case R.id.my_collection_id_rl:
                isSign(2);
                break;
            case R.id.my_address_rl:
                isSign(3);
                break;
            case R.id.my_connection_rl:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                break;
//            我的优惠
            case R.id.tv_my_offer:
                isSign(5);
                break;
//            我的浏览记录
            case R.id.tv_my_browsing_history:
                isSign(7);
                break;
//            我的收藏
            case R.id.tv_my_collection:
                isSign(8);
                break;
//            我的消息
            case R.id.tv_my_message:
                isSign(9);
                break;
//            我的店铺
            case R.id.tv_my_mine:
                isSign(10);
                break;
        }
    }

    /**
     * Once signed in, num maps to a screen: 1 name and avatar (for result, code 2), 2 collection
     * with type "my", 3 addresses, 4 QR code, 5 offers, 6 settings (for result, code 1), 7
     * history, 8 collection without a type, 9 messages and 10 shop info. Other values do nothing.
     */
    private void isSign(int num) {
        if (SharePreferUtil.getString("signstate", "").equals("1")) {
            switch (num) {
                case 1:
                    // Started for a result so that a 222 reply refreshes the card.
                    startActivityForResult(new Intent(getActivity(), NameImageActivity.class), 2);
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), CollectionActivity.class).putExtra("type", "my"));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), AddressManagerActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), QRCodeActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), OfferTakeGoenActivity.class));
                    break;
                case 6:
                    // Request code 1 lets onActivityResult detect a 444 sign-out reply from
                    // settings.
                    startActivityForResult(new Intent(getActivity(), SettingActivity.class), 1);
                    break;
//                浏览记录
                case 7:
                    startActivity(new Intent(getActivity(), HistoryRecordActivity.class));
                    break;
//                收藏
                case 8:
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                    break;
//                消息
                case 9:
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                    break;
//                我的店铺
                case 10:
                    startActivity(new Intent(getActivity(), MineInfomationActivity.class));
                    break;
            }
        } else {
            loginPop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the card each time the fragment starts, which covers returns from screens that
        // change stored user data.
        setMyData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-out path: setMyData runs while "signstate" is still "1", so it reloads the avatar.
        // The flag is then cleared and the avatar is reset to an empty URI, leaving the card
        // without the old picture; the nickname shows whatever user_name still holds.
        if (requestCode == 1 && resultCode == 444) {
            setMyData();
            SharePreferUtil.putString("signstate", "");
            myAvatarSd.setImageURI("");
        }
        // Result 222 on request 2 refreshes the name and avatar from preferences.
        if (requestCode == 2 && resultCode == 222) {
            setMyData();
        }
    }

    /**
     * 设置个人数据
     */
    public void setMyData() {
        Log.e("刷新我的数据");
        String user_nick = SharePreferUtil.getString("user_name", "");
        // An empty stored name shows the login/register prompt string instead.
        if (!user_nick.equals("")) {
            myName.setText(user_nick);
        } else {
            myName.setText(R.string.my_login_rigist);
        }
        //就是登陆了。加载头像
        if (SharePreferUtil.getString("signstate", "").equals("1")) {
            // The stored image path is appended to Constants.IMAGE to form the URL; with an empty
            // user_image the URI is just that prefix.
            Uri uri = Uri.parse(Constants.IMAGE + SharePreferUtil.getString("user_image", ""));
            myAvatarSd.setImageURI(uri);
        }
    }
}
