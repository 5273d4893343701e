package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the chat server is one per run: nobody has signed in to it before the first
public class ChatActivityTest {
    /**
     * The chat IDs are the phone numbers with "_client" appended; ME belongs to the account signed
     * in as 13800138000.
     */
    private static final String MERCHANT = "13900000002_client", ME = "13800138000_client";
    /**
     * Login results are not checked; a later assertion fails if a switch of user did not happen.
     */
    private static final BasicCallback IGNORED = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
        }
    };

    /** Signed out, the store's chat can't be had: the chat screen says so and closes. */
    @Test
    public void beforeSigningInTheStoreChatCloses() {
        ShopActivity shop = ShopActivityTest.storeFromPost(AppDriver.main());
        click(shop, R.id.tv_shop_customer);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_select_customer_customer).performClick();
        ChatActivity chat = follow(shop);
        assertEquals("未获取到店铺信息", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    /** The store's customer-service chat: an empty message isn't sent, a text and a picture are, the merchant's
     *  answer shows as it arrives, and "my messages" lists the conversation, whose item reopens its history. */
    @Test
    public void chatWithTheStore() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        ShopActivity shop = ShopActivityTest.storeFromPost(main);
        click(shop, R.id.tv_shop_customer);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_select_customer_customer).performClick();
        ChatActivity chat = follow(shop);
        assertTrue(screen(chat), screen(chat).contains("[明日家居馆]"));

        click(chat, R.id.btn_send);
        // An empty message adds nothing to the list.
        assertEquals(0, messages(chat));
        AppDriver.type(chat, R.id.ed_comment, "沙发有现货吗？");
        click(chat, R.id.btn_send);
        assertEquals(1, messages(chat));

        // The one chat client switches to the merchant; the chat screen stays open and sees the
        // reply once ME signs in again.
        JMessageClient.login(MERCHANT, "654321", IGNORED); // the merchant reads it and answers
        Conversation withMe = Conversation.createSingleConversation(ME, null);
        // Only the customer's single text is unread.
        assertEquals(1, withMe.getUnReadMsgCnt());
        assertEquals("沙发有现货吗？", ((TextContent) withMe.getLatestMessage().getContent()).getText());
        JMessageClient.sendMessage(withMe.createSendMessage(new TextContent("有的，明天发货")));
        JMessageClient.login(ME, "123456", IGNORED);
        AppDriver.settle();
        assertEquals(2, messages(chat));
        assertTrue(screen(chat), screen(chat).contains("[有的，明天发货]"));

        click(chat, R.id.meun_select_image);
        Intent picker = shadowOf(chat).peekNextStartedActivityForResult().intent;
        // Picking an image from the menu is started with request code 188.
        assertEquals(188, shadowOf(chat).getNextStartedActivityForResult().requestCode);
        File photo = new File(chat.getCacheDir(), "sofa.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4 × 4 PNG, so the file decodes as an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker returns its selection as a string list under this key.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_result_selection_path", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        AppDriver.settle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(3, messages(chat));

        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_message);
        MyMessageActivity list = follow(main);
        // The list shows the last message of the conversation, here the picture, as "[图片]".
        assertTrue(screen(list), screen(list).contains("[" + MERCHANT + "]") && screen(list).contains("[[图片]]"));
        ShopActivityTest.tap(list, MERCHANT);
        ChatActivity history = follow(list);
        assertEquals(3, messages(history));
        assertTrue(screen(history), screen(history).contains("[沙发有现货吗？]") && screen(history).contains("[有的，明天发货]"));
    }

    /** The merchant writes first, a picture (its full size not downloaded yet) and a goods card: "my messages" lists the
     *  chat and opens it with both; the merchant, having opened another chat and written nothing there, writes again
     *  while the list is open, and the chat shows it. */
    @Test
    public void merchantWritesAPictureAndACard() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        File photo = new File(main.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JMessageClient.login(MERCHANT, "654321", IGNORED);
        Conversation withMe = Conversation.createSingleConversation(ME, null);
        JMessageClient.sendMessage(withMe.createSendMessage(new ImageContent(photo)));
        CustomContent card = new CustomContent();
        card.setStringValue("product_id", "101");
        JMessageClient.sendMessage(withMe.createSendMessage(card));
        JMessageClient.login(ME, "123456", IGNORED);
        AppDriver.settle();

        click(main, R.id.main_my_rl);
        click(main, R.id.tv_my_message);
        MyMessageActivity list = follow(main);
        assertTrue(screen(list), screen(list).contains("[" + MERCHANT + "]"));
        ShopActivityTest.tap(list, MERCHANT);
        ChatActivity chat = follow(list);
        int shown = messages(chat);
        // Tests run in name order and the conversation keeps earlier messages, so positions count
        // from the end: the picture is second to last, the card last.
        View picture = AppDriver.item((RecyclerView) chat.findViewById(R.id.rv_chat_list), shown - 2);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_item_chat_image).getVisibility());

        JMessageClient.login(MERCHANT, "654321", IGNORED);
        // The merchant opens another conversation but sends nothing in it.
        Conversation.createSingleConversation("13800138001_client", null);
        JMessageClient.sendMessage(withMe.createSendMessage(new TextContent("卡片里是那款沙发")));
        JMessageClient.login(ME, "123456", IGNORED);
        AppDriver.settle();
        assertEquals(shown + 1, messages(chat));
    }

    private static int messages(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // The list is laid out at a fixed 1080 × 4000 before the count is read; the count comes
        // from the adapter, so it includes rows that are off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getAdapter().getItemCount();
    }
}
