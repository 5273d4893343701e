/*
 * Shows a one-column list of coupons built from two chained POST requests. setup sends the coupon
 * request, and only if that reply's code is 0 does it fetch a second list from the
 * TAKE_COUPON_GONE endpoint. Every coupon whose coupon_id appears in the second list has
 * setTake(false) called on it, and the merged list is handed to the shared RecyclerAdapter. If the
 * first request fails or returns a non-zero code, the list stays empty.
 */
package com.torlemex.mr.jlt.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.OfferBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private  LinearLayout ll_top_left;


    @Override
    public int intiLayout() {
        return R.layout.act_offer;
    }

    @Override
    protected void initialization() {
        // message_num and searchView come from BaseActivity's header; this screen hides both.
        message_num.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_id);
        ll_top_left= (LinearLayout) findViewById(R.id.ll_top_left);
        // A span count of 1 with vertical orientation makes the grid behave as a plain vertical
        // list.
        gridLayoutManager=new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list; rows appear only when a network callback calls
        // setListData.
        recyclerAdapter=new RecyclerAdapter(this, new ArrayList<OfferBean.DataBean>());
        // RecyclerAdapter reads the number 27 to choose how it renders items on this screen.
        recyclerAdapter.setTypeTag(27);
        recyclerView.setAdapter(recyclerAdapter);
        // Runs asynchronously, so the lines below run before any coupon data arrives.
        getOffer();
        top_navigation_text.setText("优惠券");
        ll_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferActivity.this.finish();
            }
        });
    }

    /**
     * Posts with no parameters. onError is empty, so a failed request leaves the list blank with
     * no message.
     */
    private void getOffer(){
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.coupon), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("OfferActivity", "onResponse: "+response);
                final OfferBean offerBean=XLHApplication.getInstance().getGson().fromJson(response, OfferBean.class);
                // Only a code of 0 moves on to the second request; any other code ends the chain
                // without showing anything.
                if (offerBean.getCode()==0){
                   getOfferTakeGone(offerBean.getData());
                }
            }
        });
    }
    /**
     * dataBeen is the list from the first reply, and its items are changed in place before
     * display.
     */
    private void getOfferTakeGone(final List<OfferBean.DataBean> dataBeen){
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.TAKE_COUPON_GONE), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // If the second request fails, the coupons are still shown, just without any take
                // flags changed.
                recyclerAdapter.setListData(dataBeen);
            }

            @Override
            public void onResponse(String response) {
                Log.i("OfferActivity", "TAKE_COUPON_GONE onResponse: "+response);
                OfferBean takenBean=XLHApplication.getInstance().getGson().fromJson(response, OfferBean.class);
                if (takenBean.getCode()==0){
                    // Every pair of entries is compared by coupon_id. For example, coupons [A,B,C]
                    // and a second list of [B] call setTake(false) on B only. Duplicate ids in
                    // either list just repeat the same assignment.
                    for (int i=0;i<takenBean.getData().size();i++){
                        for (int j=0;j<dataBeen.size();j++){
                            if (dataBeen.get(j).getCoupon_id().equals(takenBean.getData().get(i).getCoupon_id())){
                                dataBeen.get(j).setTake(false);
                            }
                        }
                    }
                }
                // Runs even when takenBean's code is non-zero, so the unmarked list is still shown
                // in that case.
                recyclerAdapter.setListData(dataBeen);
                recyclerAdapter.notifyDataSetChanged();
            }
        });
    }
}
