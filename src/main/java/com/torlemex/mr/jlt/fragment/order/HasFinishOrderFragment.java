package com.torlemex.mr.jlt.fragment.order;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
 * Lists the orders the server returns for status 15, in a one-column list with pull-to-refresh and
 * an empty-state image. A fetch runs when the view is created, on every pull refresh, and whenever
 * the fragment becomes visible. Each successful reply overwrites the adapter's list and toggles
 * the placeholder image. Pulling up to load more fetches nothing and only closes its indicator.
 */
public class HasFinishOrderFragment extends Fragment {
    View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    private ImageView no_order_id_iv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the container's layout parameters out of the root
        // view.
        view = inflater.inflate(R.layout.order_fragment_layout, null);
        recyclerView = view.findViewById(R.id.recycler_id);
        no_order_id_iv = view.findViewById(R.id.no_order_id_iv);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout= view.findViewById(R.id.refreshLayout);
        // The adapter is empty until the first reply reaches setListData.
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList<OrderListMode.OrdersBean>());
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                getOrderList(15);
                // The indicator is dismissed after 2000 ms, independent of when getOrderList's
                // reply arrives.
                refreshlayout.finishRefresh(2000);
            }
        });

        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                // There is no next-page request; the load-more indicator just closes after 2000
                // ms.
                refreshlayout.finishLoadMore(2000);
            }
        });

//        加载数据
        getOrderList(15);
        // The number 8 is read by RecyclerAdapter to pick the item rendering used on this screen.
        recyclerAdapter.setTypeTag(8);
        recyclerView.setAdapter(recyclerAdapter);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches with status 15 whenever the host reports this fragment visible, on top of the
        // fetch made in onCreateView.
        if (isVisibleToUser){
            getOrderList(15);
        }
    }
    /**
     * status is posted as a string form field; 15 is sent as "15".
     */
    private void getOrderList(int status) {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.OrderList), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("已取消订单列表："+response);
                OrderListMode orderListMode=XLHApplication.getInstance().getGson().fromJson(response,OrderListMode.class);
                // Success is the string code "0". Other codes toast the server's msg, and the
                // current rows stay in place.
                if (orderListMode.getCode().equals("0")){
                    // A reply with orders missing or empty shows the no-order image instead of
                    // rows.
                    if (orderListMode.getOrders()==null||orderListMode.getOrders().size()==0){
                        recyclerAdapter.setListData(orderListMode.getOrders());
                        no_order_id_iv.setVisibility(View.VISIBLE);
                    }else {
                        // Hiding the image here undoes an earlier empty reply once orders come
                        // back.
                        no_order_id_iv.setVisibility(View.GONE);

                        recyclerAdapter.setListData(orderListMode.getOrders());
                        recyclerAdapter.notifyDataSetChanged();
                    }                }else {
                    MyToast.showTextToast(getActivity(),orderListMode.getMsg());
                }
            }
        },new OkHttpClientManager.Param("status", ""+status));
    }
}
