/*
 * Lists the products of an order with image, name, price and quantity, and lets the user change
 * each quantity with minus and plus buttons. Quantities are held as strings in the ProductsBean
 * list and changed in place in that shared list, which getData returns. After each change the
 * CommodityCountChangeInterface is notified so the caller can react.
 */
package com.torlemex.mr.jlt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.inter.CommodityCountChangeInterface;
import com.torlemex.mr.jlt.tool.Constants;

import java.util.List;

public class PlanceOrderRecyclerAdapter extends RecyclerView.Adapter{
    private Activity context;
    private List<AddSuccessMode.ProductsBean> lists;
    /**
     * Must be set before any minus or plus tap, since both click handlers call it directly.
     */
    private CommodityCountChangeInterface commodityCountChangeInterface;
    private LayoutInflater inflater;

    public CommodityCountChangeInterface getCommodityCountChangeInterface() {
        return commodityCountChangeInterface;
    }

    public void setCommodityCountChangeInterface(CommodityCountChangeInterface commodityCountChangeInterface) {
        this.commodityCountChangeInterface = commodityCountChangeInterface;
    }

    public PlanceOrderRecyclerAdapter(Activity context, List<AddSuccessMode.ProductsBean> lists){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
    }
    public List<AddSuccessMode.ProductsBean> getData(){
        return lists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanceOrderViewHolder(inflater.inflate(R.layout.plance_order_item_layout, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final PlanceOrderViewHolder viewHolder = (PlanceOrderViewHolder) holder;

        //goods_image
        if ((lists.get(position).getImage() != null) && (lists.get(position).getImage().indexOf("http:") != -1)) {
            viewHolder.goodsImage.setImageURI(lists.get(position).getImage());
        }else {
            viewHolder.goodsImage.setImageURI(Constants.IMAGE +  lists.get(position).getImage());
        }
        //goods_price
        viewHolder.goodsPrice.setText(lists.get(position).getPrice());

        //goods_num
        viewHolder.goodsNum.setText(lists.get(position).getQuantity());
        //goods_name
        viewHolder.goodsName.setText(lists.get(position).getName());

        // The parsed value is discarded, so this only makes a non-numeric quantity throw
        // NumberFormatException during binding.
        Integer.parseInt(lists.get(position).getQuantity());
        // The listeners capture the position at bind time. Minus stops at 1: "2" becomes "1", and
        // a tap at "1" changes nothing and sends no callback.
        viewHolder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int total = Integer.parseInt(lists.get(position).getQuantity());
                if (total <= 1) return;
                total--;
                lists.get(position).setQuantity(total + "");
                viewHolder.goodsNum.setText(lists.get(position).getQuantity());
                commodityCountChangeInterface.changeConutCallback();
            }
        });

        // Plus has no upper limit. For example, "5" becomes "6", and the callback fires on every
        // tap.
        viewHolder.ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int total = Integer.parseInt(lists.get(position).getQuantity());
                total++;
                lists.get(position).setQuantity(total + "");
                viewHolder.goodsNum.setText(lists.get(position).getQuantity());
                commodityCountChangeInterface.changeConutCallback();
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }


}
