/*
 * Holds the views of one list row for MainListAdapter and looks up a different field group
 * according to the view type given at construction. Tags 24, 25 and 26 each fill their own four
 * fields from the same view ids, while tags 43, 44 and 45 share one group. Fields belonging to
 * other tags stay null, so callers should touch only the group of the tag the holder was built
 * with.
 */
package com.torlemex.mr.jlt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;

public class MainListViewHolder extends RecyclerView.ViewHolder {
    // 首页 , 我发布的信息--item 中的数据元素
    public ImageView iv_item_main_head;
    /**
     * Shared by tags 43 to 45; the avatar field above is looked up only for tag 43.
     */
    public ImageView iv_item_main_commodity;
    public ImageView iv_item_video_play;

    public TextView tv_item_main_title;
    public TextView tv_item_main_username;
    public TextView tv_item_main_follows;

    //首页数据元素
    public ImageView commodityImage;
    public TextView commodityTitle;
    public TextView userName;
    public TextView followCount;

    //发现
    public ImageView DiscoverCommodityImage;
    public TextView DiscoverCommodityTitle;
    public TextView DiscoverUserName;
    public TextView DiscoverFollowCount;

    //更多
    public ImageView followsCommodityImage;
    public TextView followsCommodityTitle;
    public TextView followsUserName;
    public TextView followsFollowCount;

    /**
     * Leaves every field null; only the two-argument constructor looks up views.
     */
    public MainListViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * type must equal the view type the layout was inflated for, so that the ids found match the
     * layout.
     */
    public MainListViewHolder(View itemView, int type) {
        super(itemView);
        initView(itemView, type);
    }

    private void initView(View itemView, int type) {
        // Tags 24 to 26 read the same four ids into separate field groups, so binding code must
        // use the group matching its tag.
        if (type == 24) {   //首页
            commodityImage = itemView.findViewById(R.id.iv_item_main_commodity);
            commodityTitle = itemView.findViewById(R.id.tv_item_main_title);
            userName = itemView.findViewById(R.id.tv_item_main_username);
            followCount = itemView.findViewById(R.id.tv_item_main_follows);
        } else if (type == 25) {
            DiscoverCommodityImage = itemView.findViewById(R.id.iv_item_main_commodity);
            DiscoverCommodityTitle = itemView.findViewById(R.id.tv_item_main_title);
            DiscoverUserName = itemView.findViewById(R.id.tv_item_main_username);
            DiscoverFollowCount = itemView.findViewById(R.id.tv_item_main_follows);
        } else if (type == 26) {
            followsCommodityImage = itemView.findViewById(R.id.iv_item_main_commodity);
            followsCommodityTitle = itemView.findViewById(R.id.tv_item_main_title);
            followsUserName = itemView.findViewById(R.id.tv_item_main_username);
            followsFollowCount = itemView.findViewById(R.id.tv_item_main_follows);
        } else if (type == 43) { // 首页-视频
            iv_item_main_head = itemView.findViewById(R.id.iv_item_main_head);
            iv_item_main_commodity = itemView.findViewById(R.id.iv_item_main_commodity);
            tv_item_main_title = itemView.findViewById(R.id.tv_item_main_title);
            tv_item_main_username = itemView.findViewById(R.id.tv_item_main_username);
            tv_item_main_follows = itemView.findViewById(R.id.tv_item_main_follows);
            iv_item_video_play = itemView.findViewById(R.id.iv_item_video_play);
        } else if (type == 44) {  // 首页(附近)-视频
            iv_item_main_commodity = itemView.findViewById(R.id.iv_item_main_commodity);
            tv_item_main_title = itemView.findViewById(R.id.tv_item_main_title);
            tv_item_main_username = itemView.findViewById(R.id.tv_item_main_username);
            tv_item_main_follows = itemView.findViewById(R.id.tv_item_main_follows);
            iv_item_video_play = itemView.findViewById(R.id.iv_item_video_play);
        } else if (type == 45) {  // 个人中心-我的评价
            iv_item_main_commodity = itemView.findViewById(R.id.iv_item_main_commodity);
            tv_item_main_title = itemView.findViewById(R.id.tv_item_main_title);
            tv_item_main_username = itemView.findViewById(R.id.tv_item_main_username);
            tv_item_main_follows = itemView.findViewById(R.id.tv_item_main_follows);
            iv_item_video_play = itemView.findViewById(R.id.iv_item_video_play);
        }


    }


}
