/*
 * Robolectric tests that drive the post detail screen opened from the home feed and check what it
 * shows, both signed in and signed out. They also check how its follow, like, favourite, comment
 * box, reply dialog, share, review and store views change the screen. Each test starts the main
 * screen through AppDriver and opens the second feed card with openPost. It then clicks views and
 * reads the latest toast and the labels. A RecyclerView only hands out holders for rows it has
 * laid out, so openPost and commentRow call layout first, and comments reaches rows through
 * commentRow. Each comment or reply is followed by AppDriver.settle before its toast is read.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.fragment.MainInfomationFragment;
import com.torlemex.mr.jlt.tagview.views.TagImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfomationCommentActivityTest {

    /** 阿乐 opens 小桃's photo post from Discover: detail, tags, comment tree; comments, replies, follow, like, favourite, share, store, product reviews. */
    @Test
    public void postDetailAndItsActions() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        click(main, R.id.main_homepage_rl);
        InfomationCommentActivity post = openPost(main, 1);
        String s = screen(post);
        for (String shown : new String[]{"小桃", "北京朝阳区", "周末布置客厅", "1/2", "北欧布艺沙发", "2599.00", "已关注"}) {
            assertTrue(shown + " in " + s, s.contains(shown));
        }
        // The tag view's second child carries the tag's text, which must be the same product name
        // the post card shows.
        assertEquals("北欧布艺沙发", ((TextView) ((TagImageView) post.findViewById(R.id.tagImageView)).getChildAt(1)).getText().toString());
        assertEquals("2", label(post, R.id.tv_info_comm_CommentCount));
        assertEquals(Arrays.asList("这个颜色真好看，求链接！", "点上面的商品卡片就能买到~"), comments(post));

        // The author starts out followed ("已关注" is on screen), so the first click unfollows. The
        // label then reads "关注", while the like and favourite counts each go from 0 to 1.
        click(post, R.id.tv_info_comm_follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", label(post, R.id.tv_info_comm_follow));
        click(post, R.id.tv_info_comm_zan);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", label(post, R.id.tv_info_comm_zan));
        click(post, R.id.tv_info_comm_collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", label(post, R.id.tv_info_comm_collection));

        // The comment is sent through the keyboard's send action, not a button. Together with the
        // reply below, it takes the count from 2 to 4.
        send(post.findViewById(R.id.et_info_comm_add_comment), "想要同款");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        commentRow(post, 0).performClick(); // answers 阿乐's comment, in a dialog
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reply dialog's input is reached by walking its decor view for the first EditText,
        // since no id is used for it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("在哪买的");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", label(post, R.id.tv_info_comm_CommentCount));
        assertEquals(Arrays.asList("这个颜色真好看，求链接！", "点上面的商品卡片就能买到~", "在哪买的", "想要同款"), comments(post));

        click(post, R.id.iv_info_comm_share); // no WeChat app here: the SDK says so
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        click(post, R.id.cl_info_comm_commLayout);
        // The review area opens a reviews screen. Its text must hold a review and the reviewer's
        // name.
        Activity reviews = AppDriver.follow(post);
        assertTrue(screen(reviews), screen(reviews).contains("做工扎实，物流很快。") && screen(reviews).contains("阿乐"));

        click(post, R.id.tv_info_comm_shop);
        // The store view's intent is read without launching it. Its "Store_id" extra names the
        // post's store.
        assertEquals("2", shadowOf(post).getNextStartedActivity().getStringExtra("Store_id"));
    }

    /** Logged out, the server refuses the like, the favourite, the follow and the comment. */
    @Test
    public void loggedOutActionsAreRefused() {
        // Nobody is signed in here, so each refused action leaves its count unchanged: likes stay
        // 0 and comments stay 2.
        MainActivity main = AppDriver.main();
        InfomationCommentActivity post = openPost(main, 1);
        for (int id : new int[]{R.id.tv_info_comm_zan, R.id.tv_info_comm_collection, R.id.tv_info_comm_follow}) {
            click(post, id);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("0", label(post, R.id.tv_info_comm_zan));
        send(post.findViewById(R.id.et_info_comm_add_comment), "路过");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("2", label(post, R.id.tv_info_comm_CommentCount));
    }

    /**
     * The loop keeps the last MainInfomationFragment it meets. Page 1 of that fragment's view list
     * holds the feed, and card is an adapter position in it. The returned screen is the activity
     * the card click started.
     */
    private static InfomationCommentActivity openPost(MainActivity main, int card) {
        MainInfomationFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainInfomationFragment) home = (MainInfomationFragment) f;
        RecyclerView rv = home.getViewList().get(1).findViewById(R.id.recycler_id);
        layout(rv);
        rv.findViewHolderForAdapterPosition(card).itemView.performClick();
        return AppDriver.follow(main);
    }

    /**
     * IME_ACTION_SEND goes to the EditText's editor action listener, as the keyboard's send key
     * would. Settling afterwards lets the answer arrive before the caller reads the toast.
     */
    private static void send(EditText input, String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.settle();
    }

    /**
     * Layout runs on every call because holders exist only for laid-out positions. The 8000 px
     * height gives room to bind every row these tests use.
     */
    private static View commentRow(Activity post, int i) {
        RecyclerView rv = post.findViewById(R.id.rv_comment_list);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    // the texts of the comment rows, in order
    private static List<String> comments(Activity post) {
        List<String> out = new ArrayList<>();
        // The item count is read again on each pass, so it follows the adapter as it is at that
        // moment.
        for (int i = 0; i < ((RecyclerView) post.findViewById(R.id.rv_comment_list)).getAdapter().getItemCount(); i++) {
            View row = commentRow(post, i);
            TextView text = row.findViewById(R.id.tv_item_comm_comment);
            // Top-level rows and reply rows use different text ids. When a row lacks
            // tv_item_comm_comment, the reply id is read instead.
            out.add((text != null ? text : (TextView) row.findViewById(R.id.tv_item_comm_child_comment)).getText().toString());
        }
        return out;
    }

    private static void layout(View v) {
        // Exact 1080 by 8000 specs fix the size, so measuring and layout do not depend on any
        // parent.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first and pre-order, so the root itself can match. The first match in child order
     * wins, and null comes back when no view is of the type.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
