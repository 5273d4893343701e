/*
 * Binds the subviews of many list row layouts to one RecyclerView holder, so a single adapter can
 * serve home goods, stores, categories, addresses, messages, orders, offers, shop lists, comments,
 * coupons and city rows. The adapter passes a numeric view type to the two-argument constructor,
 * which hands the inflated row to initView. initView looks up only the ids that belong to that
 * type and leaves every other field null. The caller must read only the fields that match the type
 * it passed. The one-argument constructor binds nothing at all.
 */
package com.torlemex.mr.jlt.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;

/**
 * One holder class covers every row layout, so most fields are null for any given instance; the
 * comment above each group names the screen, and the numeric type that fills it is chosen in
 * initView.
 */
public class MainRecycleAdapterHolder extends RecyclerView.ViewHolder{

    /**
     * Filled only for view type 3, the top part of the category screen, together with bg_ll.
     */
    public TextView classifyName;
    public SimpleDraweeView classifyImage;
    /**
     * Filled only for view type 7, the third-level category rows.
     */
    public TextView three_classify_name;
    public SimpleDraweeView three_classify_image;
    /**
     * Row container for view type 3, used as the click target.
     */
    public LinearLayout bg_ll;//recycleview的点击事件
    /**
     * Row container for view type 6, bound alongside classify_second_item_tv.
     */
    public LinearLayout recycle_item_bg_ll;//recycleview的点击事件
    public TextView classify_second_item_tv;//二级分类

    /**
     * This home goods group is filled for view types 1, 22 and 333, which all look up the same
     * ids.
     */
    public ImageView mainItemCollection;
    public TextView mainItemName;
    public TextView mainItemBrandName;
    public TextView nowPrice;
    /**
     * Gets the strike-through paint flag when it is bound, so the adapter only needs to set its
     * text.
     */
    public TextView originalPrice;// 原价
    public SimpleDraweeView mainGoodsImage;

    //订单界面
    public TextView store_name_tv;
    /**
     * Together with store_name_tv above, this group is filled identically for view types 8, 9 and
     * 29.
     */
    public TextView goods_name_id;
    public TextView goods_price_id;
    public TextView buy_again_id;
    /**
     * Bound to R.id.iv_delete_order, whose name differs from this field's.
     */
    public ImageView delete_order;
    public SimpleDraweeView goods_image_id;
    public TextView state_tv;

    //附近店铺
    public SimpleDraweeView store_goods_image;
    /**
     * Filled only for view type 2, together with store_goods_image above.
     */
    public TextView store_name;
    public ImageView panorama_iv;
    public TextView shore_address;
    public TextView store_location;

    //编辑地址
    public TextView name_item_id;
    /**
     * Filled for view type 11, together with name_item_id above; set_default_id, del_id and
     * edit_id are the per-address action views.
     */
    public TextView phone_id_item;
    public TextView address_detail_id_item;
    public TextView set_default_id;
    public TextView del_id;
    public TextView edit_id;
    public TextView tv_address_change;

    //消息
    public TextView time_message;
    /**
     * Filled for view type 15, together with time_message above.
     */
    public TextView content_message;
    public SimpleDraweeView image_message;
    public TextView title_message;

    //AR拍照
    public TextView goods_name_tv;
    /**
     * Filled for view type 17, together with goods_name_tv above; ar_yuanjia_price_id is given a
     * strike-through there.
     */
    public LinearLayout ar_good_pic_bg_ll;
    public SimpleDraweeView ar_good_pic;
    public LinearLayout ar_sencond_bg_id_ll;
    public TextView num_id_tv;
    public RelativeLayout ar_first_bg_id_ll;
    public TextView ar_yuanjia_price_id;
    public TextView ar_now_price_id;

