/*
 * Shows picked picture paths as a grid, with an extra add cell while fewer than selectMax are
 * picked. Tapping the add cell calls the add listener. Tapping a picture reports its position.
 * Tapping delete removes the path from the shared list, adjusts the rows and calls the delete
 * callback.
 */
package com.torlemex.mr.jlt.adapter.pic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.inter.ReleaseGridDelInterface;

import java.util.ArrayList;
import java.util.List;

// Grid of the picked picture paths, with an "add" cell at the end while fewer than selectMax are picked
public class GridImageReleaseAdapter extends RecyclerView.Adapter<GridImageReleaseAdapter.ViewHolder> {
    /**
     * TYPE_CAMERA marks the add cell and TYPE_PICTURE a picked picture.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Starts empty, so before setList the grid holds only the add cell.
     */
    private List<String> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;
    private ReleaseGridDelInterface delInterface;

    public GridImageReleaseAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setInterFace(ReleaseGridDelInterface delInterface) {
        this.delInterface = delInterface;
    }

    // The host's list itself: a delete here removes the path from it
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Nothing is notified here, so the new limit shows on the next refresh.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 of 9 picked gives 4 cells; 9 of 9 gives 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits at index list.size(), which is only reached while the list is below
        // the limit.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_release_image_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_duration.setVisibility(View.GONE);
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.mipmap.addimg_1x);
            holder.mImg.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            holder.ll_del.setVisibility(View.INVISIBLE);
            // Holders are reused, so a picture's click listener must not stay on the add cell.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.mImg.setOnClickListener(null);
        holder.mImg.setClickable(false);
        holder.ll_del.setVisibility(View.VISIBLE);
        holder.ll_del.setOnClickListener(v -> {
            // The position is read at click time, because earlier deletes may have moved this
            // holder.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                list.remove(index);
                notifyItemRemoved(index);
                // Example: with max 9 and 9 picked, a delete leaves 8, so the add cell reappears
                // at index 8.
                if (list.size() == selectMax - 1) notifyItemInserted(list.size()); // the add cell comes back
                // Rebinds the shifted cells so their click positions match again.
                notifyItemRangeChanged(index, getItemCount());
                if (delInterface != null) {
                    delInterface.deleteCallBack();
                }
            }
        });
        // A path that fails to load shows the zwt placeholder.
        Glide.with(context)
                .load(list.get(position))
                .apply(new RequestOptions().centerCrop().error(R.mipmap.zwt))
                .into(holder.mImg);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout ll_del;
        TextView tv_duration;

        ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
            tv_duration = view.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
