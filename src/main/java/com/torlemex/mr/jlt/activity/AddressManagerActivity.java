/*
 * Lists the user's saved addresses from the server in a one-column RecyclerView and lets the user
 * open the screen for adding a new one. getAddressList fetches the list on every onResume, on
 * pull-to-refresh, and when the add screen returns result 111 for request 10. Each successful
 * response builds a fresh RecyclerAdapter tagged 11 and carrying the caller's type. The type extra
 * decides whether leaving reports result 88 and whether the screen closes itself after opening the
 * add screen. When exactly one address comes back, it is saved as JSON under "isAddress" in shared
 * preferences.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.adapter.SpacesItemDecoration;
import com.torlemex.mr.jlt.mode.AddressListMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_top_left;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private LinearLayout new_build_address_ll;
    private RefreshLayout refreshLayout;
    /**
     * Last parsed list response, replaced on every fetch.
     */
    public AddressListMode addressListMode;
    /**
     * Read from the "type" extra, 0 when absent; 1 makes both exit paths send result 88, and any
     * nonzero value enables the close-after-add behaviour in onClick.
     */
    public int type;

    @Override
    public int intiLayout() {
        return R.layout.address_manager_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_text.setText("地址管理");
        ll_top_left=(LinearLayout)findViewById(R.id.ll_top_left);
        ll_top_left.setOnClickListener(this);
        // The progress bar shown here is dismissed by the first fetch, which onResume starts right
        // after onCreate finishes.
        showDialog();
        type=getIntent().getIntExtra("type",0);
        recyclerView=(RecyclerView)findViewById(R.id.address_recyclerView);
        // A span count of 1 makes the grid a plain single-column list.
        gridLayoutManager=new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2,1));
        new_build_address_ll=(LinearLayout)findViewById(R.id.new_build_address_ll);
        new_build_address_ll.setOnClickListener(this);
        refreshLayout=(RefreshLayout)findViewById(R.id.address_refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAddressList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to the foreground, so the list reloads
        // on first display as well.
        getAddressList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_top_left:
                if(type==1){
                setResult(88);
                }
                finish();
                break;
            case R.id.new_build_address_ll:
                // Request code 10 is matched in onActivityResult, where result 111 triggers a
                // reload.
                startActivityForResult(new Intent(this, NewBuildAddressActivity.class).putExtra("type", 1).putExtra("back", 1), 10);
                // For a nonzero type the screen finishes right after launching the add screen, but
                // only if an adapter exists and holds at least one row; before the first
                // successful load, or with an empty list, it stays open.
                if(type!=0){
                    if(recyclerAdapter!=null){
                        if(recyclerAdapter.getItemCount()!=0){
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取地址列表
     */
    private void getAddressList(){
        // GET on the address-list URL built by SETURL.
        OkHttpClientManager.getInstance().getAsyn(XLHApplication.getInstance().SETURL(Constants.ADDRESSLIST), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // finishRefresh(false) ends the pull-to-refresh in its failed state; the toast
                // reads "network error".
                refreshLayout.finishRefresh(false);
                MyToast.showTextToast(AddressManagerActivity.this,"网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("地址列表"+response);
                addressListMode= XLHApplication.getInstance().getGson().fromJson(response,AddressListMode.class);
                // Code 0 means success; any other code shows the server's msg in a toast.
                if (addressListMode.getCode()==0){
                    // A new adapter replaces the old one on each success, so getItemCount in
                    // onClick reflects the latest list.
                    recyclerAdapter=new RecyclerAdapter(AddressManagerActivity.this,addressListMode.getAddresses());
                    recyclerAdapter.setTypeTag(11);
                    recyclerAdapter.setType(type);
                    recyclerView.setAdapter(recyclerAdapter);
                    // Only a list of exactly one address is stored; with two or more, any earlier
                    // "isAddress" value is left as it was.
                    if(addressListMode.getAddresses().size()==1){
                        String addressstr= XLHApplication.getInstance().getGson().toJson(addressListMode.getAddresses().get(0));
                        SharePreferUtil.putString("isAddress",addressstr);
                    }
                    // Ends the refresh animation after a 2000 ms delay.
                    refreshLayout.finishRefresh(2000);
                    dismissDialog();
                }else{
                    refreshLayout.finishRefresh(2000);
                    dismissDialog();
                    MyToast.showTextToast(AddressManagerActivity.this,addressListMode.getMsg());
                }
            }
        });
    }

    /**
     * 手机返回键
     */
    @Override
    public void onBackPressed() {
        // Mirrors the back arrow in onClick, so a type-1 caller gets result 88 however the user
        // leaves.
        if(type==1){
            setResult(88);
        }
        super.onBackPressed();
    }

    /**
     * 回调方法
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Only result 111 from the add screen reloads; other result codes are ignored.
                if(resultCode==111){
                    /**
                     * 回调刷新
                     */
                    getAddressList();
                }
                break;
        }
    }

}
