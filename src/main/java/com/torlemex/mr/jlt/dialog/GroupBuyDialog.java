/*
 * Centered full-window dialog listing group-buy entries for one product through the shared
 * RecyclerAdapter, with a cancel image that closes it. The constructor stores the activity, the
 * entry list and the product bean and sizes the window. onCreate inflates the layout, wires the
 * cancel button and builds a one-column vertical list. Its adapter receives tag 33 and the product
 * bean. The entries and product are fixed at construction, and no method replaces them afterwards.
 */
package com.torlemex.mr.jlt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.activity.goods.GoodsDetailMode;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;

import java.util.List;

public class GroupBuyDialog extends Dialog {

    private List<GoodsDetailMode.GroupBuyBean> data;
    private AddSuccessMode.ProductsBean        productsBean;
    private Activity                           context;
    private RecyclerView                       recyclerView;
    private ImageView iv_cancel;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter   adapter;

    /**
     * productsBean is only held here until onCreate hands it to the adapter; the dialog itself
     * never reads it otherwise.
     */
    public GroupBuyDialog(Activity context, List<GoodsDetailMode.GroupBuyBean> data,
                          AddSuccessMode.ProductsBean productsBean
    ) {
        super(context, R.style.DialogCustom);
        this.context = context;
        this.data = data;
        this.productsBean = productsBean;
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centered, whereas the coupon dialogs anchor to the bottom.
        window.setGravity(Gravity.CENTER);
    }


    /**
     * These constructors leave data, productsBean and context unset; only the three-argument
     * constructor fills them.
     */
    public GroupBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GroupBuyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_buy);
        recyclerView = findViewById(R.id.rv_dialog_group_buy);
        iv_cancel=findViewById(R.id.iv_dialog_group_buy_cancel);
        // This image is the dialog's only explicit dismiss path; nothing here listens to clicks on
        // the list rows.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // One column in vertical orientation makes the grid behave as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RecyclerAdapter(context, data);
        adapter.setTypeTag(33);
        // The product is set before setAdapter, so it is in place before the list is attached to
        // the RecyclerView.
        adapter.setJoinTuanProductBean(productsBean);
        recyclerView.setAdapter(adapter);
    }
}
