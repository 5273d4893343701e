/*
 * Robolectric tests that drive the app's panorama-group screens through AppDriver: a signed-in
 * user builds groups in CreatePanoramaGroupActivity, finds them on the works page of
 * PanoramaGroupActivity's ViewPager, opens them in UnityMainActivity, edits them and deletes them,
 * and drafts come from the drafts page. Local panoramas are real JPEG files written into
 * Constants.SITICHING_PANORAMA_PATH. Tests that depend on those files call clearPanoramas first,
 * so earlier tests leave no leftovers. The helpers reopen screens and give views a fixed 480x2000
 * layout before any row or cell is clicked, because holders and children exist only after layout.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.adapter.DeleteMultiAdapter;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.tool.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PanoramaGroupActivityTest {

    /** Two local panoramas become a group on the server; it is listed, opened in Unity, edited, then deleted. */
    @Test
    public void createListOpenEditAndDeleteAGroup() throws Exception {
        // The directory is emptied first so the select screen lists exactly the two files made
        // next, at positions 0 and 1.
        clearPanoramas();
        File a = panorama("2026_12_01_10_00_00.jpg"), b = panorama("2026_12_01_10_05_00.jpg");
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        // openGroups is called again after each commit so the list is built anew from the server
        // rather than reused from before the create or edit.
        PanoramaGroupActivity groups = openGroups(main);

        click(groups, R.id.top_navigation_panorama_add_iv);
        CreatePanoramaGroupActivity create = AppDriver.follow(groups);
        AppDriver.type(create, R.id.et_create_panorama_group_title, "我的客厅");
        AppDriver.type(create, R.id.et_create_panorama_name, "建国路88号");
        AppDriver.type(create, R.id.et_create_panorama_group_detail, "朝南两居");
        pickRoomType(create, 0);
        addImages(create, 0, 1);
        // The grid count of 3 is the two chosen images plus the trailing "+" cell that addImages
        // taps.
        assertEquals(3, ((GridView) create.findViewById(R.id.gv_create_panorama_group)).getAdapter().getCount());
        click(create, R.id.tv_create_panorama_commit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        // This second openGroups shows that the new group now comes back from the server.
        groups = openGroups(main);
        assertTrue(screen(groups), screen(groups).contains("我的客厅") && screen(groups).contains("客厅") && screen(groups).contains("建国路88号"));
        RecyclerView works = list(groups, R.id.recyler_view, 0);
        works.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent unity = shadowOf(groups).getNextStartedActivity();
        assertEquals(UnityMainActivity.class.getName(), unity.getComponent().getClassName());
        // The extra is one type character followed by JSON. For a group it is "2{...}", so
        // substring(1) leaves the JSON. Drafts instead send "1" followed by a file path, as the
        // second test checks.
        JSONObject group = new JSONObject(unity.getStringExtra("panorama_Group_Info").substring(1));
        assertTrue(unity.getStringExtra("panorama_Group_Info").startsWith("2"));
        JSONArray images = group.getJSONArray("panoramaImageArry");
        // Each name is keyed by its index (imageName0, imageName1). Comparing as sets accepts
        // either file at either index, as long as both are present.
        assertEquals(new HashSet<>(Arrays.asList(a.getName(), b.getName())),
                new HashSet<>(Arrays.asList(images.getJSONObject(0).getString("imageName0"), images.getJSONObject(1).getString("imageName1"))));
        // The URL that comes back starts with upload/panorama/, so the image reached the server
        // and was not only referenced locally.
        String uploaded = images.getJSONObject(0).getString("imageUrl0");
        assertTrue(uploaded, uploaded.startsWith("upload/panorama/"));

        // The edit button inside the row opens the same create screen, prefilled with the group's
        // title.
        works.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_panorama_works_edit).performClick();
        CreatePanoramaGroupActivity edit = AppDriver.follow(groups);
        assertEquals("我的客厅", ((android.widget.TextView) edit.findViewById(R.id.et_create_panorama_group_title)).getText().toString());
        AppDriver.type(edit, R.id.et_create_panorama_group_title, "我的书房");
        pickRoomType(edit, 4);
        click(edit, R.id.tv_create_panorama_commit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        groups = openGroups(main);
        assertTrue(screen(groups), screen(groups).contains("我的书房") && screen(groups).contains("书房"));
        // In delete mode, a tap on a row selects it instead of opening Unity, and the delete
        // button removes what is selected.
        click(groups, R.id.top_navigation_panorama_delete_iv); // delete mode: tap the works, then delete
        list(groups, R.id.recyler_view, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(groups, R.id.tv_panroama_work_delete);
        // The works list was created as the only group in this test, so deleting it leaves zero
        // rows.
        assertEquals(0, list(groups, R.id.recyler_view, 0).getAdapter().getItemCount());
    }

    /** The drafts page lists the panoramas on the phone; a tap opens one in Unity's PanoramaView. */
    @Test
    public void aDraftOpensInUnity() throws Exception {
        clearPanoramas();
        File draft = panorama("2026_12_02_09_00_00.jpg");
        MainActivity main = AppDriver.main();
        PanoramaGroupActivity groups = openGroups(main);
        click(groups, R.id.tv_panorama_group_draft_box);
        // Page 1 of the pager is the drafts list, built from the files in the panorama directory,
        // which holds one file here.
        RecyclerView drafts = list(groups, R.id.recyler_view, 1);
        assertEquals(1, drafts.getAdapter().getItemCount());
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_panorama_draft_preview).performClick();
        Intent unity = shadowOf(groups).getNextStartedActivity();
        assertEquals("PanoramaView", unity.getStringExtra("sceneName"));
        // A draft is sent as "1" followed by the file's full path, not as group JSON.
        assertEquals("1" + draft.getPath(), unity.getStringExtra("panorama_Group_Info"));
    }

    /** A group without images is refused by the server; with no panorama on the phone the camera is offered. */
    @Test
    public void noImagesNoGroupAndNoDraftsOpensTheCamera() {
        clearPanoramas();
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        PanoramaGroupActivity groups = openGroups(main);
        click(groups, R.id.top_navigation_panorama_add_iv);
        CreatePanoramaGroupActivity create = AppDriver.follow(groups);
        AppDriver.type(create, R.id.et_create_panorama_group_title, "空组");
        click(create, R.id.tv_create_panorama_commit);
        // The commit with only a title and no images is refused.
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());

        GridView grid = create.findViewById(R.id.gv_create_panorama_group);
        layout(grid);
        // With no images chosen, the only grid cell is the "+" cell at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity select = AppDriver.follow(create);
        assertEquals("本地没有全景图可选", ShadowToast.getTextOfLatestToast());
        // The select screen finds no local panorama, shows a toast and starts CameraActivity
        // itself.
        assertEquals(CameraActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    /** Title and detail are kept as typed, "%" and "+" too, in the list and when the group is edited again. */
    @Test
    public void percentAndPlusInTheTextsAreKept() throws Exception {
        clearPanoramas();
        panorama("2026_12_03_10_00_00.jpg");
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        PanoramaGroupActivity groups = openGroups(main);
        click(groups, R.id.top_navigation_panorama_add_iv);
        CreatePanoramaGroupActivity create = AppDriver.follow(groups);
        AppDriver.type(create, R.id.et_create_panorama_group_title, "客厅+餐厅");
        AppDriver.type(create, R.id.et_create_panorama_group_detail, "满100减20%");
        pickRoomType(create, 0);
        addImages(create, 0);
        click(create, R.id.tv_create_panorama_commit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        groups = openGroups(main);
        // The list shows each text inside square brackets, so "+" and "%" must reach the screen
        // unchanged.
        assertTrue(screen(groups), screen(groups).contains("[客厅+餐厅]") && screen(groups).contains("[满100减20%]"));
        RecyclerView works = list(groups, R.id.recyler_view, 0);
        // Other groups may already be listed, so this test's group is taken by position, from the
        // count.
        int mine = works.getAdapter().getItemCount() - 1; // the newest group is listed last
        works.findViewHolderForAdapterPosition(mine).itemView.findViewById(R.id.tv_item_panorama_works_edit).performClick();
        CreatePanoramaGroupActivity edit = AppDriver.follow(groups);
        assertEquals("客厅+餐厅", ((android.widget.TextView) edit.findViewById(R.id.et_create_panorama_group_title)).getText().toString());
        assertEquals("满100减20%", ((android.widget.TextView) edit.findViewById(R.id.et_create_panorama_group_detail)).getText().toString());

        // The delete is done on the groups activity that is still alive under the edit screen,
        // using the RecyclerView fetched earlier.
        click(groups, R.id.top_navigation_panorama_delete_iv);
        works.findViewHolderForAdapterPosition(mine).itemView.performClick();
        click(groups, R.id.tv_panroama_work_delete);
        // Deleting one row takes the count from mine + 1 down to mine.
        assertEquals(mine, list(groups, R.id.recyler_view, 0).getAdapter().getItemCount());
    }

    /** A guest has no list of works: delete mode can still be turned on and off. */
    @Test
    public void deleteModeOnAndOffWithoutAList() {
        PanoramaGroupActivity groups = openGroups(AppDriver.main());
        click(groups, R.id.top_navigation_panorama_delete_iv);
        click(groups, R.id.top_navigation_panorama_delete_iv);
        // Two taps turn delete mode on and back off, which hides the delete bar again.
        assertEquals(View.GONE, groups.findViewById(R.id.rl_panroama_work_delete_layout).getVisibility());
    }

    /** After a deletion only what is tapped next is selected and deleted. */
    @Test
    public void eachDeletionTakesOnlyItsOwnSelection() throws Exception {
        clearPanoramas();
        panorama("2026_12_04_10_00_00.jpg");
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        PanoramaGroupActivity groups = openGroups(main);
        // Two groups are made from the same single local file, so two deletions are possible.
        for (String title : new String[]{"主卧", "次卧"}) {
            click(groups, R.id.top_navigation_panorama_add_iv);
            CreatePanoramaGroupActivity create = AppDriver.follow(groups);
            AppDriver.type(create, R.id.et_create_panorama_group_title, title);
            addImages(create, 0);
            click(create, R.id.tv_create_panorama_commit);
        }
        groups = openGroups(main);
        // The count is read rather than assumed, and both checks below compare against it.
        int count = list(groups, R.id.recyler_view, 0).getAdapter().getItemCount();
        click(groups, R.id.top_navigation_panorama_delete_iv);
        list(groups, R.id.recyler_view, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(groups, R.id.tv_panroama_work_delete);
        assertEquals(count - 1, list(groups, R.id.recyler_view, 0).getAdapter().getItemCount());
        list(groups, R.id.recyler_view, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A count of one proves that the selection made for the first deletion was cleared and did
        // not carry over.
        assertEquals("已选：1个", ((android.widget.TextView) groups.findViewById(R.id.tv_panroama_work_check_count)).getText().toString());
        click(groups, R.id.tv_panroama_work_delete);
        assertEquals(count - 2, list(groups, R.id.recyler_view, 0).getAdapter().getItemCount());
    }

    /**
     * This tap path goes through the Me tab, then its panorama-group row, and returns the activity
     * that was started.
     */
    private static PanoramaGroupActivity openGroups(MainActivity main) {
        click(main, R.id.main_my_rl);
        click(main, R.id.my_panorama_group_rl);
        return AppDriver.follow(main);
    }

    /**
     * The room-type choice is made in a dialog list. The latest dialog is the one just opened.
     */
    private static void pickRoomType(Activity create, int position) {
        click(create, R.id.ll_create_panorama_select_room_type);
        // The list must be laid out before getChildAt(position) can return a row to click.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dlg_pick_list);
        layout(types);
        types.performItemClick(types.getChildAt(position), position, position);
        AppDriver.settle();
    }

    // the grid's "+" cell opens the local panoramas; the ones at the given positions are chosen
    private static void addImages(CreatePanoramaGroupActivity create, int... positions) {
        GridView grid = create.findViewById(R.id.gv_create_panorama_group);
        layout(grid);
        // The "+" cell is always the grid's last child, so both its view and its position come
        // from getChildCount() - 1.
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        SelectPanoramaActivity select = AppDriver.follow(create);
        RecyclerView files = select.findViewById(R.id.recyclerview);
        layout(files);
        for (int p : positions) files.findViewHolderForAdapterPosition(p).itemView.performClick();
        click(select, R.id.tv_select_panorama_ok);
        // After confirming, control goes back to the create screen.
        AppDriver.back(select, create);
        // The grid is laid out again so the new image cells exist for the caller's count and later
        // clicks.
        layout(grid);
    }

    // the RecyclerView of the pager's page (0 works, 1 drafts)
    private static RecyclerView list(PanoramaGroupActivity groups, int id, int page) {
        // The pager may keep both pages as children, each with a list of the same id, so the page
        // is told apart by adapter type.
        ViewPager pager = groups.findViewById(R.id.vp_panorama_group);
        // settle after setCurrentItem lets the pager attach the page before its children are
        // searched.
        pager.setCurrentItem(page);
        AppDriver.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(id);
            if (rv != null && (page == 0 ? rv.getAdapter() instanceof DeleteMultiAdapter : rv.getAdapter() instanceof RecyclerAdapter)) {
                layout(rv);
                return rv;
            }
        }
        throw new AssertionError("no list on page " + page);
    }

    private static void layout(View view) {
        // EXACTLY specs force a 480x2000 size, so rows fit on screen without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    private static void clearPanoramas() {
        File dir = new File(Constants.SITICHING_PANORAMA_PATH);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory does not exist. The files are deleted first
        // because File.delete fails on a non-empty directory.
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }

    // a stitched panorama left on the phone, where CameraActivity writes them
    private static File panorama(String name) throws Exception {
        // The file goes where the drafts page and the select screen read panoramas from.
        File file = new File(Constants.SITICHING_PANORAMA_PATH, name);
        file.getParentFile().mkdirs();
        // javax.imageio writes a real 64x32 JPEG, so the file can be decoded like a stitched
        // image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
