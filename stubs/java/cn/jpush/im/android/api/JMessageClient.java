// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls. The chat server is replaced by model.LocalServer in this process; callbacks come on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.LocalServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    /** Reads the app key from the manifest's meta-data JPUSH_APPKEY, as the accounts' UserInfo.getAppKey(). */
    public static void init(Context context) {
        try {
            LocalServer.setAppKey(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(String userName, String password, BasicCallback callback) {
        reply(callback, LocalServer.register(userName, password));
    }

    public static void login(String userName, String password, BasicCallback callback) {
        reply(callback, LocalServer.login(userName, password));
    }

    public static void getUserInfo(String userName, String appKey, final GetUserInfoCallback callback) {
        final UserInfo info = LocalServer.findUser(userName);
        final int code = !LocalServer.loggedIn() ? 871300 : info == null ? 898002 : 0;
        LocalServer.onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, LocalServer.describe(code), code == 0 ? info : null);
            }
        });
    }

    public static List<Conversation> getConversationList() {
        return LocalServer.conversations();
    }

    /** Registers for the messages of the account logged in now. */
    public static void registerEventReceiver(Object receiver) {
        LocalServer.addReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        LocalServer.removeReceiver(receiver);
    }

    public static void sendMessage(Message message) {
        LocalServer.send(message);
    }

    /** An image message to userName; null if nobody is logged in or userName has no account. */
    public static Message createSingleImageMessage(String userName, File image) throws FileNotFoundException {
        ImageContent content = new ImageContent(image);
        Conversation conversation = Conversation.createSingleConversation(userName, null);
        return conversation == null ? null : conversation.createSendMessage(content);
    }

    private static void reply(final BasicCallback callback, final int code) {
        LocalServer.onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, LocalServer.describe(code));
            }
        });
    }
}
