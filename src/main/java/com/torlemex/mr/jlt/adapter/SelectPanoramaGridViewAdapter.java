/*
 * Feeds a grid of panorama images, adding one extra trailing cell after the items while the total
 * stays within six cells. Each item cell shows a preview and a name from its
 * PanoramaDraftDetailBean. Its delete button removes that item from the list and refreshes the
 * grid.
 */
package com.torlemex.mr.jlt.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.mode.PanoramaDraftDetailBean;
import com.torlemex.mr.jlt.tool.Constants;

import java.util.List;

public class SelectPanoramaGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<PanoramaDraftDetailBean> mList;
    private LayoutInflater inflater;
    private boolean isFromEdit = false;

    public SelectPanoramaGridViewAdapter(Context mContext, List<PanoramaDraftDetailBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    public List<PanoramaDraftDetailBean> getData(){
        return mList;
    }
    public void addAll(List<PanoramaDraftDetailBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // one extra cell for adding, up to six cells in total
        int count = 1;
        if (mList != null) {
            count = 1 + mList.size();
        }
        // For example, 5 items give 6 cells with the extra cell last. 6 items give 6 cells and no
        // extra cell, and 7 items give 7 cells.
        if (count > 6) {
            return mList.size();
        } else {
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        // The extra cell's position is past the end of mList, so this throws for it.
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call, so convertView is never reused.
        View view = inflater.inflate(R.layout.item_panorama_group, parent, false);
        SimpleDraweeView iv = view.findViewById(R.id.iv_panorama_grid_preview);
        ImageView delete = view.findViewById(R.id.iv_panorama_grid_delete);
        TextView name = view.findViewById(R.id.tv_panorama_grid_name);

        if (position <= mList.size() - 1) {
            // A path containing Constants.SITICHING_PANORAMA_PATH is loaded through a file URI
            // built from the package name and the path. Any other item has its small path
            // URL-decoded and loaded under Constants.IMAGE; an exception there is only printed.
            isFromEdit = mList.get(position).getImgPath().contains(Constants.SITICHING_PANORAMA_PATH);
            if(!isFromEdit){
                try {
                    String picUrl = mList.get(position).getImgSmallPath();
                    iv.setImageURI(Uri.parse(Constants.IMAGE +Constants.decodeURL(picUrl)));
                    Log.i("TAG", "getView: "+ Uri.parse(Constants.IMAGE +Constants.decodeURL(picUrl)));
                    name.setText(mList.get(position).getImgName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                String picUrl = mList.get(position).getImgPath();
                iv.setImageURI("file://" + mContext.getPackageName() + "/" + picUrl);
                name.setText(mList.get(position).getImgName());
            }

        } else {
            // The extra cell hides the delete button and the name, keeping only the preview.
            delete.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
        }
        // Removes the item at the bind-time position. Each notifyDataSetChanged reruns getView, so
        // positions are captured again after every removal.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

}
