/*
 * Binds list rows for several screens with one adapter. The row kind comes from a single tag set
 * through setTypeTag, not from the item at each position, so every row in a list has the same
 * kind. Tags 24 to 26 use the commodity layout and tags 43 to 45 use the information layout.
 * onCreateViewHolder picks the layout, MainListViewHolder looks up the matching views, and
 * bindItem casts the element at the position to the bean class for that tag before filling the
 * views. Rows open a detail screen on click, and rows with a like counter toggle it through
 * newPraised once the server answers.
 */
package com.torlemex.mr.jlt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.CommodityCommentDetailActivity;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.InfomationCommentActivity;
import com.torlemex.mr.jlt.activity.VideoPageActivity;
import com.torlemex.mr.jlt.mode.BaseBean;
import com.torlemex.mr.jlt.mode.MainDiscoverBean;
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBeanData;
import com.torlemex.mr.jlt.mode.MainItemBean;
import com.torlemex.mr.jlt.mode.MyReview;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainListAdapter extends RecyclerView.Adapter<MainListViewHolder> {
    /**
     * Used to inflate layouts, to scope Glide loads and to start the detail activities.
     */
    private Activity context;
    /**
     * Raw list whose element class depends on typeTag: ProductsBean for 24 and 26,
     * MainDiscoverInfoBeanData for 43 and 44, and MyReview for 45. A mismatch fails with
     * ClassCastException in bindItem.
     */
    private List data;
    /**
     * Read only by tag 25; setDiscoverData appends to it.
     */
    private List<MainDiscoverBean.DataBean> discoverData;
    /**
     * Zero until setTypeTag is called; getItemViewType hands it back for every position when it is
     * one of the six known tags.
     */
    private int typeTag;
    /**
     * Glide options for a 200 by 200 center-cropped image with a fallback drawable on error or
     * null source. They are applied only to the avatar in tag 43 and to the picture in tag 44.
     */
    private RequestOptions options;

    /**
     * Keeps the given list references, so setData, clearData and setDiscoverData change the
     * caller's lists as well.
     */
    public MainListAdapter(Activity context, List data, List discoverData) {
        this.data = data;
        this.discoverData = discoverData;
        this.context = context;
        options = new RequestOptions().override(200, 200).centerCrop().error(R.mipmap.c_06).fallback(R.mipmap.c_06);
    }

    @Override
    public MainListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        // Tags 24, 25 and 26 share item_main_commodity and tags 43 to 45 share
        // item_main_infomation; the tag is passed on so the holder looks up the right field group.
        if (viewType == 24) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_main_commodity, parent, false);
        } else if (viewType == 25) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_main_commodity, parent, false);
        } else if (viewType == 26) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_main_commodity, parent, false);
        } else if (viewType == 43) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_main_infomation, parent, false);
        } else if (viewType == 44) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_main_infomation, parent, false);
        } else if (viewType == 45) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_main_infomation, parent, false);
        }

        return new MainListViewHolder(inflate, viewType);
    }

    @Override
    public void onBindViewHolder(MainListViewHolder holder, int position) {
        // All binding goes through bindItem, which takes the view type from typeTag again rather
        // than from the holder.
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, so all rows share one view type; any tag other than the six listed
        // maps to 0.
        if (typeTag == 24) {
            return 24;
        } else if (typeTag == 25) {
            return 25;
        } else if (typeTag == 26) {
            return 26;
        } else if (typeTag == 43) {
            return 43;
        } else if (typeTag == 44) {
            return 44;
        } else if (typeTag == 45) {
            return 45;
        }

        return 0;
    }

    /**
     * 为viewHolder元素绑定数据并添加点击事件
     */
    private void bindItem(MainListViewHolder viewHolder, int position) {
        // There is no default branch, so view type 0 binds nothing.
        switch (getItemViewType(position)) {
            case 24:
                // Product row: shows the first review's text and author, or empty text when the
                // review list is null or empty, then the distance string with an address icon.
                final MainItemBean.DataBean.ProductsBean followBean = (MainItemBean.DataBean.ProductsBean) data.get(position);

                Glide.with(context)
                        .load(Constants.IMAGE + followBean.getImage())
                        .into(viewHolder.commodityImage);

                //如果返回的数据没有，设为空, 设置默认值
                if (followBean.getReview() == null || followBean.getReview().size() == 0) {
                    viewHolder.commodityTitle.setText("");
                } else {
                    viewHolder.commodityTitle.setText(followBean.getReview().get(0).getText());
                }

                //如果返回的数据没有，设为空
                String reviews_author = followBean.getReview() == null || followBean.getReview().size() == 0 ? "" : followBean.getReview().get(0).getAuthor();
                viewHolder.userName.setText(reviews_author);

                viewHolder.followCount.setText(followBean.getDistance());
                Drawable addressIcon = context.getResources().getDrawable(R.mipmap.icon_address);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
                // given its minimum size here.
                addressIcon.setBounds(0, 0, addressIcon.getMinimumWidth(), addressIcon.getMinimumHeight());
                viewHolder.followCount.setCompoundDrawablePadding(20);
                viewHolder.followCount.setCompoundDrawables(addressIcon, null, null, null);

                viewHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, CommodityCommentDetailActivity.class);
                    // The extra key is upper case here, while tags 25 and 26 use lower-case
                    // product_id for a different activity.
                    intent.putExtra("PRODUCT_ID", followBean.getProduct_id());
                    context.startActivity(intent);
                });
                break;

            case 25:
                // Reads discoverData, not data, at the same position.
                MainDiscoverBean.DataBean discoverBean = discoverData.get(position);

                //图片为空的时候处理
                Glide.with(context)
                        .load(discoverBean.getThumb() == null ? "" : Constants.IMAGE + discoverBean.getThumb())
                        .into(viewHolder.DiscoverCommodityImage);

                viewHolder.DiscoverCommodityTitle.setText(discoverBean.getName());
                // Shows the special price unless it is the string "false" or "0.00", in which case
                // the regular price is shown. For example, special "0.00" with price "59.00" shows
                // "59.00", and special "45.00" shows "45.00". getSpecial must not be null here.
                String discountPrice = discoverBean.getSpecial().equals("false") || discoverBean.getSpecial().equals("0.00") ? discoverBean.getPrice() : discoverBean.getSpecial();
                viewHolder.DiscoverUserName.setText(discountPrice);
                // Cleared on each bind because holders are reused across rows.
                viewHolder.DiscoverFollowCount.setText("");

                viewHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("product_id", discoverBean.getProduct_id());
                    context.startActivity(intent);
                });
                break;

            case 26:
                final MainItemBean.DataBean.ProductsBean moreBean = (MainItemBean.DataBean.ProductsBean) data.get(position);

                //图片为空的时候处理
                Glide.with(context)
                        .load(moreBean.getImage() == null ? "" : Constants.IMAGE + moreBean.getImage())
                        .into(viewHolder.followsCommodityImage);

                viewHolder.followsCommodityTitle.setText(moreBean.getName());
                // Same price rule as tag 25.
                String morePrice = moreBean.getSpecial().equals("false") || moreBean.getSpecial().equals("0.00") ? moreBean.getPrice() : moreBean.getSpecial();
                viewHolder.followsUserName.setText(morePrice);
                viewHolder.followsFollowCount.setText("");

                viewHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("product_id", moreBean.getProduct_id());
                    context.startActivity(intent);
                });

                break;

            case 43:  //首页
                // Information row: avatar, cover, title, like count and author. A non-zero
                // getImage_format shows the play icon and also makes a click open the video screen
                // instead of the comment screen.
                MainDiscoverInfoBeanData mainBean = (MainDiscoverInfoBeanData) data.get(position);
                Glide.with(context)
                        .load(mainBean.getAuthor_image() == null ? "" : Constants.IMAGE + mainBean.getAuthor_image())
                        .apply(options)
                        .into(viewHolder.iv_item_main_head);
                Glide.with(context)
                        .load(mainBean.getImage() != null ? Constants.IMAGE + mainBean.getImage() : "")
                        .into(viewHolder.iv_item_main_commodity);
                viewHolder.tv_item_main_title.setText(mainBean.getTitle());
                viewHolder.tv_item_main_follows.setText(mainBean.getPraised());
                viewHolder.tv_item_main_username.setText(mainBean.getAuthor());
                viewHolder.iv_item_video_play.setVisibility(mainBean.getImage_format() == 0 ? View.GONE : View.VISIBLE);
                // The selected state records whether the current user has liked the item;
                // newPraised reads it to decide whether to add or subtract one.
                viewHolder.tv_item_main_follows.setSelected(mainBean.getIspraised() != 0);
                // Passes the holder rather than the position, so the response updates whatever row
                // the holder shows when the reply arrives.
                viewHolder.tv_item_main_follows.setOnClickListener(v -> newPraised(mainBean.getReview_id(), viewHolder));

                viewHolder.itemView.setOnClickListener(v -> {
                    if (mainBean.getImage_format()==0) {     //资讯详情

                        Intent intent = new Intent(context, InfomationCommentActivity.class);
                        intent.putExtra("review_id", mainBean.getReview_id());
                        context.startActivity(intent);
                    } else {       //跳转视频界面
                        Intent intent = new Intent(context, VideoPageActivity.class);
                        intent.putExtra("review_id", mainBean.getReview_id());
                        context.startActivity(intent);
                    }
                });

                break;

            case 44: // 附近
                MainDiscoverInfoBeanData mainNearBean = (MainDiscoverInfoBeanData) data.get(position);

                // The distance must parse as a whole number of meters, otherwise
                // NumberFormatException is thrown. Values above 1000 are shown in kilometres with
                // two decimals: 1500 gives "1.50km", while 1000 gives "1000m".
                int distance = Integer.parseInt(mainNearBean.getDistance());
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                viewHolder.tv_item_main_follows.setText(distance > 1000 ? decimalFormat.format(distance / 1000.0) + "km" : distance + "m");
                Drawable discoverDrawable2 = context.getResources().getDrawable(R.mipmap.icon_address);
                // The icon is drawn at half its minimum size, unlike the full-size icon in tag 24.
                discoverDrawable2.setBounds(0, 0, discoverDrawable2.getMinimumWidth() / 2, discoverDrawable2.getMinimumHeight() / 2);
                viewHolder.tv_item_main_follows.setCompoundDrawables(discoverDrawable2, null, null, null);
                viewHolder.tv_item_main_follows.setCompoundDrawablePadding(4);

                Glide.with(context)
                        .load(mainNearBean.getImage() != null ? Constants.IMAGE + mainNearBean.getImage() : "")
                        .apply(options)
                        .into(viewHolder.iv_item_main_commodity);
                viewHolder.tv_item_main_title.setText(mainNearBean.getTitle());
                viewHolder.iv_item_video_play.setVisibility(mainNearBean.getImage_format() == 0 ? View.GONE : View.VISIBLE);
                viewHolder.tv_item_main_username.setText(mainNearBean.getAuthor());
                viewHolder.itemView.setOnClickListener(v -> {
                    if (mainNearBean.getImage_format() == 0) {     //资讯详情
                        Intent intent = new Intent(context, InfomationCommentActivity.class);
                        intent.putExtra("review_id", mainNearBean.getReview_id());
                        context.startActivity(intent);
                    } else {       //跳转视频界面
                        Intent intent = new Intent(context, VideoPageActivity.class);
                        intent.putExtra("review_id", mainNearBean.getReview_id());
                        context.startActivity(intent);
                    }
                });

                break;

            case 45:  // 个人中心中的-我的评价
                // My-reviews row: the same fields as tag 43 without the avatar, and liking works
                // the same way.
                MyReview reviewBean = (MyReview) data.get(position);
                Glide.with(context)
                        .load(reviewBean.getImage() != null ? Constants.IMAGE + reviewBean.getImage() : "")
                        .into(viewHolder.iv_item_main_commodity);
                viewHolder.tv_item_main_title.setText(reviewBean.getTitle());
                viewHolder.tv_item_main_follows.setText(reviewBean.getPraised());
                viewHolder.tv_item_main_username.setText(reviewBean.getAuthor());
                viewHolder.tv_item_main_follows.setSelected(reviewBean.getIspraised() != 0);
                viewHolder.tv_item_main_follows.setOnClickListener(v -> newPraised(reviewBean.getReview_id(), viewHolder));

                viewHolder.iv_item_video_play.setVisibility(reviewBean.getImage_format() == 0 ? View.GONE : View.VISIBLE);
                viewHolder.itemView.setOnClickListener(v -> {
                    if (reviewBean.getImage_format() == 0) {     //资讯详情
                        Intent intent = new Intent(context, InfomationCommentActivity.class);
                        intent.putExtra("review_id", reviewBean.getReview_id());
                        context.startActivity(intent);
                    } else {       //跳转视频界面
                        Intent intent = new Intent(context, VideoPageActivity.class);
                        intent.putExtra("review_id", reviewBean.getReview_id());
                        context.startActivity(intent);
                    }
                });

                break;

        }


    }

    @Override
    public int getItemCount() {

        // data takes priority; discoverData is counted only when data is null.
        if (data != null) {
            return data.size();
        }

        if (discoverData != null) {
            return discoverData.size();
        }

        return 0;
    }

    /**
     * Should be set before the list is shown, since it decides the layout, the field group, and
     * which list and bean class bindItem reads.
     */
    public void setTypeTag(int tag) {
        this.typeTag = tag;
    }

    /**
     * Appends rather than replaces and does not notify the view; call clearData first for a fresh
     * list and notify afterwards.
     */
    public void setData(List data) {
        this.data.addAll(data);
    }

    /**
     * Does not notify the view either.
     */
    public void clearData() {
        if (data.size() > 0) {
            data.clear();
        }
    }

    /**
     * Appends, then redraws the whole list.
     */
    public void setDiscoverData(List discoverData) {
        this.discoverData.addAll(discoverData);
        notifyDataSetChanged();
    }

    private void addZan(MainItemBean.DataBean.ProductsBean data, TextView v, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", data.getProduct_id());
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.PRAISED), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                BaseBean baseBean = XLHApplication.getInstance().getGson().fromJson(s, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    v.setText("123");
                }
            }
        }, map);

    }

    /**
     * Posts the review id to the like endpoint. When the reply's code is 0, it flips the counter
     * locally instead of reloading: a selected counter is unselected and decreased by one,
     * otherwise it is increased and selected, so "12" unselected becomes "13" selected. Any other
     * code shows the server message as a toast, and the onError callback does nothing.
     */
    private void newPraised(String review_id, final MainListViewHolder holder) {
        Map<String, String> map = new HashMap<>();
        map.put("review_id", review_id);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_PRAISED), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                BaseBean baseBean = XLHApplication.getInstance().getGson().fromJson(s, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    // The counter text must be a plain integer, as set from getPraised, or
                    // parseInt throws.
                    int i = Integer.parseInt(holder.tv_item_main_follows.getText().toString());
                    if (holder.tv_item_main_follows.isSelected()) {
                        holder.tv_item_main_follows.setSelected(false);
                        holder.tv_item_main_follows.setText(i - 1 + "");
                    } else {
                        holder.tv_item_main_follows.setText(i + 1 + "");
                        holder.tv_item_main_follows.setSelected(true);
                    }
                } else {
                    MyToast.showTextToast(context, baseBean.getMsg());
                }
            }
        }, map);

    }

}
