/*
 * Shows a list of coupon entries in a full-window dialog anchored to the bottom, rendered by the
 * shared RecyclerAdapter in one column. The constructor stores the activity and list and sizes the
 * window. onCreate inflates the layout and builds the grid and adapter from those stored fields.
 * setData later swaps the adapter's list. Because the adapter is created only in onCreate, setData
 * works only after the dialog has been created.
 */
package com.torlemex.mr.jlt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.inter.UserOfferCallBack;
import com.torlemex.mr.jlt.mode.CouponBean;

import java.util.List;

public class CommodityCouponDialog extends Dialog {

    private List<CouponBean.DataBean> data;
    private Activity                  context;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter   recyclerAdapter;
    UserOfferCallBack userOfferCallBack;

    public void setUserOfferCallBack(UserOfferCallBack userOfferCallBack) {
        this.userOfferCallBack = userOfferCallBack;
    }

    public CommodityCouponDialog(Activity context, List<CouponBean.DataBean> data) {
        super(context, R.style.DialogCustom);
        this.context = context;
        this.data = data;
        Window window = getWindow();
        // Sizing happens in the constructor because getWindow is already available once super has
        // run; MATCH_PARENT in both directions leaves placement of the visible content to the
        // layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
    }


    /**
     * These constructors set no activity, list or window size; only the two-argument constructor
     * fills them.
     */
    public CommodityCouponDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommodityCouponDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Replaces the adapter's list and redraws every row; it relies on recyclerAdapter, which
     * exists only after onCreate.
     */
    public void setData(List<CouponBean.DataBean> data) {
        recyclerAdapter.setListData(data);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_user_offer);
        recyclerView = findViewById(R.id.rv_dlg_user_offer);
        // A span count of 1 puts exactly one item in each row.
        gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerAdapter = new RecyclerAdapter(context, data);
        // The adapter gets tag 34 here, while OfferDialog uses the same layout with tag 28.
        recyclerAdapter.setTypeTag(34);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
