/*
 * Lists local panorama files with a preview, a name and a check mark driven by the isSelected map.
 * setDatas keeps that map's keys exactly at 0..size-1. Row clicks only report the position to the
 * host listener. Selecting is done by the host changing isSelected and refreshing the adapter.
 */
package com.torlemex.mr.jlt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.inter.OnItemClickLitener;
import com.torlemex.mr.jlt.mode.PanoramaDraftDetailBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

// Multi-select list of the local panorama files; the host flips isSelected on a click
public class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.MultiViewHolder> {

    /**
     * Static and keyed by position, so all instances share it. Each constructor replaces it, which
     * resets any earlier adapter's marks.
     */
    public static HashMap<Integer, Boolean> isSelected;

    private List<PanoramaDraftDetailBean> datas;
    private OnItemClickLitener mOnItemClickLitener;

    public MultiAdapter(List<PanoramaDraftDetailBean> datas) {
        isSelected = new HashMap<>();
        setDatas(datas);
    }

    // A reloaded list keeps the marks of the positions it still has; new positions start unselected
    public void setDatas(List<PanoramaDraftDetailBean> datas) {
        this.datas = datas;
        // Example: marks for 0..4 and a new list of 3 keep 0..2 and drop 3 and 4.
        isSelected.keySet().removeIf(position -> position >= datas.size());
        for (int i = 0; i < datas.size(); i++) {
            // putIfAbsent leaves existing marks alone, so only new positions start as false.
            isSelected.putIfAbsent(i, false);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public MultiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MultiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_panorama, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MultiViewHolder holder, int position) {
        PanoramaDraftDetailBean bean = datas.get(position);
        Glide.with(holder.itemView.getContext()).load(new File(bean.getImgPath())).into(holder.preview);
        holder.name.setText(bean.getImgName());
        // Unboxing relies on setDatas having added an entry for every position.
        boolean selected = isSelected.get(position);
        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickLitener != null) {
                // The position is read at click time, so a holder that has moved since binding
                // reports its current place.
                mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MultiViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView name;
        View check;

        MultiViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_item_select_panorama_preview);
            name = itemView.findViewById(R.id.tv_item_select_panorama_name);
            check = itemView.findViewById(R.id.tv_item_select_panorama_check);
        }
    }
}
