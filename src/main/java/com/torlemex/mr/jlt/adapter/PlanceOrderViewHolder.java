/*
 * Looks up the views of one order row once: a Fresco SimpleDraweeView for the product image, text
 * views for name, price and quantity, and the plus and minus images that
 * PlanceOrderRecyclerAdapter wires to change the quantity.
 */
package com.torlemex.mr.jlt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;

public class PlanceOrderViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView goodsImage;
    public TextView goodsName;
    public TextView goodsPrice;
    public TextView goodsNum;
    public ImageView ivPlus, ivMinus;

    public PlanceOrderViewHolder(@NonNull View itemView) {
        super(itemView);
        goodsImage = itemView.findViewById(R.id.simpleview_id);
        goodsName = itemView.findViewById(R.id.goods_name_tv);
        goodsPrice = itemView.findViewById(R.id.goods_price);
        // PlanceOrderRecyclerAdapter rewrites this text after every minus or plus tap.
        goodsNum = itemView.findViewById(R.id.commodity_count_from_num_tv);
        ivPlus = itemView.findViewById(R.id.iv_commodity_count_plus_sign);
        ivMinus = itemView.findViewById(R.id.iv_commodity_count_minus_sign);
    }
}
