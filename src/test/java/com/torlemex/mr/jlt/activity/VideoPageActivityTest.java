/*
 * Tests the video page opened from the home tab. openVideo finds the MainInfomationFragment among
 * MainActivity's fragments, lays out the recycler on its second page so row 0 is bound, clicks
 * that row and follows to VideoPageActivity. video returns the VideoFragment that page hosts, tap
 * clicks one of its views and settles, and label reads a TextView's text. The tests cover playback
 * source, the product dialog, follow, like, favourite, comments, share and the author's head; the
 * comment sign-in redirect when signed out; and destroying the page while its requests are still
 * pending.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.dialog.CommodityDialog;
import com.torlemex.mr.jlt.dialog.VideoCommentDialog;
import com.torlemex.mr.jlt.fragment.MainInfomationFragment;
import com.torlemex.mr.jlt.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPageActivityTest {

    /** 小桃 opens 阿乐's video from Discover: the page plays it, offers its product, takes a comment, a follow, a like and a favourite. */
    @Test
    public void videoPageAndItsActions() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        AppDriver.click(main, R.id.main_homepage_rl);
        VideoPageActivity page = openVideo(main);
        VideoFragment video = video(page);
        // Only the path suffix of the player's current URL is checked, so any server prefix
        // passes.
        assertTrue(video.getTxvView().jzDataSource.getCurrentUrl().toString().endsWith("image/catalog/review/unbox.mp4"));
        String s = screen(page);
        assertTrue(s, s.contains("阿乐") && s.contains("开箱降噪耳机") && s.contains("地铁上试了一下，降噪效果明显。") && s.contains("[关注]"));

        // Right after opening, with no tap, the latest dialog is expected to be the
        // CommodityDialog.
        Dialog product = ShadowDialog.getLatestDialog(); // shown at once: the post names a product
        assertTrue(product instanceof CommodityDialog);
        // Name and price are joined with a space so one assertion covers both.
        assertEquals("降噪耳机 Pro 1099.00", label(product.findViewById(R.id.tv_dlg_video_content)) + " " + label(product.findViewById(R.id.tv_dlg_video_price)));
        // Tapping the product image is expected to open a reviews screen whose empty marker is
        // visible.
        product.findViewById(R.id.iv_dlg_video_commImg).performClick();
        Activity reviews = AppDriver.follow(page);
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.tv_commodity_comment_empty).getVisibility()); // no reviews of it yet
        // The product dialog is closed before the fragment's own buttons are tapped.
        product.dismiss();

        tap(video, R.id.tv_video_follow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", label(video.requireView().findViewById(R.id.tv_video_follow)));
        tap(video, R.id.tv_video_zan);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        tap(video, R.id.tv_video_collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // After one like and one favourite, both counters read 1, so each started from 0.
        assertEquals("1 1", label(video.requireView().findViewById(R.id.tv_video_zan)) + " " + label(video.requireView().findViewById(R.id.tv_video_collection)));

        tap(video, R.id.tv_video_showComment);
        Dialog comments = ShadowDialog.getLatestDialog();
        assertTrue(comments instanceof VideoCommentDialog);
        // The title carries the comment count: 0 before release, 1 after.
        assertEquals("全部（0）", label(comments.findViewById(R.id.tv_dig_videocomm_title)));
        ((EditText) comments.findViewById(R.id.et_dlg_video_addComment)).setText("音质怎么样？");
        comments.findViewById(R.id.tv_dlg_video_release).performClick();
        AppDriver.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("全部（1）", label(comments.findViewById(R.id.tv_dig_videocomm_title)));
        // The page's own comment counter also becomes 1, so posting in the dialog updates the
        // fragment behind it.
        assertEquals("1", label(video.requireView().findViewById(R.id.tv_video_showComment)));
        RecyclerView list = comments.findViewById(R.id.rv_dlg_video_comment);
        // Exact 1080 by 4000 measuring and layout bind the rows; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("音质怎么样？", label(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_comm_comment)));

        tap(video, R.id.iv_video_share);
        // No WeChat package is installed in this test, so sharing only shows the toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        tap(video, R.id.iv_video_head);
        Intent centre = shadowOf(page).getNextStartedActivity();
        // Class name and user_id are joined so one assertion checks that the head opens the
        // author's page with user_id "2".
        assertEquals(MineInfomationActivity.class.getName() + " 2", centre.getComponent().getClassName() + " " + centre.getStringExtra("user_id"));
    }

    /** Logged out, commenting in the comments list opens the sign-in screen. */
    @Test
    public void loggedOutCommentAsksForSignIn() {
        MainActivity main = AppDriver.main();
        VideoPageActivity page = openVideo(main);
        tap(video(page), R.id.tv_video_showComment);
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.et_dlg_video_addComment)).setText("好看");
        comments.findViewById(R.id.tv_dlg_video_release).performClick();
        // No settle after release: the LoginActivity start is expected to happen synchronously on
        // the click.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** 小桃 taps follow, like and favourite (twice each, undoing them) and leaves the video at once: the answers come to a closed page. */
    @Test
    public void leavingBeforeTheAnswersArrive() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        AppDriver.click(main, R.id.main_homepage_rl);
        MainInfomationFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainInfomationFragment) home = (MainInfomationFragment) f;
        // Repeats openVideo's lookup because this test builds the page itself with an
        // ActivityController, to drive its lifecycle later.
        RecyclerView rv = home.getViewList().get(1).findViewById(R.id.recycler_id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // setup runs create through resume; the controller is kept so the page can later be
        // paused, stopped and destroyed.
        ActivityController<VideoPageActivity> page = Robolectric.buildActivity(VideoPageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.settle();
        VideoFragment video = video(page.get());
        // Each button is clicked twice with no settle in between, so all six requests are still
        // pending when the page goes away.
        for (int id : new int[]{R.id.tv_video_follow, R.id.tv_video_zan, R.id.tv_video_collection, R.id.tv_video_follow, R.id.tv_video_zan, R.id.tv_video_collection}) {
            video.requireView().findViewById(id).performClick();
        }
        // The page is destroyed before settle, so the answers are handled only afterwards; the
        // test passes if nothing throws and the page reports itself destroyed.
        page.pause().stop().destroy();
        AppDriver.settle();
        assertTrue(page.get().isDestroyed());
    }

    private static VideoPageActivity openVideo(MainActivity main) {
        MainInfomationFragment home = null;
        // If several match, the last MainInfomationFragment wins; with none, home stays null and
        // the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainInfomationFragment) home = (MainInfomationFragment) f;
        // Index 1 selects the second page view of the home fragment, whose recycler_id list holds
        // the post.
        RecyclerView rv = home.getViewList().get(1).findViewById(R.id.recycler_id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Row 0 of that list is expected to be the video post.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick(); // 开箱降噪耳机, a video
        return AppDriver.follow(main);
    }

    private static VideoFragment video(VideoPageActivity page) {
        // Returns the first VideoFragment found and fails the test with an AssertionError when
        // none is hosted.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof VideoFragment) return (VideoFragment) f;
        throw new AssertionError("no video page");
    }

    private static void tap(VideoFragment video, int id) {
        video.requireView().findViewById(id).performClick();
        AppDriver.settle();
    }

    private static String label(View v) {
        return ((TextView) v).getText().toString();
    }
}
