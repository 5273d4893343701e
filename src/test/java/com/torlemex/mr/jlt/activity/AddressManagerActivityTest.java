package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.back;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adressselectorlib.AddressSelector;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    private static AddressManagerActivity addresses(MainActivity main) {
        click(main, R.id.main_my_rl);
        click(main, R.id.my_address_rl);
        return follow(main);
    }

    /** Types the form; county >= 0 picks 北京市 then that county of it in the area picker. */
    private static void fill(Activity form, String name, String phone, String street, int county) {
        type(form, R.id.goods_receipt_name_id, name);
        type(form, R.id.goods_receipt_phone_id, phone);
        type(form, R.id.detailed_address_id, street);
        if (county < 0) return;
        click(form, R.id.address_tv_id);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AddressSelector picker = pop.getContentView().findViewById(R.id.address_citys_id);
        ListView areas = (ListView) picker.getChildAt(1);
        areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
        areas.performItemClick(areas.getAdapter().getView(county, null, areas), county, county);
        assertFalse(pop.isShowing());
    }

    /** Android shows the screen below again when the top one closes: its onStart and onResume run. */
    private static void returnTo(Activity below) {
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(below);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        AppDriver.settle();
    }

    private static View row(AddressManagerActivity manager, int i) {
        RecyclerView list = manager.findViewById(R.id.address_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(AddressManagerActivity manager) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) manager.findViewById(R.id.address_recyclerView)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void delete(AddressManagerActivity manager, int i) {
        row(manager, i).findViewById(R.id.del_id).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除地址吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Me tab: add two addresses with the area picker, set the second as default, edit the first, delete both. */
    @Test
    public void addSetDefaultEditAndDelete() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        AddressManagerActivity manager = addresses(main);
        assertEquals(0, count(manager));

        click(manager, R.id.new_build_address_ll);
        NewBuildAddressActivity form = follow(manager);
        fill(form, "阿乐", "13800138001", "建国路1号", 2);
        assertEquals("北京，朝阳区", text(form.getWindow().getDecorView(), R.id.address_tv_id));
        click(form, R.id.save_data_id);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing()); // the only address closes the form and becomes the current one
        assertTrue(SharePreferUtil.getString("isAddress", ""), SharePreferUtil.getString("isAddress", "").contains("建国路1号"));
        back(form, manager);
        returnTo(manager);

        click(manager, R.id.new_build_address_ll);
        form = follow(manager);
        fill(form, "阿乐妈妈", "13900139000", "望京街2号", 5);
        click(form, R.id.save_data_id);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        click(form, R.id.ll_top_left);
        back(form, manager);
        returnTo(manager);
        assertEquals(2, count(manager));
        assertEquals("北京,朝阳区,建国路1号", text(row(manager, 0), R.id.address_detail_id_item));
        assertEquals("北京,海淀区,望京街2号", text(row(manager, 1), R.id.address_detail_id_item));
        assertEquals("13900139000", text(row(manager, 1), R.id.phone_id_item));
        assertTrue(row(manager, 0).findViewById(R.id.set_default_id).isSelected());

        row(manager, 1).findViewById(R.id.set_default_id).performClick();
        AppDriver.settle();
        assertEquals("已设为默认地址", ShadowToast.getTextOfLatestToast());
        assertTrue(SharePreferUtil.getString("isAddress", "").contains("望京街2号"));
        returnTo(manager); // the list as the server now has it
        assertFalse(row(manager, 0).findViewById(R.id.set_default_id).isSelected());
        assertTrue(row(manager, 1).findViewById(R.id.set_default_id).isSelected());

        row(manager, 0).findViewById(R.id.edit_id).performClick();
        NewBuildAddressActivity edit = follow(manager);
        assertEquals("阿乐", text(edit.getWindow().getDecorView(), R.id.goods_receipt_name_id));
        assertEquals("北京,朝阳区", text(edit.getWindow().getDecorView(), R.id.address_tv_id));
        type(edit, R.id.detailed_address_id, "建国路3号");
        click(edit, R.id.save_data_id);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        back(edit, manager);
        assertEquals("北京,朝阳区,建国路3号", text(row(manager, 0), R.id.address_detail_id_item));

        delete(manager, 1);
        assertEquals(1, count(manager));
        delete(manager, 0);
        assertEquals(0, count(manager));
        assertEquals("", SharePreferUtil.getString("isAddress", "-"));
        returnTo(manager);
        assertEquals(0, count(manager));
    }

    /** The form refuses empty fields (an area not picked counts) and a phone that is not 1 and ten digits. */
    @Test
    public void formRefusesEmptyFieldsAndBadPhone() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        AddressManagerActivity manager = addresses(main);
        click(manager, R.id.new_build_address_ll);
        NewBuildAddressActivity form = follow(manager);
        click(form, R.id.save_data_id);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        fill(form, "阿乐", "13800138001", "建国路1号", -1);
        click(form, R.id.save_data_id);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        fill(form, "阿乐", "1380013800", "建国路1号", 0);
        click(form, R.id.save_data_id);
        assertEquals("手机输入有误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** Goods detail: no address opens the form; with addresses the list (type=1), where a tap picks one and returns. */
    @Test
    public void goodsDetailPicksTheAddress() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        GoodsDetailsActivity goods = ContactUsActivityTest.goodsDetail(main);
        TextView shown = goods.findViewById(R.id.address_goods_detail);
        assertEquals("请设置地址", shown.getText().toString());

        click(goods, R.id.address_li);
        NewBuildAddressActivity form = follow(goods);
        fill(form, "小桃", "13800138000", "建国路88号", 2);
        click(form, R.id.save_data_id);
        assertTrue(form.isFinishing());
        returnTo(goods);
        assertEquals("北京,朝阳区,建国路88号", shown.getText().toString());

        click(goods, R.id.address_li);
        AddressManagerActivity manager = follow(goods);
        click(manager, R.id.new_build_address_ll);
        form = follow(manager);
        assertTrue(manager.isFinishing()); // a list that has addresses closes behind the form
        fill(form, "小桃", "13800138000", "望京街6号", 5);
        click(form, R.id.save_data_id);
        click(form, R.id.ll_top_left);
        returnTo(goods);
        assertEquals("北京,朝阳区,建国路88号", shown.getText().toString());

        click(goods, R.id.address_li);
        manager = follow(goods);
        row(manager, 1).performClick();
        AppDriver.settle();
        assertTrue(manager.isFinishing());
        returnTo(goods);
        assertEquals("北京,海淀区,望京街6号", shown.getText().toString());

        click(goods, R.id.address_li); // the pick is the server's default now
        manager = follow(goods);
        assertTrue(row(manager, 1).findViewById(R.id.set_default_id).isSelected());
    }
}
