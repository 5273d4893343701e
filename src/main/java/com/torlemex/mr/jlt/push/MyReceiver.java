/*
 * Receives JPush broadcasts and branches on the intent action. Registration,
 * notification-received, rich-push and connection actions are only logged, custom messages are
 * stored and counted, and opened notifications start an activity. Custom messages are kept as a
 * JSON list of MessageReceivedMode in ShareCollection under "xlhmessage"/"messagereceived". An
 * unread counter lives in SharePreferUtil under "messageNum" and is pushed to the fragment and
 * activity handlers held by XLHApplication. printBundle only feeds the log line written at the
 * start of every broadcast.
 */
package com.torlemex.mr.jlt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.collection.ShareCollection;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * All branches run inside one try block whose catch does nothing. Any exception, such as a
     * missing product_id or unparsable stored JSON, ends handling of that broadcast with no
     * further effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so it sees the extras of every
            // broadcast type.
            Log.e( "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e( "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            String data =  bundle.getString("cn.jpush.android.EXTRA");
            String title = bundle.getString("cn.jpush.android.TITLE");
            String content=bundle.getString("cn.jpush.android.MESSAGE");
            // The extras are gathered into a map with the keys data, title and content; data holds
            // the EXTRA JSON string parsed into a Map rather than the raw text.
            Map<String,Object>map=new HashMap<>();
                map.put("data",new Gson().fromJson(data, Map.class));
                map.put("title",title);
                map.put("content",content);
                Gson mgson = new Gson();

                //集合存储
        String listdata= ShareCollection.getString("xlhmessage", "messagereceived", "");
                Log.e("本地消息数据:"+listdata);
                List<MessageReceivedMode> notelist;
                // The empty-string default means nothing was stored yet, so the first message
                // starts a new list.
                if (listdata.equals("")) {
                    notelist = new ArrayList<>();
                } else {
                    notelist = mgson.fromJson(listdata, new TypeToken<List<MessageReceivedMode>>() {
                    }.getType());
                }
                // Caps the stored history at 20: with 20 already stored, the oldest entry (index
                // 0) is dropped before the new one is appended, leaving 20.
                if(notelist.size()==20){
                    notelist.remove(0);
                }
                // The counter is incremented and saved before the handlers are told, and the new
                // total is sent as the Message what value; e.g. a stored 4 becomes 5 and each
                // non-null handler receives 5.
                int num= SharePreferUtil.getInt("messageNum",0);
                num++;
                SharePreferUtil.putInt("messageNum",num);
                if ( XLHApplication.getInstance().fragmentMessageHandler!=null){
                    Log.e("增加Fragment消息数量："+num);
                    XLHApplication.getInstance().fragmentMessageHandler.sendEmptyMessage(num);
                }
                if ( XLHApplication.getInstance().activityMessageHandler!=null){
                    Log.e("增加Activity消息数量："+num);
                    XLHApplication.getInstance().activityMessageHandler.sendEmptyMessage(num);
                }
                // Serializing the map and parsing it back with Gson turns the loose map into a
                // MessageReceivedMode whose fields match the map keys.
                MessageReceivedMode message= mgson.fromJson(mgson.toJson(map), MessageReceivedMode.class);
                notelist.add(message);
                // The whole list is rewritten as one JSON string each time, so the new message is
                // kept only if this line is reached.
                ShareCollection.putString("xlhmessage", "messagereceived", mgson.toJson(notelist));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e("[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e( "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
           String extra=bundle.getString("cn.jpush.android.EXTRA");
            Log.e("用户点击打开了通知"+extra);
                Intent openIntent=new Intent();
                // An absent, empty, literal "null" or empty-object extra names no product, so the
                // main screen is opened.
                if(extra==null||extra.equals("")||extra.equals("null")||extra.equals("{}")){
                    openIntent.setClass(context, MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity; CLEAR_TOP removes activities above an existing instance of the
                    // target.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(openIntent);
                }else {
                    JSONObject jsonObject=new JSONObject(extra);
                    // getString throws when product_id is absent, and the outer catch absorbs it
                    // so nothing is opened. With extra {"product_id":"123"}, the goods details
                    // screen opens with product_id "123".
                    String p_id =jsonObject.getString("product_id");
                    Log.e("p_id:"+p_id);
                    if(p_id.equals("")||p_id==null||p_id.equals("null")){
                        MyToast.showTextToast(context, "未找到该商品");
                        openIntent.setClass(context, MainActivity.class);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);
                    }else {
                        openIntent.setClass(context, GoodsDetailsActivity.class);
                        openIntent.putExtra("product_id", p_id);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e( "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e( "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
            } else {
                Log.e("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception e){

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, reading the notification id as an int and the connection
        // change as a boolean. The EXTRA JSON is expanded into one line per inner key; e.g. EXTRA
        // {"a":"1"} gives "key:cn.jpush.android.EXTRA, value: [a - 1]". An empty EXTRA adds no
        // line and is reported with a separate log call.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.e("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // An unparsable EXTRA adds nothing for that key, but the remaining keys are
                    // still printed.
                    Log.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
