/*
 * Shows the user's panorama groups fetched from the server, opens a tapped group in
 * UnityMainActivity, and lets selected groups be deleted. A broadcast with action
 * "PanoramaGroupActivity" switches isDelete, which shows the delete bar and changes what a tap
 * does; in delete mode taps toggle rows in both adapter.isSelected and selectDatas. Pressing
 * delete posts the selected ids, then clears the selection and reloads the list. The list is
 * refetched on every onResume, and each successful fetch builds a new DeleteMultiAdapter over the
 * returned data. The receiver is created in onCreate, registered in onCreateView and unregistered
 * in onDestroy, so onCreate must run first.
 */
package com.torlemex.mr.jlt.fragment.panorama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.adapter.DeleteMultiAdapter;
import com.torlemex.mr.jlt.inter.OnItemClickLitener;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PanoramaGroupWorksFragment extends Fragment implements View.OnClickListener {
    private final String         TAG             = PanoramaGroupWorksFragment.class.getSimpleName();
    private RecyclerView         recyclerView;
    private GridLayoutManager    gridLayoutManager;
    private RefreshLayout        refreshLayout;
    private DeleteMultiAdapter   adapter;
    private MyBroadcastReceiver  deleteBroadcast;
    private RelativeLayout       rlDeleteLayout;
    private TextView             tvDelete;
    private TextView             tvSelectCount;
    /**
     * The groups from the last successful fetch; click positions index into this list.
     */
    private List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> arryBean;
    /**
     * Groups chosen for deletion, kept alongside the adapter's isSelected flags and sent by id on
     * delete.
     */
    private List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> selectDatas = new ArrayList<>();
    /**
     * Set only by MyBroadcastReceiver; true makes taps select rows instead of opening them.
     */
    private boolean              isDelete        = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panroama_works, null);
        recyclerView = view.findViewById(R.id.recyler_view);
        rlDeleteLayout = view.findViewById(R.id.rl_panroama_work_delete_layout);
        tvSelectCount = view.findViewById(R.id.tv_panroama_work_check_count);
        tvDelete = view.findViewById(R.id.tv_panroama_work_delete);
        // One span gives a single-column list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tvDelete.setOnClickListener(this);

        IntentFilter filter  = new IntentFilter();
        filter.addAction("PanoramaGroupActivity");
        // deleteBroadcast is already non-null here because onCreate runs before onCreateView.
        getContext().registerReceiver(deleteBroadcast, filter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from UnityMainActivity or another screen fetches
        // the list again.
        getPanoramaWorksList();
    }

    /**
     * Requests all groups and, on code 0, replaces the adapter and click listener; other codes
     * leave the current list as it is.
     */
    private void getPanoramaWorksList() {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError: " + request.toString());
            }

            @Override
            public void onResponse(String response) {
                // Parsed with the application's shared Gson into PanoramaGroupWorkListBean; here
                // the code is compared as an int.
                PanoramaGroupWorkListBean bean = XLHApplication.getInstance().getGson().fromJson(response, PanoramaGroupWorkListBean.class);
                if (bean.getCode() == 0) {
                    arryBean  = bean.getData();
                    // A new adapter is built from the fresh data on each success, and
                    // setEdit(true) is applied to it before it is attached.
                    adapter = new DeleteMultiAdapter(getActivity(), arryBean);
                    adapter.setEdit(true);
                    recyclerView.setAdapter(adapter);

                    adapter.setOnItemClickLitener(new OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // In delete mode a tap flips the selection flag at that position and
                            // adds or removes the matching group in selectDatas.
                            if (isDelete) {
                                if (!adapter.isSelected.get(position)) {
                                    adapter.isSelected.put(position, true);
                                    adapter.notifyItemChanged(position);
                                    selectDatas.add(arryBean.get(position));
                                } else {
                                    adapter.isSelected.put(position, false);
                                    adapter.notifyItemChanged(position);
                                    selectDatas.remove(arryBean.get(position));
                                }
                            } else {
                                // Outside delete mode a tap opens the group in UnityMainActivity,
                                // passing its customer_panoramas string.
                                arryBean.get(position).getCustomer_panoramas();
                                String panoramaJson = arryBean.get(position).getCustomer_panoramas();
                                Gson gson =new Gson();
                                // Bean is serialized here only to be written to the log.
                                Bean b = new Bean();
                                Log.i(TAG, "onItemClick: Bean" + gson.toJson(b));
                                String quotedJson = gson.toJson(arryBean.get(position).getCustomer_panoramas());
                              Log.i(TAG, "onItemClick: s = " +quotedJson);
                                Log.i(TAG, "onItemClick panoramaJson = " +panoramaJson);
                              // The extra sent to Unity is "2" followed by the panorama JSON, for
                              // example "2" plus "[...]" gives "2[...]".
                              String groupInfo = "2";
                                try {
                                    // The string is encoded with the platform default charset and
                                    // decoded again as UTF-8 before being appended.
                                    groupInfo = groupInfo + new String(panoramaJson.getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Log.i(TAG, "onItemClick: Json"+ panoramaJson);
                                Log.i(TAG, "onItemClick: str"+ groupInfo);

                                // The storeid extra is the literal text "null", and the scene name
                                // selects PanoramaView.
                                Intent intent = new Intent(getContext(), UnityMainActivity.class);
                                intent.putExtra("storeid", "null");
                                intent.putExtra("sceneName", "PanoramaView");
                                intent.putExtra("panorama_Group_Info", groupInfo);
                                startActivity(intent);
                            }
                            // The selected count label is rewritten after every tap, in either
                            // mode.
                            tvSelectCount.setText("已选：" + selectDatas.size() + "个");
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }
                Log.i(TAG, "onResponse: " + response);
            }
        };
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GET_PANORAMA_GROUP), resultCallback);
    }
    /**
     * Joins the ids of selectDatas with commas and posts them; when nothing is selected no request
     * is sent.
     */
    private void getDetelePanoramaWorksList() {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError: " + request.toString());
            }

            @Override
            public void onResponse(String response) {
                // On any response the selection is emptied, the count label reset to zero, and the
                // list refetched.
                selectDatas.clear();
                tvSelectCount.setText("已选：" + selectDatas.size() + "个");
                getPanoramaWorksList();
                Log.i(TAG, "onResponse: " + response);
            }
        };
        String id = "";
        for (int i=0;i<selectDatas.size();i++){
            // Every id is followed by a comma, so ids 4 and 7 build "4,7," before the trim below.
            id = id + selectDatas.get(i).getCustomer_panoramas_id()+",";
        }
        // drop the trailing comma
        if (id.length() > 0) {
            // Removing the last character turns "4,7," into "4,7".
            id = id.substring(0,id.length()-1);
        }
        if (!id.isEmpty()) {
            OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.DELETE_PANORAMA_GROUP), resultCallback, new OkHttpClientManager.Param("customer_panorama_id", id));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete text view is registered with this listener, so its id is the single case
        // handled.
        switch (v.getId()) {
            case R.id.tv_panroama_work_delete:
                getDetelePanoramaWorksList();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView registers it.
        deleteBroadcast = new MyBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreateView for the same receiver instance.
        getContext().unregisterReceiver(deleteBroadcast);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "isdelete" extra defaults to false, so a broadcast without it leaves delete
            // mode.
            isDelete = intent.getBooleanExtra("isdelete", false);
            rlDeleteLayout.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            // Leaving delete mode clears every selection flag and selectDatas and redraws all
            // rows; if no list has loaded yet there is nothing to clear.
            if (!isDelete && adapter != null) {
                for (Map.Entry<Integer, Boolean> integerBooleanEntry : adapter.isSelected.entrySet()) {
                    adapter.isSelected.put(integerBooleanEntry.getKey(), false);
                }
                selectDatas.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds fixed values used only to produce the JSON written to the log on a tap.
     */
    class Bean {
        String id="123";
        int age = 53;
    }
}