    //AR全景图列表 AR作品云端上获取的图片
    public ImageView iv_panorama_draft_preview;
    /**
     * Filled for view type 19, together with iv_panorama_draft_preview above; the layout ids carry
     * an extra item_ segment.
     */
    public TextView tv_panorama_draft_name;
    //AR作品
    public ImageView iv_take_photo_view;
    /**
     * Together with the next two fields, this is filled for view type 21; iv_take_photo_view above
     * is the only view bound for type 20.
     */
    public SimpleDraweeView iv_media_report_img;
    public TextView tv_media_report_title;
    public TextView tv_media_report_time;
    /**
     * Filled for view type 23, together with the next field.
     */
    public SimpleDraweeView iv_case_appreciation_img;
    public TextView tv_case_appreciation_title;
    //获取到的AR全景图列表
    public SimpleDraweeView iv_panorama_works_preview;
    public TextView tv_panorama_works_name;
    public TextView tv_panorama_works_address;
    public TextView tv_panorama_works_description;
    public TextView tv_panorama_works_roomType;
    public TextView tv_item_panorama_works_edit;
    //装修与你报价列表
    public TextView tv_offer_content;
    /**
     * The three offer fields, starting with tv_offer_content above, are filled the same way for
     * view types 27, 28, 30 and 34; tv_offer_take is bound to the id tv_item_offer_receive.
     */
    public TextView tv_offer_date;
    public TextView tv_offer_take;
    //商家版发现
    public SimpleDraweeView sdv_group_buy_head;
    /**
     * Filled for view type 33, together with sdv_group_buy_head above, which is bound to the id
     * iv_user_img.
     */
    public TextView tv_group_buy_userName;
    public TextView tv_group_buy_count;
    public TextView tv_group_buy_join;
    //商家版全景看图列表
    public ImageView iv_shop_item_image;
    /**
     * Filled for view type 31, together with iv_shop_item_image above.
     */
    public ImageView iv_shop_item_user;
    public TextView tv_shop_item_price;
    public TextView tv_shop_item_name;
    //商家版图片列表
    public ImageView iv_shop_item_fragment_image;
    /**
     * Filled for view type 32, together with iv_shop_item_fragment_image above.
     */
    public TextView tv_shop_item_fragment_tuanCount;
    public TextView tv_shop_item_fragment_price;
    public TextView tv_shop_item_fragment_name;
    //shopActivity条目
    public ImageView jg_iv_conv_list_head; //消息会话列表头像
    /**
     * Filled for view type 35, together with jg_iv_conv_list_head above.
     */
    public TextView jg_tv_conv_new_msg_number; //消息会话未读消息条目
    public TextView jg_tv_conv_name; //消息会话名称
    public TextView jg_tv_conv_date; //消息会话时间
    public TextView jg_tv_conv_content; //消息会话信息
    //收藏历史记录
    public ImageView iv_historyRecord_head;
    /**
     * Filled for view type 36, together with iv_historyRecord_head above.
     */
    public TextView tv_historyRecord_name;
    //评论
    public ImageView iv_comments_head;
    /**
     * Filled for view type 37, together with iv_comments_head above; iv_comments_images below
     * belongs to view type 38.
     */
    public TextView tv_comments_content;
    public TextView tv_comments_user;
    /**
     * A nested list inside a comment row; iv_comments_images is bound in the rows of the separate
     * view type 38.
     */
    public RecyclerView rv_comments_image;
    public ImageView iv_comments_images;
    //订单
    public TextView tv_item_order_shopName;
    /**
     * The whole order group down to tv_order_item_pay is filled only for view type 39, one view
     * per possible order action.
     */
    public TextView tv_item_order_status;
    public ImageView iv_item_order_commodityImg;
    public TextView tv_item_order_commodityName;
    public TextView tv_item_order_price;
    public TextView tv_item_order_count;
    public TextView tv_order_item_cancel;
    public TextView tv_order_item_again;
    public TextView tv_order_item_refund;
    public TextView tv_order_item_confirm_receipt;
    public TextView tv_order_item_AfterSales;//再次申请售后
    public TextView tv_order_item_evaluation;//评价
    public TextView tv_order_item_cancelApply;//取消申请
    public TextView tv_order_item_afterDetails;//售后详情
    public TextView tv_order_item_moneyTo;//退款
    public TextView tv_order_item_ApplyJLT;//申请介入
    public TextView tv_order_item_delete;//删除
    public TextView tv_order_item_pay;//支付
    //优惠券
    TextView tv_itemcoupon_name,tv_itemcoupon_time;
    /**
     * The coupon fields, starting with the line above, have package access rather than public, so
     * only classes in this package can read them; they are filled for view types 40 and 41.
     */
    TextView tv_itemcoupon_price,tv_itemcoupon_type;
    ImageView iv_itemcoupon_type;
    //选择、切换定位、显示的城市
    TextView tv_position_name;

