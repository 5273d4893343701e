/*
 * Shows each coupon as a row with its store name, validity dates, use condition and rounded
 * discount. The list is held by reference and never copied or notified here. A null list counts as
 * empty.
 */
package com.torlemex.mr.jlt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.mode.MyCouponListBean;

import java.util.List;

// The user's coupons not used yet (the used and expired tabs go through RecyclerAdapter types 41/40)
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private final Activity activity;
    private final List<MyCouponListBean.DataBean> list;

    public CouponAdapter(Activity activity, List<MyCouponListBean.DataBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyCouponListBean.DataBean coupon = list.get(position);
        // A coupon without a store shows an empty name.
        holder.tv_itemcoupon_name.setText(coupon.getStore() == null ? "" : coupon.getStore().getStore_name());
        // Start and end are joined as they come, e.g. "2020.1.1-2020.2.1" style values become
        // "start-end".
        holder.tv_itemcoupon_time.setText(coupon.getDate_start() + "-" + coupon.getDate_end());
        // A positive total becomes a rounded minimum spend, e.g. 99.5 shows "满100元可用". A total of
        // zero or below shows "无门槛".
        holder.tv_itemcoupon_type.setText(coupon.getTotal() > 0 ? "满" + Math.round(coupon.getTotal()) + "元可用" : "无门槛");
        // Concatenating with "" passes text to setText. For example, a discount of 4.6 shows "5".
        holder.tv_itemcoupon_price.setText("" + Math.round(coupon.getDiscount()));
    }

    @Override
    public int getItemCount() {
        // The null check means a missing list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemcoupon_name, tv_itemcoupon_time, tv_itemcoupon_price, tv_itemcoupon_type;

        ViewHolder(View itemView) {
            super(itemView);
            tv_itemcoupon_name = itemView.findViewById(R.id.tv_itemcoupon_name);
            tv_itemcoupon_time = itemView.findViewById(R.id.tv_itemcoupon_time);
            tv_itemcoupon_price = itemView.findViewById(R.id.tv_itemcoupon_price);
            tv_itemcoupon_type = itemView.findViewById(R.id.tv_itemcoupon_type);
        }
    }
}
