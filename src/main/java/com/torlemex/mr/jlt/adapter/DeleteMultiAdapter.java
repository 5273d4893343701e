/*
 * Shows a list of panorama group works in a RecyclerView where each row can be marked as selected
 * for multi-delete. Each row's bean holds a JSON string, which is parsed with the application's
 * Gson into a details object whose URL-decoded fields fill the text views and preview image.
 * Selection lives in a static position-to-Boolean map that init rebuilds, and binding reads it to
 * show the check overlay and set the row's selected state. Row taps go to an external listener,
 * and the edit button opens CreatePanoramaGroupActivity for that work.
 */
package com.torlemex.mr.jlt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.CreatePanoramaGroupActivity;
import com.torlemex.mr.jlt.inter.OnItemClickLitener;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkDetails;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;
import com.torlemex.mr.jlt.tool.Constants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class DeleteMultiAdapter extends RecyclerView.Adapter {

    private boolean isSingle = false;
    private List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> datas;
    private Activity activity;
    private boolean isEdit;

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Static, so all instances of this adapter share one map keyed by list position. Binding
     * unboxes the value for each position, so every position from 0 to getItemCount() - 1 needs an
     * entry or binding throws NullPointerException.
     */
    public static HashMap<Integer, Boolean> isSelected;

    /**
     * Replaces the map rather than clearing it, so a reference held to the previous map no longer
     * reflects the adapter. With 3 items the new map is {0=false, 1=false, 2=false}.
     */
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        // 遍历list的长度，将所有条目的选中状态初始化为false
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Calls init immediately, so datas must be non-null here, and every row starts unselected.
     */
    public DeleteMultiAdapter(Activity activity, List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> datas) {
        this.datas = datas;
        this.activity = activity;
        init();

    }

    /**
     * Swaps the list and redraws everything but leaves isSelected as it was. If the new list is
     * longer than the old one, the extra positions have no entry until init runs again.
     */
    public void setDatas(List<PanoramaGroupWorkListBean
            .PanoramaGroupWorkBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panorama_works, parent, false);
        return new MultiViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiViewHolder) {
            MultiViewHolder viewHolder = (MultiViewHolder) holder;
            PanoramaGroupWorkListBean.PanoramaGroupWorkBean panoramaGroupWorkListBean = datas.get(position);
            if (!isEdit) {
                viewHolder.tv_item_panorama_works_edit.setVisibility(View.GONE);
            }

            try {

                // The details are parsed from JSON on every bind, and each field is URL-decoded
                // before display. If decoding throws, the fields after the failing one keep
                // whatever a recycled holder last showed.
                PanoramaGroupWorkDetails panoramaGroupWorkDetails = XLHApplication.getInstance().getGson()
                        .fromJson(panoramaGroupWorkListBean.getCustomer_panoramas(), PanoramaGroupWorkDetails.class);
                viewHolder.tv_panorama_works_roomType.setText(Constants.decodeURL(panoramaGroupWorkDetails.getPanoramaNoun()));
                viewHolder.tv_panorama_works_address.setText(Constants.decodeURL(panoramaGroupWorkDetails.getPanoramaAdress()));
                viewHolder.tv_panorama_works_description.setText(Constants.decodeURL(panoramaGroupWorkDetails.getPanoramaDetaile()));
                viewHolder.tv_panorama_works_name.setText(Constants.decodeURL(panoramaGroupWorkDetails.getPanoramaTItle()));
                // Only the first image of the array becomes the preview. An empty array leaves the
                // preview as the holder's previous binding set it.
                if (!panoramaGroupWorkDetails.getPanoramaImageArry().isEmpty())
                    viewHolder.iv_panorama_works_preview.setImageURI("https://api.panorama.example//image/" +
                            Constants.decodeURL(panoramaGroupWorkDetails.getPanoramaImageArry()
                                    .get(0).getImageUrl0()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The handler captures this row's bean, so the editor receives the data bound at this
            // position, tagged with "edit" under from_activity.
            viewHolder.tv_item_panorama_works_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CreatePanoramaGroupActivity.class);
                    intent.putExtra("from_activity", "edit");
                    intent.putExtra("from_activity_panorama", panoramaGroupWorkListBean);
                    activity.startActivity(intent);
                }
            });

            // A selected row shows the check overlay and is also marked selected on its itemView.
            if (isSelected.get(position)) {
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mCheckBox.setVisibility(View.GONE);
            }

            viewHolder.itemView.setSelected(isSelected.get(position));

            // The tap listener is attached only if one was set before this bind. It reads
            // getAdapterPosition at click time, so the reported position stays current after items
            // move.
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    /**
     * Looks up the row views once per holder, so binding only sets their contents. mCheckBox is
     * the layout used as the selection overlay.
     */
    class MultiViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mCheckBox;
        SimpleDraweeView iv_panorama_works_preview;
        TextView tv_panorama_works_roomType;
        TextView tv_panorama_works_address;
        TextView tv_panorama_works_description;
        TextView tv_panorama_works_name;
        TextView tv_item_panorama_works_edit;

        public MultiViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.rl_item_panorama_work_check);
            iv_panorama_works_preview = itemView.findViewById(R.id.iv_item_panorama_works_preview);
            tv_panorama_works_name = itemView.findViewById(R.id.tv_item_panorama_works_name);
            tv_panorama_works_description = itemView.findViewById(R.id.tv_item_panorama_works_description);
            tv_panorama_works_address = itemView.findViewById(R.id.tv_item_panorama_works_address);
            tv_panorama_works_roomType = itemView.findViewById(R.id.tv_item_panorama_works_roomtype);
            tv_item_panorama_works_edit = itemView.findViewById(R.id.tv_item_panorama_works_edit);
        }
    }
}
