package cn.jpush.im.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = Application.class)
public class JMessageClientTest {

    public static class Receiver {
        final List<Message> received = new ArrayList<>();

        public void onEvent(MessageEvent event) {
            received.add(event.getMessage());
        }
    }

    private final List<Integer> codes = new ArrayList<>();

    private final BasicCallback record = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
            codes.add(responseCode);
        }
    };

    private int lastCode() {
        shadowOf(Looper.getMainLooper()).idle();
        return codes.get(codes.size() - 1);
    }

    @Test
    public void textFromOneAccountReachesTheOther() {
        JMessageClient.init(RuntimeEnvironment.getApplication());
        JMessageClient.register("13800000001_client", "pw-a", record);
        assertEquals(0, lastCode());
        JMessageClient.register("13800000001_client", "other", record);
        assertEquals(898001, lastCode());
        JMessageClient.register("shop_b", "pw-b", record);
        assertEquals(0, lastCode());

        JMessageClient.login("shop_b", "pw-b", record);
        Receiver shopScreen = new Receiver();
        JMessageClient.registerEventReceiver(shopScreen);

        JMessageClient.login("13800000001_client", "wrong", record);
        assertNotEquals(0, lastCode());
        JMessageClient.login("nobody", "pw-a", record);
        assertNotEquals(0, lastCode());
        JMessageClient.login("13800000001_client", "pw-a", record);
        assertEquals(0, lastCode());
        Conversation toShop = Conversation.createSingleConversation("shop_b", "jlt-local-im");
        Message sent = toShop.createSendMessage(new TextContent("还有货吗"));
        sent.setOnSendCompleteCallback(record);
        JMessageClient.sendMessage(sent);
        assertEquals(0, lastCode());
        assertEquals(sent, toShop.getLatestMessage());
        assertEquals(0, toShop.getUnReadMsgCnt());

        assertEquals(1, shopScreen.received.size());
        UserInfo from = (UserInfo) shopScreen.received.get(0).getTargetInfo();
        assertEquals("13800000001_client", from.getUserName());
        assertEquals("jlt-local-im", from.getAppKey());

        JMessageClient.login("shop_b", "pw-b", record);
        assertEquals(0, lastCode());
        List<Conversation> shopConversations = JMessageClient.getConversationList();
        assertEquals(1, shopConversations.size());
        Conversation withCustomer = shopConversations.get(0);
        assertEquals("13800000001_client", ((UserInfo) withCustomer.getTargetInfo()).getUserName());
        assertEquals(1, withCustomer.getUnReadMsgCnt());
        Message latest = withCustomer.getLatestMessage();
        assertEquals(MessageDirect.receive, latest.getDirect());
        assertEquals("还有货吗", ((TextContent) latest.getContent()).getText());
    }
}
