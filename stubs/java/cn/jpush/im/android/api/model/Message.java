// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls. A single-chat message as one account's conversation holds it.
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {

    final long id;
    final UserInfo from;
    private final UserInfo target; // the other side of the conversation holding this message
    private final MessageDirect direct;
    final MessageContent content;
    final long createTime;
    BasicCallback sendCompleteCallback;

    Message(long id, UserInfo from, UserInfo target, MessageDirect direct, MessageContent content, long createTime) {
        this.id = id;
        this.from = from;
        this.target = target;
        this.direct = direct;
        this.content = content;
        this.createTime = createTime;
    }

    /**
     * Always single in this stub, whereas in JMessage the target type follows the message's
     * conversation, which can also be a group or a chat room; getTargetInfo likewise always gives
     * a UserInfo here.
     */
    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    public Object getTargetInfo() {
        return target;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public String toJson() {
        try {
            return new JSONObject()
                    .put("msgid", id)
                    .put("from_id", from.getUserName())
                    .put("target_id", target.getUserName())
                    .put("target_type", getTargetType().name())
                    .put("direct", direct.name())
                    .put("content_type", getContentType().name())
                    .put("content", new JSONObject(content.toJson()))
                    .put("create_time", createTime)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
