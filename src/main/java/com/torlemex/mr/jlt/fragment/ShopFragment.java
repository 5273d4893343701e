/*
 * Shows a single-column list of stores fetched from the server, sending the device location when
 * it is known, and refetches on pull-to-refresh. initialization sets the title, shows a loading
 * dialog, builds the list with an empty adapter tagged type 2, then calls getStore. CallBack fills
 * the adapter on code 0 or toasts the server message, and in both outcomes it ends the refresh and
 * dismisses the dialog.
 */
package com.torlemex.mr.jlt.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.StoreMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refresh;

    @Override
    protected void initialization() {
        mainLeftTv.setText(R.string.navigation_shop);

        showDialog();
        recyclerView = createMainView.findViewById(R.id.shoppingRv);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        refresh=createMainView.findViewById(R.id.refresh);
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList<StoreMode.DataBean>());
        recyclerAdapter.setTypeTag(2);
        recyclerView.setAdapter(recyclerAdapter);
        getStore();
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getStore();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the base class's messageManager on every resume.
        messageManager();
    }

    @Override
    protected int layoutId() {
        return R.layout.shop_layout;
    }


    private void getStore() {
        Map<String,String> map=new HashMap<>();
        // lng and lat are added only when a location is present. Otherwise the request is posted
        // with an empty map.
        if (XLHApplication.getInstance().bdLocation!=null){
            map.put("lng",XLHApplication.getInstance().bdLocation.getLongitude()+"");
            map.put("lat",XLHApplication.getInstance().bdLocation.getLatitude()+"");
        }
        String url=XLHApplication.getInstance().SETURL(Constants.STORE_lnglat);
        OkHttpClientManager.getInstance().postAsyn(url, new CallBack(), map);
        Log.e(url+"---"+map.toString());
    }

    class CallBack extends OkHttpClientManager.ResultCallback<String> {


        @Override
        public void onError(Request request, Exception e) {
            // Ends the refresh as failed so the layout shows the failure state.
            refresh.finishRefresh(false);
            dismissDialog();
            MyToast.showTextToast(getMainActivity(), "网络错误");
        }

        @Override
        public void onResponse(String response) {
            Log.e("店铺数据：" + response);
            StoreMode storeMode = XLHApplication.getInstance().getGson().fromJson(response, StoreMode.class);
            // The code is a string parsed as an int, so a non-numeric code throws
            // NumberFormatException before the refresh is finished.
            if (Integer.parseInt(storeMode.getCode())==0){
                recyclerAdapter.setListData(storeMode.getData());
                recyclerAdapter.notifyDataSetChanged();
            }else {
                MyToast.showTextToast(getMainActivity(), storeMode.getMsg() );
            }

            // Ends the refresh after a 2000 ms delay, on both the success and error-message paths.
            refresh.finishRefresh(2000);
            dismissDialog();
        }
    }
}
