/*
 * Shows one of two coupon lists, chosen by two tab labels. showList marks the chosen tab, clears
 * the list, switches the adapter's type tag and route, shows a loading dialog and posts the
 * request. Its callback fills the list only if that tab is still selected, then sets the empty
 * label. onClick calls showList only for a tab that is not already selected.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.CouponBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

/**
 * 优惠券: two lists, the coupons I can use now (coupon, type 27) and the coupons I have taken (TAKE_COUPON_GONE, type 34).
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private TextView usableTv, takenTv, emptyTv;
    private RecyclerAdapter recyclerAdapter;

    @Override
    public int intiLayout() {
        return R.layout.act_coupon;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("优惠券");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        usableTv = findViewById(R.id.tv_coupon_usable);
        takenTv = findViewById(R.id.tv_coupon_taken);
        emptyTv = findViewById(R.id.tv_coupon_empty);
        usableTv.setOnClickListener(this);
        takenTv.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_coupon);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerAdapter = new RecyclerAdapter(this, new ArrayList());
        recyclerView.setAdapter(recyclerAdapter);
        showList(usableTv);
    }

    private void showList(TextView tab) {
        // Selection drives both the look and the stale-answer check in onResponse, so it is set
        // before the request goes out.
        for (TextView t : new TextView[]{usableTv, takenTv}) {
            t.setSelected(t == tab);
            t.setTextColor(getResources().getColor(t == tab ? R.color.red : R.color.log_off_text));
        }
        // 27 pairs with Constants.coupon and 34 with Constants.TAKE_COUPON_GONE; onResponse uses
        // the same pairing to tell whose answer arrived.
        final int typeTag = tab == usableTv ? 27 : 34;
        String route = tab == usableTv ? Constants.coupon : Constants.TAKE_COUPON_GONE;
        recyclerAdapter.setTypeTag(typeTag);
        // The old tab's items are removed at once so they are not shown under the new type tag
        // while loading.
        recyclerAdapter.setListData(new ArrayList());
        recyclerAdapter.notifyDataSetChanged();
        emptyTv.setVisibility(View.GONE);
        showDialog();
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(route), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                MyToast.showTextToast(CouponActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.i("CouponActivity " + response);
                // Each answer or error closes the dialog, even an answer that is then dropped.
                dismissDialog();
                // a late answer for the other tab is dropped
                if (typeTag != (usableTv.isSelected() ? 27 : 34)) {
                    return;
                }
                CouponBean bean = XLHApplication.getInstance().getGson().fromJson(response, CouponBean.class);
                if (bean.getCode() == 0 && bean.getData() != null) {
                    recyclerAdapter.setListData(bean.getData());
                    recyclerAdapter.notifyDataSetChanged();
                }
                // Counted from the adapter, so a non-zero code leaves the cleared list empty and
                // shows the label.
                emptyTv.setVisibility(recyclerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_navigation_back) {
            finish();
        } else if ((v == usableTv || v == takenTv) && !v.isSelected()) {
            showList((TextView) v);
        }
    }
}