    /**
     * Calls only the superclass, so every field here stays null; a caller using this constructor
     * has to find its own views through itemView.
     */
    public MainRecycleAdapterHolder(View itemView) {
        super(itemView);
    }

    /**
     * super must run first so that itemView is set before initView searches the same view.
     */
    public MainRecycleAdapterHolder(View inflate, int itemType) {
        super(inflate);
        initView(inflate,itemType);
    }

    /**
     * A single if-else chain, so at most one branch runs per holder. A type with no branch, such
     * as 4 or 10, leaves all fields null. Type 18 matches a branch that binds nothing. For
     * example, type 22 takes the first branch and fills the six home goods fields.
     */
    private void initView( View convertView,int viewType) {
        // Types 1 and 22 share this branch because the condition tests both.
        if (viewType == 1||viewType==22) {//首页的界面
            mainItemCollection = convertView.findViewById(R.id.item_main_collection);
            mainItemName = convertView.findViewById(R.id.main_goods_name);
            mainItemBrandName = convertView.findViewById(R.id.main_item_brand_name);
            nowPrice = convertView.findViewById(R.id.main_now_price);
            originalPrice = convertView.findViewById(R.id.main_original_price);
            // 添加删除线
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mainGoodsImage = convertView.findViewById(R.id.main_goods_image);

        }else if (viewType==333){
            mainItemCollection = convertView.findViewById(R.id.item_main_collection);
            mainItemName = convertView.findViewById(R.id.main_goods_name);
            mainItemBrandName = convertView.findViewById(R.id.main_item_brand_name);
            nowPrice = convertView.findViewById(R.id.main_now_price);
            originalPrice = convertView.findViewById(R.id.main_original_price);
            // 添加删除线
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mainGoodsImage = convertView.findViewById(R.id.main_goods_image);
        }else if (viewType ==2){//附近店铺
            // Store rows for view type 2; panorama_iv is the panorama icon.
            store_goods_image = convertView.findViewById(R.id.store_goods_image);
            store_name = convertView.findViewById(R.id.store_name);
            panorama_iv = convertView.findViewById(R.id.panorama_iv);//全景图标
            shore_address = convertView.findViewById(R.id.shore_address);
            store_location = convertView.findViewById(R.id.store_location);
        }else if (viewType == 3) {//总共分类的上部分的界面设置
            // Category header cells for view type 3.
            classifyName = convertView.findViewById(R.id.classify_name);
            classifyImage = convertView.findViewById(R.id.classify_image);
            bg_ll = convertView.findViewById(R.id.bg_ll);
        }else if (viewType == 11){
            // Address rows for view type 11.
            name_item_id = convertView.findViewById(R.id.name_item_id);
            phone_id_item = convertView.findViewById(R.id.phone_id_item);
            address_detail_id_item = convertView.findViewById(R.id.address_detail_id_item);
            //将该收货地址前面设置默认
            set_default_id = convertView.findViewById(R.id.set_default_id);
            //删除该收货地址
            del_id = convertView.findViewById(R.id.del_id);
            //编辑该收货地址
            edit_id = convertView.findViewById(R.id.edit_id);
            tv_address_change = convertView.findViewById(R.id.tv_address_change);
        }else if (viewType == 6){//二级分类
            // Second-level category rows for view type 6.
            classify_second_item_tv = convertView.findViewById(R.id.classify_second_item_tv);
            recycle_item_bg_ll = convertView.findViewById(R.id.recycle_item_bg_ll);
        }else if (viewType == 7){//三级分类
            // Third-level category rows for view type 7.
            three_classify_image = convertView.findViewById(R.id.three_classify_image);
            three_classify_name = convertView.findViewById(R.id.three_classify_name);
        }else if (viewType == 8){//待支付订单
            // Pending-payment orders for view type 8; the type 29 and type 9 branches below bind
            // the same seven ids.
            store_name_tv = convertView.findViewById(R.id.store_name_tv);
            goods_name_id = convertView.findViewById(R.id.goods_name_id);
            goods_price_id = convertView.findViewById(R.id.goods_price_id);
            buy_again_id = convertView.findViewById(R.id.buy_again_id);
            delete_order = convertView.findViewById(R.id.iv_delete_order);
            goods_image_id = convertView.findViewById(R.id.goods_image_id);
            state_tv = convertView.findViewById(R.id.state_tv);
        }else if (viewType == 29){//已完成订单
            // Completed orders for view type 29, the same lookups as type 8.
            store_name_tv = convertView.findViewById(R.id.store_name_tv);
            goods_name_id = convertView.findViewById(R.id.goods_name_id);
            goods_price_id = convertView.findViewById(R.id.goods_price_id);
            buy_again_id = convertView.findViewById(R.id.buy_again_id);
            delete_order = convertView.findViewById(R.id.iv_delete_order);
            goods_image_id = convertView.findViewById(R.id.goods_image_id);
            state_tv = convertView.findViewById(R.id.state_tv);
        }else if (viewType == 9){//售后
            // After-sales rows for view type 9, the same lookups as type 8.
            store_name_tv = convertView.findViewById(R.id.store_name_tv);
            goods_name_id = convertView.findViewById(R.id.goods_name_id);
            goods_price_id = convertView.findViewById(R.id.goods_price_id);
            buy_again_id = convertView.findViewById(R.id.buy_again_id);
            delete_order = convertView.findViewById(R.id.iv_delete_order);
            goods_image_id = convertView.findViewById(R.id.goods_image_id);
            state_tv = convertView.findViewById(R.id.state_tv);
        }else if (viewType == 15){//我的消息
            // Message rows for view type 15.
            time_message = convertView.findViewById(R.id.time_message);
            content_message = convertView.findViewById(R.id.content_message);
            image_message = convertView.findViewById(R.id.image_message);
            title_message = convertView.findViewById(R.id.title_message);
        }else if (viewType == 17){//AR拍照
            // AR photo rows for view type 17.
            goods_name_tv = convertView.findViewById(R.id.goods_name_tv);
            ar_good_pic_bg_ll = convertView.findViewById(R.id.ar_good_pic_bg_ll);
            ar_sencond_bg_id_ll = convertView.findViewById(R.id.ar_sencond_bg_id_ll);
            ar_good_pic = convertView.findViewById(R.id.ar_good_pic);
            num_id_tv = convertView.findViewById(R.id.num_id_tv);
            ar_first_bg_id_ll = convertView.findViewById(R.id.ar_first_bg_id_ll);
            ar_yuanjia_price_id = convertView.findViewById(R.id.ar_yuanjia_price_id);
            // The original price is struck through as soon as it is found, matching the home goods
            // branch.
            ar_yuanjia_price_id.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ar_now_price_id = convertView.findViewById(R.id.ar_now_price_id);
        }else if (viewType == 18){

        }else if (viewType == 19){
            // Panorama draft rows for view type 19.
            iv_panorama_draft_preview = convertView.findViewById(R.id.iv_item_panorama_draft_preview);
            tv_panorama_draft_name = convertView.findViewById(R.id.tv_item_panorama_draft_name);
        }else if (viewType == 20){
            // View type 20 binds only this image.
            iv_take_photo_view = convertView.findViewById(R.id.iv_item_take_photo_view);
        }else if (viewType == 21){
            // Media report rows for view type 21.
            iv_media_report_img = convertView.findViewById(R.id.iv_media_report_img);
            tv_media_report_title = convertView.findViewById(R.id.tv_media_report_title);
            tv_media_report_time = convertView.findViewById(R.id.tv_media_report_time);
        }else if (viewType == 23){
            // Case appreciation rows for view type 23.
            iv_case_appreciation_img = convertView.findViewById(R.id.iv_case_appreciation_img);
            tv_case_appreciation_title = convertView.findViewById(R.id.tv_case_appreciation_title);
        }else if (viewType == 27){
            // Types 27, 28, 30 and 34 each run these same three lookups in separate branches.
            tv_offer_content = convertView.findViewById(R.id.tv_item_offer_content);
            tv_offer_date = convertView.findViewById(R.id.tv_item_offer_date);
            tv_offer_take = convertView.findViewById(R.id.tv_item_offer_receive);
        }else if (viewType == 28){
            tv_offer_content = convertView.findViewById(R.id.tv_item_offer_content);
            tv_offer_date = convertView.findViewById(R.id.tv_item_offer_date);
            tv_offer_take = convertView.findViewById(R.id.tv_item_offer_receive);
        }else if (viewType == 34){
            tv_offer_content = convertView.findViewById(R.id.tv_item_offer_content);
            tv_offer_date = convertView.findViewById(R.id.tv_item_offer_date);
            tv_offer_take = convertView.findViewById(R.id.tv_item_offer_receive);
        }else if (viewType == 30){//装修人报价
            tv_offer_content = convertView.findViewById(R.id.tv_item_offer_content);
            tv_offer_date = convertView.findViewById(R.id.tv_item_offer_date);
            tv_offer_take = convertView.findViewById(R.id.tv_item_offer_receive);
        }else if (viewType == 31){//商家版全景看图列表
            // Panorama list rows for the shop version, view type 31.
            iv_shop_item_image = convertView.findViewById(R.id.iv_item_shop_image);
            iv_shop_item_user = convertView.findViewById(R.id.iv_shop_item_userImage);
            tv_shop_item_price = convertView.findViewById(R.id.tv_shop_item_price);
            tv_shop_item_name = convertView.findViewById(R.id.tv_shop_item_name);
        }else if (viewType == 32){//商家版图片列表
            // Image list rows for the shop version, view type 32.
            iv_shop_item_fragment_image = convertView.findViewById(R.id.iv_item_shop_commodity);
            tv_shop_item_fragment_tuanCount = convertView.findViewById(R.id.tv_item_shop_tuanCount);
            tv_shop_item_fragment_price = convertView.findViewById(R.id.tv_item_shop_price);
            tv_shop_item_fragment_name = convertView.findViewById(R.id.tv_item_shop_title);
        }else if (viewType == 33){//商家版发现
            // Group-buy rows for the shop version's discover screen, view type 33.
            sdv_group_buy_head = convertView.findViewById(R.id.iv_user_img);
            tv_group_buy_userName = convertView.findViewById(R.id.tv_group_buy_user_name);
            tv_group_buy_count = convertView.findViewById(R.id.tv_group_count);
            tv_group_buy_join = convertView.findViewById(R.id.tv_go_group_buy);
        }else if (viewType == 35){//shopActivity条目
            // Conversation rows for view type 35.
            jg_iv_conv_list_head = convertView.findViewById(R.id.msg_item_head_icon); //消息会话列表头像
            jg_tv_conv_new_msg_number = convertView.findViewById(R.id.new_msg_number); //消息会话未读消息条目
            jg_tv_conv_name = convertView.findViewById(R.id.conv_item_name); //消息会话名称
            jg_tv_conv_date = convertView.findViewById(R.id.msg_item_date); //消息会话时间
            jg_tv_conv_content = convertView.findViewById(R.id.msg_item_content); //消息会话信息
        }else if (viewType == 36){//收藏历史记录
            // Favourites and history rows for view type 36.
            iv_historyRecord_head = convertView.findViewById(R.id.iv_historyRecord_head);
            tv_historyRecord_name = convertView.findViewById(R.id.tv_historyRecord_name);
        }else if (viewType == 37){//评论
            // Comment rows for view type 37; the nested list is found here, but its adapter is set
            // elsewhere.
            iv_comments_head = convertView.findViewById(R.id.iv_item_comments_head);
            tv_comments_user = convertView.findViewById(R.id.tv_item_comments_user);
            tv_comments_content = convertView.findViewById(R.id.tv_item_comments);
            rv_comments_image = convertView.findViewById(R.id.rv_item_comments);
        }else if (viewType == 38){//评论
            // Single comment-image cells for view type 38.
            iv_comments_images = convertView.findViewById(R.id.iv_item_comments_images);
        }else if (viewType == 39){//订单
            // Order rows for view type 39, which bind every action button of the row.
            tv_item_order_shopName = convertView.findViewById(R.id.tv_item_order_shopName);
            tv_item_order_status = convertView.findViewById(R.id.tv_item_order_status);
            iv_item_order_commodityImg = convertView.findViewById(R.id.iv_item_order_commodityImg);
            tv_item_order_commodityName = convertView.findViewById(R.id.tv_item_order_commodityName);
            tv_item_order_price = convertView.findViewById(R.id.tv_item_order_price);
            tv_item_order_count = convertView.findViewById(R.id.tv_item_order_count);
            tv_order_item_cancel = convertView.findViewById(R.id.tv_order_item_cancel);
            tv_order_item_again = convertView.findViewById(R.id.tv_order_item_again);
            tv_order_item_refund = convertView.findViewById(R.id.tv_order_item_refund);
            tv_order_item_confirm_receipt = convertView.findViewById(R.id.tv_order_item_confirm_receipt);
            tv_order_item_AfterSales = convertView.findViewById(R.id.tv_order_item_AfterSales);
            tv_order_item_evaluation = convertView.findViewById(R.id.tv_order_item_evaluation);
            tv_order_item_cancelApply = convertView.findViewById(R.id.tv_order_item_cancelApply);
            tv_order_item_afterDetails = convertView.findViewById(R.id.tv_order_item_afterDetails);
            tv_order_item_moneyTo = convertView.findViewById(R.id.tv_order_item_moneyTo);
            tv_order_item_ApplyJLT = convertView.findViewById(R.id.tv_order_item_ApplyJLT);
            tv_order_item_delete = convertView.findViewById(R.id.tv_order_item_delete);
            tv_order_item_pay = convertView.findViewById(R.id.tv_order_item_pay);
        }else if (viewType==40){//优惠券
            // Coupon rows for view type 40; the type 41 branch repeats these five lookups.
            tv_itemcoupon_name=convertView.findViewById(R.id.tv_itemcoupon_name);
            tv_itemcoupon_time=convertView.findViewById(R.id.tv_itemcoupon_time);
            tv_itemcoupon_price=convertView.findViewById(R.id.tv_itemcoupon_price);
            tv_itemcoupon_type=convertView.findViewById(R.id.tv_itemcoupon_type);
            iv_itemcoupon_type=convertView.findViewById(R.id.iv_itemcoupon_type);
        }
        else if (viewType==41){//优惠券
            // Coupon rows for view type 41, identical to type 40.
            tv_itemcoupon_name=convertView.findViewById(R.id.tv_itemcoupon_name);
            tv_itemcoupon_time=convertView.findViewById(R.id.tv_itemcoupon_time);
            tv_itemcoupon_price=convertView.findViewById(R.id.tv_itemcoupon_price);
            tv_itemcoupon_type=convertView.findViewById(R.id.tv_itemcoupon_type);
            iv_itemcoupon_type=convertView.findViewById(R.id.iv_itemcoupon_type);
        }else if (viewType == 42){
            //选择、切换定位显示的城市
            tv_position_name=convertView.findViewById(R.id.tv_position_name);
        }
    }
}
