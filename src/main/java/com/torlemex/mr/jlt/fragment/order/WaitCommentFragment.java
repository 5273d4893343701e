/*
 * Shows the signed-in user's order list filtered by status 19 in a single-column RecyclerView,
 * with a placeholder image when there is nothing to show. The list is fetched by getOrderList,
 * which posts the status to the order-list URL and, in its asynchronous callback, fills the shared
 * recyclerAdapter and toggles no_order_id_iv. Fetches are started when the fragment becomes
 * visible, on pull-to-refresh, and when a started activity returns result code 1000. onCreateView
 * must run before any response arrives, because the callback writes to the views and adapter it
 * creates.
 */
package com.torlemex.mr.jlt.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.OrderListMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

/**
 * 待评价
 *
 */

public class WaitCommentFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RefreshLayout refreshLayout;
    private RecyclerAdapter recyclerAdapter;
    private ImageView no_order_id_iv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached here; the returned view is
        // attached by the fragment framework.
        view = inflater.inflate(R.layout.order_fragment_layout,null);
        recyclerView =  view.findViewById(R.id.recyler_view);
        no_order_id_iv =  view.findViewById(R.id.no_order_id_iv);
        // A span count of 1 makes the grid lay items out as a plain vertical list.
        gridLayoutManager=new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout =view.findViewById(R.id.refreshLayout);
        // The adapter starts with an empty list; its rows come only from later setListData calls
        // in getOrderList.
        recyclerAdapter=new RecyclerAdapter(getActivity(),new ArrayList<>());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getOrderList(19);
                // The spinner is closed after a fixed 2000 ms delay, whether or not the request
                // started above has answered by then.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // No further page is requested; the load-more indicator is only dismissed after
                // 2000 ms.
                refreshlayout.finishLoadMore(2000);
            }
        });
        // The tag 39 is handed to the adapter before it is attached, so the first bind already
        // sees it.
        recyclerAdapter.setTypeTag(39);
        recyclerView.setAdapter(recyclerAdapter);

        return view;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 triggers a reload; any other result, including a cancelled
        // activity, leaves the list as it is.
        if (resultCode == 1000) {//更新订单列表
            getOrderList(19);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible the list is requested again, so switching back to
        // the tab refreshes it.
        if (isVisibleToUser) {
            getOrderList(19);
        }
    }
    /**
     * Posts the status and applies the parsed OrderListMode to the adapter and placeholder on the
     * response thread the client delivers to.
     */
    private void getOrderList(int status) {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("待评价：" + response);
                // The whole body is parsed with the application's shared Gson instance into
                // OrderListMode.
                OrderListMode orderListMode = XLHApplication.getInstance().getGson().fromJson(response, OrderListMode.class);
                // Code "0" is success: a non-empty order list hides the placeholder and redraws,
                // while a null or empty list shows the placeholder.
                if (orderListMode.getCode().equals("0")) {
                    if (orderListMode.getOrders() != null && orderListMode.getOrders().size() != 0){
                        no_order_id_iv.setVisibility(View.GONE);
                        recyclerAdapter.setListData(orderListMode.getOrders());
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        // The empty or null list is still handed to the adapter here, and the
                        // placeholder is made visible.
                        recyclerAdapter.setListData(orderListMode.getOrders());
                        no_order_id_iv.setVisibility(View.VISIBLE);
                    }
                } else if (orderListMode.getCode().equals("1")) {
                    // Code "1" shows the server message as a toast, replaces the rows with
                    // whatever orders came back and shows the placeholder.
                    MyToast.showTextToast(getActivity(), orderListMode.getMsg());
                    recyclerAdapter.setListData(orderListMode.getOrders());
                    recyclerAdapter.notifyDataSetChanged();
                    no_order_id_iv.setVisibility(View.VISIBLE);
                } else {
                    // Any other code only shows the server message; the current rows and
                    // placeholder stay unchanged.
                    MyToast.showTextToast(getActivity(), orderListMode.getMsg());
                }
            }
        };
        // The status is sent as a string form field, for example 19 becomes "status"="19".
        OkHttpClientManager.Param status_param = new OkHttpClientManager.Param("status", status + "");
         OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.OrderList) , resultCallback,
                 status_param);
    }
}
