/*
 * Lists panorama group works as single-choice rows. Each bind parses the work's customer_panoramas
 * JSON with the application's Gson into PanoramaGroupWorkDetails, URL-decodes its room type,
 * address, description and title into the text views, and loads the first image. The row whose
 * position equals selected shows its check overlay and is marked selected; setSelection moves that
 * mark and redraws every row. Taps go to the OnItemClickLitener with the holder's current adapter
 * position, and that listener decides what to select.
 */
package com.torlemex.mr.jlt.adapter;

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
import com.torlemex.mr.jlt.inter.OnItemClickLitener;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkDetails;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;
import com.torlemex.mr.jlt.tool.Constants;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SingleAdapter extends RecyclerView.Adapter {

    private List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> datas;
    /**
     * -1 means no row is selected, since no adapter position is negative.
     */
    private int selected = -1;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Holds only the details of the most recently bound row and is overwritten on every bind.
     */
    private PanoramaGroupWorkDetails details;

    public SingleAdapter(List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> data) {
        this.datas = data;
    }

    /**
     * Set this before rows are bound, because a row bound while it is null gets no click listener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setSelection(int location) {
        selected = location;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_panorama_works, viewGroup, false);
        return new SingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SingleViewHolder) {
            final SingleViewHolder singleViewHolder = (SingleViewHolder) viewHolder;
            PanoramaGroupWorkListBean.PanoramaGroupWorkBean dataListBean = datas.get(position);
            // The edit label is hidden for every row in this list.
            singleViewHolder.tv_item_panorama_works_edit.setVisibility(View.GONE);
         try {
             // Only UnsupportedEncodingException from decoding is caught here. Other exceptions
             // from parsing or reading the details propagate.
             details = XLHApplication.getInstance().getGson().fromJson(dataListBean.getCustomer_panoramas(), PanoramaGroupWorkDetails.class);
             singleViewHolder.tv_panorama_works_roomType.setText(Constants.decodeURL(details.getPanoramaNoun()));
             singleViewHolder.tv_panorama_works_address.setText(Constants.decodeURL(details.getPanoramaAdress()));
             singleViewHolder.tv_panorama_works_description.setText(Constants.decodeURL(details.getPanoramaDetaile()));
             singleViewHolder.tv_panorama_works_name.setText(Constants.decodeURL(details.getPanoramaTItle()));
             // The preview loads only when the image array is non-empty, using a fixed image host
             // prefix plus the decoded first image URL. Otherwise the image view is left
             // unchanged.
             if (!details.getPanoramaImageArry().isEmpty())
                 singleViewHolder.iv_panorama_works_preview.setImageURI("https://api.shop.example//image/"+Constants.decodeURL(details.getPanoramaImageArry().get(0).getImageUrl0()));
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }

            // Both branches set visibility and selected state, because a recycled holder may still
            // carry the previous row's state.
            if (selected == position) {
                singleViewHolder.mCheckBox.setVisibility(View.VISIBLE);
                singleViewHolder.itemView.setSelected(true);
            } else {
                singleViewHolder.mCheckBox.setVisibility(View.GONE);
                singleViewHolder.itemView.setSelected(false);
            }
            if (mOnItemClickLitener != null) {
                singleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it stays correct after items move.
                        // It is RecyclerView.NO_POSITION (-1) if the holder is no longer bound to
                        // an item.
                        mOnItemClickLitener.onItemClick(singleViewHolder.itemView, singleViewHolder.getAdapterPosition());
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
     * Caches the check overlay, the preview and the text views of one work row.
     */
    class SingleViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mCheckBox;
        SimpleDraweeView iv_panorama_works_preview;
        TextView tv_panorama_works_name, tv_panorama_works_description, tv_panorama_works_address, tv_panorama_works_roomType, tv_item_panorama_works_edit;

        public SingleViewHolder(View view) {
            super(view);
            mCheckBox = view.findViewById(R.id.rl_item_panorama_work_check);
            iv_panorama_works_preview = view.findViewById(R.id.iv_item_panorama_works_preview);
            tv_panorama_works_name = view.findViewById(R.id.tv_item_panorama_works_name);
            tv_panorama_works_description = view.findViewById(R.id.tv_item_panorama_works_description);
            tv_panorama_works_address = view.findViewById(R.id.tv_item_panorama_works_address);
            tv_panorama_works_roomType = view.findViewById(R.id.tv_item_panorama_works_roomtype);
            tv_item_panorama_works_edit = view.findViewById(R.id.tv_item_panorama_works_edit);
        }
    }
}
