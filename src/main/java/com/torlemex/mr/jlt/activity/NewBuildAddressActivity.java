/*
 * Form for creating (type 1) or editing (any other type) a delivery address. In edit mode the
 * fields are prefilled from the serialized AddressesBean under "bundle". A two-level region
 * picker, fed by XLHApplication's cityMode, sets cityCode. Save validates the fields and posts to
 * ADDADDRESS or EDITADDRESS. After an add, the address list is fetched, and if it holds exactly
 * one address it is stored as "isAddress" and the screen finishes with 77. After an edit it
 * finishes with 111. The save button stays disabled from the click until validation fails or a
 * reply arrives.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adressselectorlib.AddressSelector;
import com.torlemex.mr.jlt.adressselectorlib.CityInterface;
import com.torlemex.mr.jlt.adressselectorlib.OnItemClickListener;
import com.torlemex.mr.jlt.mode.AddressListMode;
import com.torlemex.mr.jlt.mode.CityMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewBuildAddressActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_top_lfet;
    private View createMainView;
    private PopupWindow addPopCitys;
    private View citysLayout;
    private AddressSelector addressSelector;
    private CityMode cityMode;
    private TextView address_tv_id;
    private TextView save_data_id;
    private String cityCode;
    private String detailAddress;
    private String name;
    private String phone;
    /**
     * 1 means a new address; any other value means edit mode and requires the "bundle" extra.
     */
    private int type;
    private EditText detailed_address_id;
    private EditText goods_receipt_name_id;
    private EditText  goods_receipt_phone_id;
    private String address_id;
    private AddressListMode addressListMode;
    /**
     * Consulted only when type is 1. On the toolbar back, 1 sets result 77 and 2 sets 66; on
     * system back only 2 sets 66.
     */
    private int back;

    @Override
    public int intiLayout() {
        return R.layout.new_build_address_layout;
    }

    @Override
    protected void initialization() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        back = intent.getIntExtra("back", 0);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        ll_top_lfet = (LinearLayout) findViewById(R.id.ll_top_left);
        ll_top_lfet.setOnClickListener(this);
        address_tv_id = (TextView) findViewById(R.id.address_tv_id);
        save_data_id = (TextView) findViewById(R.id.save_data_id);
         goods_receipt_name_id = (EditText) findViewById(R.id.goods_receipt_name_id);
         detailed_address_id = (EditText) findViewById(R.id.detailed_address_id);
         goods_receipt_phone_id = (EditText) findViewById(R.id.goods_receipt_phone_id);
        if (type == 1){
            top_navigation_text.setText(R.string.new_address);
        }else {//编辑收货地址
            Bundle bundle = intent.getBundleExtra("bundle");
            // In edit mode the extra must exist and its "data" entry must be an AddressesBean, or
            // the cast and getters fail.
            AddressListMode.AddressesBean data = (AddressListMode.AddressesBean) bundle.getSerializable("data");
            top_navigation_text.setText(R.string.edit_address);
            goods_receipt_phone_id.setText(data.getTelephone());
            goods_receipt_name_id.setText(data.getFirstname());
            detailed_address_id.setText(data.getAddress_1());
            phone = data.getTelephone();
            name = data.getFirstname();
            // cityCode comes from county_id, so an edited address passes validation without
            // reopening the picker.
            address_tv_id.setText(data.getZone() + "," + data.getCounty());
            // Save re-reads all three text fields through formatStr, so the values prefilled here
            // are replaced before anything is sent.
            detailAddress = data.getFirstname();
            cityCode = data.getCounty_id();
            // Sent only in edit mode, as the record's address_id.
            address_id = data.getAddress_id();
        }

        address_tv_id.setOnClickListener(this);
        save_data_id.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_top_left:
                // When adding, the result code depends on back; any other back value, or edit
                // mode, closes with no result set.
                if (type == 1){
                    switch (back){
                        case 1:
                            setResult(77);
                            finish();
                            break;
                        case 2:
                            setResult(66);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
                finish();
                break;
            case R.id.address_tv_id:
                closeKeyboard();
                createPop();
                break;
            case R.id.save_data_id:
                // Disabled to block repeat submits; each validation return below and both network
                // callbacks enable it again.
                save_data_id.setClickable(false);
                // formatStr trims the text and removes all spaces, so "138 0000 0000" reaches
                // checkPhone as "13800000000".
                phone = formatStr(goods_receipt_phone_id);
                name = formatStr(goods_receipt_name_id);
                detailAddress = formatStr(detailed_address_id);
                // cityCode is set only by the picker or by the edit prefill, so a new address with
                // no region chosen stops here.
                if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(name)||TextUtils.isEmpty(cityCode)||TextUtils.isEmpty(detailAddress)){
                    MyToast.showTextToast(this,"请完善信息");
                    save_data_id.setClickable(true);
                    return;
                }
                if (!Constants.checkPhone(phone)){
                    MyToast.showTextToast(this,"手机输入有误");
                    save_data_id.setClickable(true);
                    return;
                }
                if (type == 1){
                    saveData(XLHApplication.getInstance().SETURL(Constants.ADDADDRESS));
                }else {
                    saveData(XLHApplication.getInstance().SETURL(Constants.EDITADDRESS));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (type == 1){
            switch (back){
                case 1:
                    break;
                case 2:
                setResult(66);
                    break;
                default:
                    break;
            }
        }
        super.onBackPressed();
        finish();
    }
    private void saveData(String url){
        showDialog();
        // city, country_id and zone_id are the same fixed values on every request; only county_id
        // varies, taken from the picker.
        Map<String,String > saveMap = new HashMap<>();
        saveMap.put("firstname",name);
        saveMap.put("address_1",detailAddress);
        saveMap.put("city", "beijing");
        saveMap.put("telephone",phone);
        saveMap.put("country_id","44");
        saveMap.put("county_id",cityCode);
        saveMap.put("zone_id","685");
        if (type != 1)
            saveMap.put("address_id",address_id);
        OkHttpClientManager.getInstance().postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(NewBuildAddressActivity.this,"网络错误");
                dismissDialog();
                save_data_id.setClickable(true);
            }

            @Override
            public void onResponse(String response) {
                save_data_id.setClickable(true);
                AddMessage addMessage = XLHApplication.getInstance().getGson().fromJson(response, AddMessage.class);
                if (type == 1){
                    Log.e("添加收货地址："+response);
                    // code is a String in this reply and is parsed here; a missing or non-numeric
                    // code throws from parseInt.
                    if (Integer.parseInt(addMessage.code) == 0){
                        dismissDialog();
                        MyToast.showTextToast(NewBuildAddressActivity.this,addMessage.getMsg());
                        // On success the list is fetched to decide whether the new address becomes
                        // the stored default.
                        getAddressList();//添加成功后执行
                    }else {
                        dismissDialog();
                        MyToast.showTextToast(NewBuildAddressActivity.this,addMessage.getMsg());
                    }
                }else {
                    Log.e("编辑收货地址："+response);
                    if (Integer.parseInt(addMessage.code) == 0){
                        dismissDialog();
                        MyToast.showTextToast(NewBuildAddressActivity.this,addMessage.getMsg());
                        // 111 tells the caller that an edit was saved.
                        setResult(111);
                        finish();
                    }else {
                        dismissDialog();
                        MyToast.showTextToast(NewBuildAddressActivity.this,addMessage.getMsg());
                    }
                }

            }
        },saveMap);
    }
    //添加成功返回的数据
    class AddMessage{
        /**
         * Unlike Data in the profile screen, this reply carries code as a String.
         */
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
    /**
     * If the fetched list holds exactly one address, it is serialized with Gson and stored as
     * "isAddress", and the screen finishes with 77. Otherwise it only closes the dialog and stays
     * open.
     */
    private void getAddressList(){
        OkHttpClientManager.getInstance().getAsyn(XLHApplication.getInstance().SETURL(Constants.ADDRESSLIST),
                new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(NewBuildAddressActivity.this,"网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("地址列表"+response);
                addressListMode = XLHApplication.getInstance().getGson().fromJson(response, AddressListMode.class);
                if (addressListMode.getCode() == 0){
                    if (addressListMode.getAddresses().size() == 1){
                        String addressstr = XLHApplication.getInstance().getGson().toJson(addressListMode.getAddresses().get(0));
                        SharePreferUtil.putString("isAddress",addressstr);
                        setResult(77);
                        finish();
                    }
                    dismissDialog();
                }
            }
        });
    }
    public void createPop() {
        createMainView = getWindow().getDecorView();
        citysLayout = getLayoutInflater().inflate(R.layout.city_pop_layout, null);
        // Shown over the decor view so the picker covers the whole screen.
        addPopCitys = PopWindow.CreatePop(citysLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        addressSelector = (AddressSelector) citysLayout.findViewById(R.id.address_citys_id);
        // Two levels: tab 0 lists cities and tab 1 lists counties.
        addressSelector.setTabAmount(2);
        cityMode = XLHApplication.getInstance().cityMode;
        addressSelector.setCities((ArrayList) cityMode.getCities());
        addPopCitys.showAtLocation(createMainView, Gravity.NO_GRAVITY, 0, 0);
        addressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int tabPosition) {
                switch (tabPosition) {
                    case 0://返回市级
                        // Loads the counties of the first city in cityMode (index 0) as the next
                        // tab's list.
                        selector.setCities((ArrayList) cityMode.getCities().get(0).getCounties());//加载第一个市的区县数据
                        break;
                    case 1://返回区级
                        // Choosing a county is the only place a new cityCode is set; the label
                        // shows the area name and the county name.
                        cityCode = city.getCityCode();
                        address_tv_id.setText(cityMode.getAreaName() + "，" + city.getCityName());
                        addPopCitys.dismiss();
                        break;
                }
            }
        });
        // Switching tabs reloads the same two lists used by the item listener.
        addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        selector.setCities((ArrayList) cityMode.getCities());
                        break;

                    case 1:
                        selector.setCities((ArrayList) cityMode.getCities().get(0).getCounties());
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
        addPopCitys.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }
    /**
     * 整理数据
     */
    private String formatStr(EditText editText){
        // Trims the text and removes every space, so " 12 Main St " becomes "12MainSt".
        return editText.getText().toString().trim().replace(" ","");
    }
    /**
     * 关闭输入法
     */
    private void closeKeyboard() {
        // peekDecorView returns null before the decor exists; the check keeps
        // hideSoftInputFromWindow from being called without a window token.
        View decorView = getWindow().peekDecorView();
        if (null != decorView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
}
