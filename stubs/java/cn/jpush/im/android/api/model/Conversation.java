// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls. One account's single chat with another account, kept by the in-process server (LocalServer).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Conversation {

    final UserInfo owner;
    private final UserInfo target;
    final List<Message> messages = new ArrayList<>();
    int unread;

    Conversation(UserInfo owner, UserInfo target) {
        this.owner = owner;
        this.target = target;
    }

    /** The logged-in account's conversation with userName; null if nobody is logged in or userName has no account. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        // appKey is ignored here, whereas JMessage uses it to reach a user of another app.
        return LocalServer.conversationWith(userName);
    }

    /** A message from this conversation's owner to its target, stored once JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        return new Message(LocalServer.nextMessageId(), owner, target, MessageDirect.send, content,
                System.currentTimeMillis());
    }

    /** For the chat list (adapter.ChatAdapter): the messages, oldest first. */
    public List<Message> getAllMessage() {
        synchronized (LocalServer.class) {
            return new ArrayList<>(messages);
        }
    }

    public Message getLatestMessage() {
        synchronized (LocalServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public String getTitle() {
        return target.getUserName();
    }

    public Object getTargetInfo() {
        return target;
    }

    public ConversationType getType() {
        return ConversationType.single;
    }

    public int getUnReadMsgCnt() {
        synchronized (LocalServer.class) {
            return unread;
        }
    }

    public void resetUnreadCount() {
        synchronized (LocalServer.class) {
            unread = 0;
        }
    }
}
