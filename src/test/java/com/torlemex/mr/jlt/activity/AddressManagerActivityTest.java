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
import com.torlemex.mr.jlt.activity.order.ShopOrders;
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

    /** county >= 0: picks 北京市, then that county. */
    private static void fill(Activity form, String name, String phone, String street, int county) {
        type(form, R.id.goods_receipt_name_id, name);
        type(form, R.id.goods_receipt_phone_id, phone);
        type(form, R.id.detailed_address_id, street);
        // A negative county leaves the area unpicked, so the validation can be tested.
        if (county < 0) return;
        click(form, R.id.address_tv_id);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AddressSelector picker = pop.getContentView().findViewById(R.id.address_citys_id);
        // The picker's second child is taken as the list of areas.
        ListView areas = (ListView) picker.getChildAt(1);
        // The first tap picks row 0, which switches the list to its counties. County 2 gives 朝阳区
        // and 5 gives 海淀区 in these tests.
        areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
        areas.performItemClick(areas.getAdapter().getView(county, null, areas), county, county);
        // Picking a county closes the popup.
        assertFalse(pop.isShowing());
    }

    /** Android shows the screen below again when the top one closes: its onStart and onResume run. */
    private static void returnTo(Activity below) {
        // When the top screen finishes under Robolectric, the screen below is not restarted, so
        // this is done by hand.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(below);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        AppDriver.settle();
    }

    private static View row(AddressManagerActivity manager, int i) {
        RecyclerView list = manager.findViewById(R.id.address_recyclerView);
        // measure(0, 0) is UNSPECIFIED, so no row is clipped before the layout at 1080x3000.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(AddressManagerActivity manager) {
        return ((RecyclerView) manager.findViewById(R.id.address_recyclerView)).getAdapter().getItemCount();
    }

    private static String save(Activity form) {
        click(form, R.id.save_data_id);
        return toast();
    }

    private static String detail(AddressManagerActivity manager, int i) {
        return text(row(manager, i), R.id.address_detail_id_item);
    }

    private static boolean isDefault(AddressManagerActivity manager, int i) {
        return row(manager, i).findViewById(R.id.set_default_id).isSelected();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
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
        assertEquals("删除成功", toast());
    }

    /** Me tab: add two addresses with the area picker, set the second as default, edit the first, delete both. */
    @Test
    public void addSetDefaultEditAndDelete() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        AddressManagerActivity manager = addresses(main);
        // The list starts empty for this account.
        assertEquals(0, count(manager));

        click(manager, R.id.new_build_address_ll);
        NewBuildAddressActivity form = follow(manager);
        fill(form, "阿乐", "13800138001", "建国路1号", 2);
        // The new-address form joins the area with a full-width comma, while the list and the edit
        // form use ",".
        assertEquals("北京，朝阳区", text(form, R.id.address_tv_id));
        assertEquals("添加成功", save(form));
        // The form closes only for the first address. The second one below leaves it open.
        assertTrue(form.isFinishing()); // the only address closes the form and becomes the current one
        assertTrue(SharePreferUtil.getString("isAddress", "").contains("建国路1号"));
        back(form, manager);
        // Restarting the list screen makes it load the addresses again.
        returnTo(manager);

        click(manager, R.id.new_build_address_ll);
        form = follow(manager);
        fill(form, "阿乐妈妈", "13900139000", "望京街2号", 5);
        assertEquals("添加成功", save(form));
        assertFalse(form.isFinishing());
        // The top-left back button closes the form.
        click(form, R.id.ll_top_left);
        back(form, manager);
        returnTo(manager);
        assertEquals(2, count(manager));
        assertEquals("北京,朝阳区,建国路1号", detail(manager, 0));
        assertEquals("北京,海淀区,望京街2号", detail(manager, 1));
        // The first address added is the default.
        assertTrue(isDefault(manager, 0));

        row(manager, 1).findViewById(R.id.set_default_id).performClick();
        AppDriver.settle();
        assertEquals("已设为默认地址", toast());
        assertTrue(SharePreferUtil.getString("isAddress", "").contains("望京街2号"));
        // The toast appears first, and the marks change only after the list is loaded again.
        returnTo(manager); // the list as the server now has it
        assertFalse(isDefault(manager, 0));
        assertTrue(isDefault(manager, 1));

        row(manager, 0).findViewById(R.id.edit_id).performClick();
        NewBuildAddressActivity edit = follow(manager);
        assertEquals("北京,朝阳区", text(edit, R.id.address_tv_id));
        type(edit, R.id.detailed_address_id, "建国路3号");
        assertEquals("修改成功", save(edit));
        // There is no returnTo here, because the edit's result alone updates row 0.
        back(edit, manager);
        assertEquals("北京,朝阳区,建国路3号", detail(manager, 0));

        delete(manager, 1);
        assertEquals(1, count(manager));
        delete(manager, 0);
        assertEquals(0, count(manager));
        // The last delete stores "". The "-" default tells an empty value apart from a missing
        // key.
        assertEquals("", SharePreferUtil.getString("isAddress", "-"));
    }

    /** Three addresses, the second deleted (the list is drawn again): the one then set as default is the one marked. */
    @Test
    public void setDefaultAfterADeleteMarksThatRow() {
        // Puts three addresses for this phone on the server before the app starts, and the first
        // becomes the default.
        ShopOrders shop = new ShopOrders("2", "13800138001");
        shop.address("小桃", "建国路1号");
        shop.address("桃妈", "八里庄路2号");
        shop.address("桃爸", "望京街3号");
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        AddressManagerActivity manager = addresses(main);
        assertTrue(isDefault(manager, 0));
        delete(manager, 1);
        // After the delete, row 1 is the former third address.
        row(manager, 1).findViewById(R.id.set_default_id).performClick();
        AppDriver.settle();
        assertEquals("已设为默认地址", toast());
        assertFalse(isDefault(manager, 0));
        assertTrue(isDefault(manager, 1));
    }

    /** The form refuses empty fields (no area picked counts) and a phone not 1 and ten digits. */
    @Test
    public void formRefusesEmptyFieldsAndBadPhone() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        AddressManagerActivity manager = addresses(main);
        click(manager, R.id.new_build_address_ll);
        NewBuildAddressActivity form = follow(manager);
        // Nothing has been filled in yet.
        assertEquals("请完善信息", save(form));
        // Every field is filled except the area.
        fill(form, "阿乐", "13800138001", "建国路1号", -1);
        assertEquals("请完善信息", save(form));
        // A ten-digit phone is refused. It must be a 1 followed by ten digits.
        fill(form, "阿乐", "1380013800", "建国路1号", 0);
        assertEquals("手机输入有误", save(form));
    }

    /** Goods detail: no address opens the form; with addresses the list (type=1), where a tap picks one and returns. */
    @Test
    public void goodsDetailPicksTheAddress() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        GoodsDetailsActivity goods = ContactUsActivityTest.goodsDetail(main);
        TextView shown = goods.findViewById(R.id.address_goods_detail);
        // The account has no address yet.
        assertEquals("请设置地址", shown.getText().toString());

        click(goods, R.id.address_li);
        NewBuildAddressActivity form = follow(goods);
        fill(form, "小桃", "13800138000", "建国路88号", 2);
        save(form);
        // With no address before, the one saved closes the form and becomes the one shown.
        assertTrue(form.isFinishing());
        returnTo(goods);
        assertEquals("北京,朝阳区,建国路88号", shown.getText().toString());

        click(goods, R.id.address_li);
        AddressManagerActivity manager = follow(goods);
        click(manager, R.id.new_build_address_ll);
        form = follow(manager);
        fill(form, "小桃", "13800138000", "望京街6号", 5);
        save(form);
        click(form, R.id.ll_top_left);
        returnTo(goods);

        click(goods, R.id.address_li);
        manager = follow(goods);
        // In the list opened from goods detail, a tap picks that address and closes the screen.
        row(manager, 1).performClick();
        AppDriver.settle();
        assertTrue(manager.isFinishing());
        returnTo(goods);
        assertEquals("北京,海淀区,望京街6号", shown.getText().toString());
    }
}
