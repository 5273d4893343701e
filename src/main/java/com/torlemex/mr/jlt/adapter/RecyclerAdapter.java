/*
 * Adapts one list to RecyclerView for whichever screen created it, and covers many unrelated
 * screens: goods, stores, categories, orders, coupons, addresses, chats, comments and more. The
 * caller picks the screen with setTypeTag; getItemViewType returns that tag for every position,
 * onCreateViewHolder inflates the matching layout, and bindItem casts each element to the bean
 * class that tag expects. Row taps mostly start other activities. Some taps post to the server
 * through OkHttpClientManager and act in the reply: deletes edit the shared list in place, while
 * status changes ask the host to reload through UpdataOrderLIstInterface. Paying runs through a
 * chain: SelectPayDialog fills payment, goPlay fills payMethods, then alipay or wechatPay hand off
 * to the payment SDK, and the Alipay result comes back through mHandler.
 */
package com.torlemex.mr.jlt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.BaseActivity;
import com.torlemex.mr.jlt.activity.ChatActivity;
import com.torlemex.mr.jlt.activity.CreatePanoramaGroupActivity;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.LoginActivity;
import com.torlemex.mr.jlt.activity.MediaReportDetailActivity;
import com.torlemex.mr.jlt.activity.NewBuildAddressActivity;
import com.torlemex.mr.jlt.activity.PlaceOrderActivity;
import com.torlemex.mr.jlt.activity.PlayerActivity;
import com.torlemex.mr.jlt.activity.ReleaseActivity;
import com.torlemex.mr.jlt.activity.SeizeSeatGoodsActivity;
import com.torlemex.mr.jlt.activity.SelectGoodsClassifyActivity;
import com.torlemex.mr.jlt.activity.ShopActivity;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.activity.goods.GoodsDetailMode;
import com.torlemex.mr.jlt.activity.goods.GoodsMode;
import com.torlemex.mr.jlt.activity.order.MoneyGoActivity;
import com.torlemex.mr.jlt.activity.order.OrderDetailActivity;
import com.torlemex.mr.jlt.activity.order.OrderReturnActivity;
import com.torlemex.mr.jlt.activity.order.OrderWaitPayActivity;
import com.torlemex.mr.jlt.activity.order.RequestARefundActivity;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.dialog.ApplyJLTDialog;
import com.torlemex.mr.jlt.dialog.SelectPayDialog;
import com.torlemex.mr.jlt.inter.SelectPayInterface;
import com.torlemex.mr.jlt.inter.UpdataOrderLIstInterface;
import com.torlemex.mr.jlt.inter.UserOfferCallBack;
import com.torlemex.mr.jlt.mode.AddressListMode;
import com.torlemex.mr.jlt.mode.BaseBean;
import com.torlemex.mr.jlt.mode.CaseAppreciationBean;
import com.torlemex.mr.jlt.mode.ClassifyMode;
import com.torlemex.mr.jlt.mode.CodeMessage;
import com.torlemex.mr.jlt.mode.CollectionBean;
import com.torlemex.mr.jlt.mode.CommentsData;
import com.torlemex.mr.jlt.mode.CommentsImages;
import com.torlemex.mr.jlt.mode.CouponBean;
import com.torlemex.mr.jlt.mode.DataHistoryRecordBeanData;
import com.torlemex.mr.jlt.mode.MediaReportBean;
import com.torlemex.mr.jlt.mode.MyCouponListBean;
import com.torlemex.mr.jlt.mode.OrderListMode;
import com.torlemex.mr.jlt.mode.PanoramaDraftDetailBean;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkDetails;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;
import com.torlemex.mr.jlt.mode.PayMethods;
import com.torlemex.mr.jlt.mode.PayResult;
import com.torlemex.mr.jlt.mode.ProductsMode;
import com.torlemex.mr.jlt.mode.SeizeSeatMode;
import com.torlemex.mr.jlt.mode.ShopBean;
import com.torlemex.mr.jlt.mode.ShopFragmentListBean;
import com.torlemex.mr.jlt.mode.StoreMode;
import com.torlemex.mr.jlt.push.MessageReceivedMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.FormatSize;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one list whose element class depends on typeTag, so the tag must match the list before the
 * RecyclerView lays out. The adapter only reads the activity it is given and the application-wide
 * singletons; it owns no other lifecycle state.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<MainRecycleAdapterHolder> implements View.OnClickListener {
    // 是否是 退款订单 true退款订单，否则正常订单
    private boolean isRetuenOrder = false;

    /**
     * The flag is read only by the row click of type 39. When true, that click opens
     * OrderReturnActivity for every order, whatever its status id.
     */
    public void setRetuenOrder(boolean retuenOrder) {
        isRetuenOrder = retuenOrder;
    }



    /**
     * Only the type 6 second-level category rows report through this interface, passing the
     * adapter position that was tapped.
     */
    public interface OnItemClickListener {
        public void onClick(int adapterPosition);
    }

    private OnItemClickListener mOnItemClickListener;

    public void onClick(View v) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Raw, untyped list shared with the caller. The constructor and setListData store the given
     * reference itself, so the removals in deleteOrder and delAddress, and addListData and
     * clearData, all change the caller's own list.
     */
    private List list;
    private Activity activity;
    /**
     * Position of the highlighted second-level category row. It starts at 0, so the first row is
     * drawn as selected until a tap moves the selection.
     */
    private int classifySecondItemState = 0;
    /**
     * Collects every default-address toggle that has been bound, each tagged with its latest
     * position. setDefaultAddress walks this list to select the toggle whose tag matches and clear
     * all others. The contains check keeps a recycled holder's toggle from being added twice.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private int[] picBg = {R.mipmap.s1, R.mipmap.s2, R.mipmap.s3, R.mipmap.s4, R.mipmap.s5, R.mipmap.s6};
    /**
     * The three AR background arrays each hold eight entries and are indexed directly by adapter
     * position. A type 17 list therefore needs at most eight items, since position 8 would be past
     * the end of each array.
     */
    private int[] arPivBg = {R.mipmap.blue_1_03, R.mipmap.green_1_03, R.mipmap.red_1_03, R.mipmap.zi_1_03, R.mipmap.blue_1_03, R.mipmap.green_1_03, R.mipmap.red_1_03, R.mipmap.zi_1_03};
    private int[] arPicBgs = {R.mipmap.blue_1_02, R.mipmap.green_1_02, R.mipmap.red_1_02, R.mipmap.zi_1_02, R.mipmap.blue_1_02, R.mipmap.green_1_02, R.mipmap.red_1_02, R.mipmap.zi_1_02};
    private int[] arPicBgf = {R.mipmap.blue_1_01, R.mipmap.green_1_01, R.mipmap.red_1_01, R.mipmap.zi_1_01, R.mipmap.blue_1_01, R.mipmap.green_1_01, R.mipmap.red_1_01, R.mipmap.zi_1_01};
    private ArrayList<OrderListMode.Results> results;

    /**
     * The activity serves as the Context for inflation and as the target of startActivity,
     * setResult and finish. Address rows also cast it to BaseActivity to reach its progressBar, so
     * address lists need a BaseActivity host.
     */
    public RecyclerAdapter(Activity mContext, List list) {
        this.list = list;
        this.activity = mContext;
    }

    /**
     * Replaces the list reference and redraws every row. A null list is accepted, because
     * getItemCount then reports 0.
     */
    public void setListData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     *
     * @param list
     */
    public void addListData(List list) {
        // Appends in place for paging, so the current list must already be non-null and growable.
        // The new items are appended at the end and every row is redrawn.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the list in place, so a list the caller passed in is emptied as well.
        list.clear();
        notifyDataSetChanged();
    }

    public void setResultList(ArrayList<OrderListMode.Results> results) {
        this.results = results;
    }

    /**
     * Returns the live list rather than a copy, so the caller also sees the rows removed by the
     * delete callbacks.
     */
    public List getAllData() {
        return list;
    }

    /**
     * The order-list host's reload hook. setOrderHistory and cancelApply call it without a null
     * check, so it must be set before any order action can get a reply.
     */
    private UpdataOrderLIstInterface updataOrderLIstInterface;

    public void setUpdataOrderLIstInterface(UpdataOrderLIstInterface updataOrderLIstInterface) {
        this.updataOrderLIstInterface = updataOrderLIstInterface;
    }

    /**
     * The view type always equals typeTag, so each branch picks the layout for one screen. Some
     * types share a layout and differ only in how they are bound: 1 and 22, 8 and 29, 27, 28 and
     * 34, and 40 and 41.
     */
    @Override
    public MainRecycleAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = null;
        if (viewType == 1) {
            root = LayoutInflater.from(activity).inflate(R.layout.main_item_layout, parent, false);
        } else if (viewType == 2) {
            root = LayoutInflater.from(activity).inflate(R.layout.store_item_layout, parent, false);
        } else if (viewType == 3) {
            root = LayoutInflater.from(activity).inflate(R.layout.classify_item_layout, parent, false);
        } else if (viewType == 11) {
            root = LayoutInflater.from(activity).inflate(R.layout.address_manager_item_layout, parent, false);
        } else if (viewType == 22) {
            root = LayoutInflater.from(activity).inflate(R.layout.main_item_layout, parent, false);
        } else if (viewType == 333) {
            root = LayoutInflater.from(activity).inflate(R.layout.seize_seat_item_layout, parent, false);
        } else if (viewType == 6) {
            root = LayoutInflater.from(activity).inflate(R.layout.classify_second_item_layout, parent, false);
        } else if (viewType == 7) {
            root = LayoutInflater.from(activity).inflate(R.layout.select_goods_three_classify_item_layout, parent, false);
        } else if (viewType == 8) {
            root = LayoutInflater.from(activity).inflate(R.layout.has_ok_order_layout, parent, false);
        } else if (viewType == 29) {
            root = LayoutInflater.from(activity).inflate(R.layout.has_ok_order_layout, parent, false);
        } else if (viewType == 9) {
            root = LayoutInflater.from(activity).inflate(R.layout.has_cancel_order_layout, parent, false);
        } else if (viewType == 15) {
            root = LayoutInflater.from(activity).inflate(R.layout.message_centen_item_layout, parent, false);
        } else if (viewType == 17) {
            root = LayoutInflater.from(activity).inflate(R.layout.ar_item_layout, parent, false);
        } else if (viewType == 18) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_panorama_works, parent, false);
        } else if (viewType == 19) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_panorama_draft, parent, false);
        } else if (viewType == 20) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_take_photo, parent, false);
        } else if (viewType == 21) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_media_report, parent, false);
        } else if (viewType == 23) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_case_appreciation, parent, false);
        } else if (viewType == 27) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_offer, parent, false);
        } else if (viewType == 28) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_offer, parent, false);
        } else if (viewType == 34) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_offer, parent, false);
        } else if (viewType == 30) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_shop_offer, parent, false);
        } else if (viewType == 31) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_shop_commodity, parent, false);
        } else if (viewType == 32) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_shop_fragment_commodity, parent, false);
        } else if (viewType == 33) {
            root = LayoutInflater.from(activity).inflate(R.layout.view_group_buy, parent, false);
        } else if (viewType == 35) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_conv_list, parent, false);
        } else if (viewType == 36) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_history_record, parent, false);
        } else if (viewType == 37) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_comments, parent, false);
        } else if (viewType == 38) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_comments_image, parent, false);
        } else if (viewType == 39) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_order_layout, parent, false);
        } else if (viewType == 40) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_has_been_coupon, parent, false);
        } else if (viewType == 41) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_has_been_coupon, parent, false);
        } else if (viewType == 42) {
            root = LayoutInflater.from(activity).inflate(R.layout.item_position_name, parent, false);
        }
        // When viewType matches no branch, root is still null here. This is the case for the 0
        // that getItemViewType returns when the tag is unset.
        return new MainRecycleAdapterHolder(root, viewType);
    }


    /**
     * Binding runs again each time a holder is recycled. A field or listener that a case leaves
     * unset keeps whatever the holder showed for its previous row.
     */
    @Override
    public void onBindViewHolder(MainRecycleAdapterHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(MainRecycleAdapterHolder holder, int position) {
        // Reads the type again instead of taking it from the holder. Because the type depends only
        // on typeTag, this is the same value for every position.
        int viewType = getItemViewType(position);
        switch (viewType) {

            // Cases 40 and 41 differ only in the stamp image. A total above zero is a spend
            // threshold, shown rounded: a total of 99.6 displays 满100元可用. Zero or less shows 无门槛.
            // getStore() must not be null.
            case 40:// 已过期优惠券
                MyCouponListBean.DataBean expiredData = (MyCouponListBean.DataBean) list.get(position);
                holder.iv_itemcoupon_type.setImageDrawable(activity.getDrawable(R.mipmap.icon_coupon_expired));
                holder.tv_itemcoupon_name.setText(expiredData.getStore().getStore_name());
                holder.tv_itemcoupon_time.setText(expiredData.getDate_start() + "-" + expiredData.getDate_end());
                holder.tv_itemcoupon_type.setText(expiredData.getTotal() > 0 ? "满" + Math.round(expiredData.getTotal()) + "元可用" : "无门槛");
                // Math.round rounds half up, so a discount of 4.5 shows 5 and 4.4 shows 4.
                holder.tv_itemcoupon_price.setText("" + Math.round(expiredData.getDiscount()));
                break;
            case 41:// 已使用优惠券
                MyCouponListBean.DataBean hasBeanData = (MyCouponListBean.DataBean) list.get(position);
                holder.iv_itemcoupon_type.setImageDrawable(activity.getDrawable(R.mipmap.icon_coupon_has_been));
                holder.tv_itemcoupon_name.setText(hasBeanData.getStore().getStore_name());
                holder.tv_itemcoupon_time.setText(hasBeanData.getDate_start() + "-" + hasBeanData.getDate_end());
                holder.tv_itemcoupon_type.setText(hasBeanData.getTotal() > 0 ? "满" + Math.round(hasBeanData.getTotal()) + "元可用" : "无门槛");
                holder.tv_itemcoupon_price.setText("" + Math.round(hasBeanData.getDiscount()));
                break;
            // Order row with two actions. The button either pays for an unpaid order or re-orders
            // the product, and the delete link removes the order.
            case 8:// 订单
                OrderListMode.OrdersBean ordersBean = (OrderListMode.OrdersBean) list.get(position);
                OrderListMode.OrdersBean.ProductBean productsBean = ordersBean.getProduct();
                // An image containing http: is used as it is; any other value is treated as a path
                // under Constants.IMAGE. A null image sets nothing, so the recycled holder keeps
                // its old picture.
                if (productsBean.getImage() != null) {
                    if (productsBean.getImage().indexOf("http:") != -1) {
                        holder.goods_image_id.setImageURI(productsBean.getImage());
                    } else {
                        holder.goods_image_id.setImageURI(Constants.IMAGE + productsBean.getImage());
                    }
                }
                if (productsBean.getStore_name() != null) {
                    holder.store_name_tv.setText(productsBean.getStore_name());
                }
                holder.goods_name_id.setText(productsBean.getName());
                holder.goods_price_id.setText("共1件商品  实付款:￥" + ordersBean.getTotal());
                // getStatus() is compared with 待付款 and must not be null. The chosen label is read
                // back on the next line, so the click branch follows whatever text the button
                // shows.
                holder.buy_again_id.setText(ordersBean.getStatus().equals("待付款") ? "去支付" : "再次购买");
                // Captured once at bind time. The click handler uses this copy of the label to
                // choose between paying and re-ordering.
                String buyAgainText = holder.buy_again_id.getText().toString();
                holder.buy_again_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Snapshot of the product handed to PlaceOrderActivity through
                        // restartOrder. It is built on both branches but only the re-order branch
                        // uses it.
                        AddSuccessMode.ProductsBean bean = new AddSuccessMode.ProductsBean();
                        bean.setImage(productsBean.getImage());
                        bean.setName(productsBean.getName());
                        bean.setPrice(productsBean.getPrice());
                        bean.setProduct_id(productsBean.getProduct_id());
                        if (buyAgainText.equals("去支付")) {
                            // The dialog is given the order total. The method the user picks is
                            // stored in the adapter-wide payment field before goPlay reads it.
                            SelectPayDialog dialog = new SelectPayDialog(activity, ordersBean.getTotal());
                            dialog.setSelectPayInterface(new SelectPayInterface() {
                                @Override
                                public void onSelectPayCallback(String pay) {
                                    payment = pay;
                                    goPlay(ordersBean);
                                }
                            });
                            dialog.show();
                        } else {
                            restartOrder(ordersBean, bean);
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the wait-for-payment screen without any extra, so that screen
                        // receives no order id from this row.
                        activity.startActivity(new Intent(activity, OrderWaitPayActivity.class));
                    }
                });
                holder.delete_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("position = " + position + "-----1");
                        // Removes the row at its bind-time position once the server replies with
                        // code 0. deleteOrder then redraws every row, so the remaining listeners
                        // get updated positions.
                        deleteOrder(ordersBean.getOrder_id(), position);
                    }
                });
                break;
            // Picker mode. It uses the type 8 layout, but a tap hands the choice back to the
            // calling screen with RESULT_OK and closes this one. The Order_id extra carries the
            // product id, and Order_name carries the product name.
            case 29://选择订单
                OrderListMode.OrdersBean selectOrder = (OrderListMode.OrdersBean) list.get(position);
                OrderListMode.OrdersBean.ProductBean selectOrderproductsBean = selectOrder.getProduct();
                if (selectOrderproductsBean.getImage() != null) {
                    if (selectOrderproductsBean.getImage().indexOf("http:") != -1) {
                        holder.goods_image_id.setImageURI(selectOrderproductsBean.getImage());
                    } else {
                        holder.goods_image_id.setImageURI(Constants.IMAGE + selectOrderproductsBean.getImage());
                    }
                }
                if (selectOrderproductsBean.getStore_name() != null) {
                    holder.store_name_tv.setText(selectOrderproductsBean.getStore_name());
                }
                holder.goods_name_id.setText(selectOrderproductsBean.getName());
                holder.goods_price_id.setText("共1件商品  实付款:￥" + selectOrder.getTotal());
                // INVISIBLE hides both buttons but keeps their space in the layout.
                holder.buy_again_id.setVisibility(View.INVISIBLE);
                holder.delete_order.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("Order_id", selectOrder.getProduct().getProduct_id());
                    intent.putExtra("Order_name", selectOrder.getProduct().getName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();

                });
                break;
            case 9:// 取消
                OrderListMode.OrdersBean cancelOrdersBean = (OrderListMode.OrdersBean) list.get(position);
                OrderListMode.OrdersBean.ProductBean cancelProductsBean = cancelOrdersBean.getProduct();
                // Unlike types 8 and 29, a null image falls into the else branch. String
                // concatenation then yields Constants.IMAGE followed by the text null.
                if (cancelProductsBean.getImage() != null && cancelProductsBean.getImage().indexOf("http:") != -1) {
                    holder.goods_image_id.setImageURI(cancelProductsBean.getImage());
                } else {
                    holder.goods_image_id.setImageURI(Constants.IMAGE + cancelProductsBean.getImage());
                }
                if (cancelProductsBean.getStore_name() != null) {
                    holder.store_name_tv.setText(cancelProductsBean.getStore_name());
                }
                holder.goods_name_id.setText(cancelProductsBean.getName());
                holder.goods_price_id.setText("共1件商品  实付款:￥" + cancelOrdersBean.getTotal());
                // The label still follows the status. A tap, however, always re-orders: it opens
                // PlaceOrderActivity with fromTuan set and the order id under orderID, without
                // calling restartOrder.
                holder.buy_again_id.setText(cancelOrdersBean.getStatus().equals("待付款") ? "去支付" : "再次购买");
                holder.buy_again_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddSuccessMode.ProductsBean bean = new AddSuccessMode.ProductsBean();
                        bean.setImage(cancelProductsBean.getImage());
                        bean.setName(cancelProductsBean.getName());
                        bean.setPrice(cancelProductsBean.getPrice());
                        bean.setProduct_id(cancelProductsBean.getProduct_id());
                        Intent intent = new Intent(activity, PlaceOrderActivity.class).putExtra("commdityInfo", bean).putExtra("fromTuan", true).putExtra("orderID", cancelOrdersBean.getOrder_id());
                        activity.startActivity(intent);
                    }
                });
                holder.delete_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder(cancelOrdersBean.getOrder_id(), position);
                    }
                });
                break;
            case 2:// 商店
                StoreMode.DataBean storeDataBean = (StoreMode.DataBean) list.get(position);
                // The distance is shown exactly as the server sends it, with no unit or formatting
                // added.
                holder.store_location.setText("距离:" + storeDataBean.getDistance());
                holder.shore_address.setText(storeDataBean.getLnglat_address());
                // Uses the same http: test as the order rows. A relative logo is joined to
                // Constants.IMAGE and logged before being parsed into a Uri.
                if (storeDataBean.getConfig_logo() != null && storeDataBean.getConfig_logo().indexOf("http:") != -1) {
                    holder.store_goods_image.setImageURI(storeDataBean.getConfig_logo());
                } else {
                    String s = Constants.IMAGE + storeDataBean.getConfig_logo();
                    Log.e(s);
                    Uri uris = Uri.parse(s);
                    holder.store_goods_image.setImageURI(uris);
                }
                // isPanorama controls both the badge and where a tap goes. Panorama stores open
                // the Unity VirtualStore scene with the store id. Other stores open the generic
                // goods list, which receives a title, the parameter name store_id, its value and
                // Constants.STOREPRODUCTS.
                if (storeDataBean.isPanorama()) holder.panorama_iv.setVisibility(View.VISIBLE);
                else holder.panorama_iv.setVisibility(View.GONE);

                holder.store_name.setText(storeDataBean.getName());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (storeDataBean.isPanorama()) {
                            activity.startActivity(new Intent(activity, UnityMainActivity.class)
                                    .putExtra("storeid", storeDataBean.getStore_id())
                                    .putExtra("sceneName", "VirtualStore"));
                        }else {
                            activity.startActivity(new Intent(activity, SeizeSeatGoodsActivity.class)
                                    .putExtra("title", "店铺商品")
                                    .putExtra("key_name", "store_id")
                                    .putExtra("value_name",
                                            "" + storeDataBean.getStore_id())
                                    .putExtra("url_name", Constants.STOREPRODUCTS));
                        }
                    }
                });

                break;
            case 15:// 消息中心
                // getData() must not be null. Its image is parsed as a full URI, with no
                // Constants.IMAGE prefix, and the product id is passed to the detail screen as
                // text.
                MessageReceivedMode messageReceivedMode = (MessageReceivedMode) list.get(position);
                holder.content_message.setText(messageReceivedMode.getContent());
                holder.time_message.setText(FormatSize.formatTime(messageReceivedMode.getData().getTime()));
                holder.image_message.setImageURI(Uri.parse(messageReceivedMode.getData().getImage()));
                holder.title_message.setText(messageReceivedMode.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", "" + messageReceivedMode.getData().getProduct_id()));
                    }
                });
                break;
            case 3:// 分类
                ClassifyMode.DataBean dataBean = (ClassifyMode.DataBean) list.get(position);
                // Category images are always joined to Constants.IMAGE, with no http: test. A tap
                // opens the subcategory screen with parent_id and name and shows a toast naming
                // the category.
                holder.classifyImage.setImageURI(Constants.IMAGE + dataBean.getImage());
                holder.classifyName.setText("" + dataBean.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, SelectGoodsClassifyActivity.class).putExtra("parent_id", dataBean.getCategory_id()).putExtra("name", dataBean.getName()));
                        MyToast.showTextToast(activity, dataBean.getName() + "分类");
                    }
                });
                break;
            case 6:// 二级分类
                // Single-selection list. The row at classifySecondItemState is drawn selected and
                // disabled, so tapping it again does nothing; every other row is enabled.
                ClassifyMode.DataBean secondData = (ClassifyMode.DataBean) list.get(position);
                // The listener is attached only when an OnItemClickListener has been set. Without
                // one, taps neither report the row nor move the selection.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onClick(position);
                            // Stores the new selection, then redraws all rows so the previous row
                            // is cleared. For example, tapping row 3 while row 0 is selected makes
                            // row 3 selected and disabled and enables row 0 again.
                            classifySecondItemState = position;
                            notifyDataSetChanged();
                        }
                    });
                }
                if (position == classifySecondItemState) {
                    holder.classify_second_item_tv.setSelected(true);
                    holder.recycle_item_bg_ll.setSelected(true);
                    holder.itemView.setEnabled(false);

                } else {
                    holder.classify_second_item_tv.setSelected(false);
                    holder.recycle_item_bg_ll.setSelected(false);
                    holder.itemView.setEnabled(true);
                }
                holder.classify_second_item_tv.setText(secondData.getName());
                break;
            case 7:// 三级分类
                final ClassifyMode.DataBean threeData = (ClassifyMode.DataBean) list.get(position);
                holder.three_classify_name.setText(threeData.getName());
                // The image is always joined to Constants.IMAGE. A tap reuses the generic goods
                // list from the store rows, with category_id as the parameter and
                // Constants.CATEGORYLIST as the endpoint.
                holder.three_classify_image.setImageURI(Uri.parse(Constants.IMAGE + threeData.getImage()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, SeizeSeatGoodsActivity.class)
                                .putExtra("title", threeData.getName())
                                .putExtra("key_name", "category_id")
                                .putExtra("value_name",
                                        "" + threeData.getCategory_id())
                                .putExtra("url_name", Constants.CATEGORYLIST));
                    }
                });
                break;
            case 333:// 首页抢购
                final SeizeSeatMode.DataBean.ProductsBean productsSeizeBean = (SeizeSeatMode.DataBean.ProductsBean) list.get(position);
                holder.mainItemName.setText("" + productsSeizeBean.getName());
                // getSpecial() must not be null. The text false or 0.00 means there is no special
                // price, so only the normal price shows. Otherwise the normal price goes into
                // originalPrice and the special price becomes the current price. For example,
                // price 99.00 with special 79.00 shows 99.00 and 79.00.
                if (productsSeizeBean.getSpecial().equals("false")||productsSeizeBean.getSpecial().equals("0.00")) {
                    holder.originalPrice.setVisibility(View.INVISIBLE);
                    holder.nowPrice.setText("" + productsSeizeBean.getPrice());
                }else {
                    holder.originalPrice.setVisibility(View.VISIBLE);
                    holder.originalPrice.setText(productsSeizeBean.getPrice());
                    holder.nowPrice.setText("" + productsSeizeBean.getSpecial());
                }
                // A null or empty thumbnail skips loading, so the recycled holder keeps its
                // earlier image.
                if (productsSeizeBean.getThumb() != null && !productsSeizeBean.getThumb().equals("")) {
                    if (productsSeizeBean.getThumb().indexOf("http:") != -1) {
                        holder.mainGoodsImage.setImageURI(productsSeizeBean.getThumb());
                    } else {
                        holder.mainGoodsImage.setImageURI(Constants.IMAGE + productsSeizeBean.getThumb());
                    }
                }
                // Cleared first so a recycled holder does not keep the heart of another product.
                // It is then selected if any entry in the application-wide collection list has the
                // same product id, with both ids compared as strings.
                holder.mainItemCollection.setSelected(false);
                if (XLHApplication.getInstance().collectionManager != null) {
                    for (int i = 0; i < XLHApplication.getInstance().collectionManager.productsBeanList.size(); i++) {
                        if (productsSeizeBean.getProduct_id() != null) {
                            if (productsSeizeBean.getProduct_id().toString().equals(XLHApplication.getInstance().collectionManager.productsBeanList.get(i).getProduct_id().toString())) {
                                holder.mainItemCollection.setSelected(true);
                            }
                        }
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productsSeizeBean.getProduct_id() == null) {
                            MyToast.showTextToast(activity, "商品信息不全");
                        } else {
                            activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", "" + productsSeizeBean.getProduct_id()));
                        }
                    }
                });
                // Toggles the collection only when signstate is 1, meaning logged in; otherwise
                // LoginActivity opens. The selected state is flipped at once without waiting for
                // collectionManager, and the next tap reads that state to decide between delete
                // and add.
                holder.mainItemCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharePreferUtil.getString("signstate", "").equals("1")) {
                            if (holder.mainItemCollection.isSelected()) {
                                XLHApplication.getInstance().collectionManager.delCollection(productsSeizeBean.getProduct_id().toString());
                                holder.mainItemCollection.setSelected(false);
                            } else {
                                XLHApplication.getInstance().collectionManager.addCollection(productsSeizeBean.getProduct_id().toString(), productsSeizeBean.getName().toString(), productsSeizeBean.getThumb(), productsSeizeBean.getPrice(), productsSeizeBean.getTax());
                                holder.mainItemCollection.setSelected(true);
                            }
                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }

                    }
                });
                break;
            case 1:
                setMainViewData(holder, position);
                break;
            case 22:// 收藏
                collectionViewData(holder, position);
                break;
            case 11:// 地址管理
                setAddressViewData(holder, position);
                break;
            case 17:// ar管理
                // Rows are numbered from position plus one with a leading 0, so position 0 shows
                // 01 and position 7 shows 08. The three background layers take their images from
                // the arrays at that same position.
                ProductsMode.ProductsBean arProductsBean = (ProductsMode.ProductsBean) list.get(position);
                holder.goods_name_tv.setText(arProductsBean.getName());
                holder.ar_good_pic_bg_ll.setBackgroundResource(arPivBg[position]);
                holder.ar_sencond_bg_id_ll.setBackgroundResource(arPicBgs[position]);
                int num = position + 1;
                holder.num_id_tv.setText("0" + num);
                holder.ar_first_bg_id_ll.setBackgroundResource(arPicBgf[position]);
                // getThumb() and getSpecial() must not be null here. The price logic is the same
                // as for type 333.
                if (arProductsBean.getThumb().indexOf("http:") != -1) {
                    holder.ar_good_pic.setImageURI(arProductsBean.getThumb());
                } else {
                    holder.ar_good_pic.setImageURI(Constants.IMAGE + arProductsBean.getThumb());
                }
                if (arProductsBean.getSpecial().equals("false") || arProductsBean.getSpecial().equals("0.00")) {
                    holder.ar_yuanjia_price_id.setVisibility(View.INVISIBLE);
                    holder.ar_now_price_id.setText("" + arProductsBean.getPrice());
                } else {
                    holder.ar_yuanjia_price_id.setVisibility(View.VISIBLE);
                    holder.ar_yuanjia_price_id.setText(arProductsBean.getPrice());
                    holder.ar_now_price_id.setText("" + arProductsBean.getSpecial());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arProductsBean.getProduct_id() == null) {
                            MyToast.showTextToast(activity, "商品信息不全");
                        } else {
                            activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", "" + arProductsBean.getProduct_id()));
                        }
                    }
                });
                break;
            case 19:// 草稿箱
                // Decodes the full draft image from its local file path on every bind, on the UI
                // thread. A missing file is only logged, and the recycled view keeps its previous
                // bitmap.
                final PanoramaDraftDetailBean bean = (PanoramaDraftDetailBean) list.get(position);
                FileInputStream in;
                try {
                    in = new FileInputStream(bean.getImgPath());
                    Bitmap b = BitmapFactory.decodeStream(in);
                    holder.iv_panorama_draft_preview.setImageBitmap(b);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                holder.tv_panorama_draft_name.setText(bean.getImgName());
                holder.iv_panorama_draft_preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The panorama_Group_Info extra is the digit 1 followed directly by the
                        // file path, so the path /a/b.jpg becomes 1/a/b.jpg. The storeid extra is
                        // the literal text null.
                        activity.startActivity(new Intent(activity, UnityMainActivity.class).putExtra("storeid", "null").putExtra("sceneName", "PanoramaView").putExtra("panorama_Group_Info", "" + 1 + bean.getImgPath()));
                    }
                });
                break;
            case 18:// 全景图作品
                // getCustomer_panoramas() is a JSON string that is parsed with the application
                // Gson at every bind.
                final PanoramaGroupWorkListBean.PanoramaGroupWorkBean panoramaGroupWorkListBean = (PanoramaGroupWorkListBean.PanoramaGroupWorkBean) list.get(position);
                PanoramaGroupWorkDetails details = null;
                // Each text field inside the JSON is URL-encoded and is decoded as UTF-8 before
                // display; for example, a+b%20c becomes a b c. Bad JSON, a decode failure or an
                // IllegalStateException is only logged, and the rest of the row, including the
                // edit listener, stays as the recycled holder left it.
                try {
                    details = XLHApplication.getInstance().getGson().fromJson(panoramaGroupWorkListBean.getCustomer_panoramas(), PanoramaGroupWorkDetails.class);
                    holder.tv_panorama_works_roomType.setText(URLDecoder.decode(details.getPanoramaNoun(), "UTF-8"));
                    holder.tv_panorama_works_address.setText(URLDecoder.decode(details.getPanoramaAdress(), "UTF-8"));
                    holder.tv_panorama_works_description.setText(URLDecoder.decode(details.getPanoramaDetaile(), "UTF-8"));
                    holder.tv_panorama_works_name.setText(URLDecoder.decode(details.getPanoramaTItle(), "UTF-8"));
                    // Only the first entry of the image array is used as the preview. Its
                    // getImageUrl0 value is decoded and appended to a fixed server prefix.
                    if (details.getPanoramaImageArry() != null && !details.getPanoramaImageArry().isEmpty()) {
                        holder.iv_panorama_works_preview.setImageURI("https://api.shop.example//image/" + URLDecoder.decode(details.getPanoramaImageArry().get(0).getImageUrl0(), "UTF-8"));
                    }
                    // The editor receives the list bean as it is, with its panorama data still
                    // encoded JSON, not the decoded details.
                    holder.tv_item_panorama_works_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, CreatePanoramaGroupActivity.class);
                            intent.putExtra("from_activity", "edit");
                            intent.putExtra("from_activity_panorama", panoramaGroupWorkListBean);
                            activity.startActivity(intent);
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 20:// 拍摄
                // In this mode the list holds Bitmap objects rather than beans.
                Bitmap bitmap = (Bitmap) list.get(position);
                holder.iv_take_photo_view.setImageBitmap(bitmap);
                break;
            case 21: //媒体报道
                final MediaReportBean.MediaReportDetail mediaBean = (MediaReportBean.MediaReportDetail) list.get(position);
                // getImages() holds a JSON string, which is parsed into ImageBean at every bind.
                // Only getImage_intro is used, appended to a fixed site prefix. A tap passes the
                // title, creation time and full intro text to the detail screen.
                final MediaReportBean.ImageBean imageBean = XLHApplication.getInstance().getGson().fromJson(mediaBean.getImages(), MediaReportBean.ImageBean.class);
                holder.iv_media_report_img.setImageURI("http://site.example/" + imageBean.getImage_intro());
                holder.tv_media_report_title.setText(mediaBean.getTitle());
                holder.tv_media_report_time.setText(mediaBean.getCreated());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MediaReportDetailActivity.class);
                        intent.putExtra("REPORT_TITLE", mediaBean.getTitle());
                        intent.putExtra("REPORT_TIME", mediaBean.getCreated());
                        intent.putExtra("REPORT_CONTENT", mediaBean.getIntrotext());
                        activity.startActivity(intent);
                    }
                });
                break;
            case 23: //案例品鉴
                final CaseAppreciationBean.DataBean caseBean = (CaseAppreciationBean.DataBean) list.get(position);
                // Here getImages() is a plain path, unlike the JSON in type 21, and is appended to
                // the same kind of site prefix. A tap hands the video value and the title to
                // PlayerActivity.
                holder.iv_case_appreciation_img.setImageURI("http://site.example/" + caseBean.getImages());
                holder.tv_case_appreciation_title.setText(caseBean.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("CaseAppreciation_video", caseBean.getVideos());
                        intent.putExtra("CaseAppreciation_Title", caseBean.getTitle());
                        activity.startActivity(intent);
                    }
                });
                break;
            case 27: //用户优惠券
                CouponBean.DataBean offerBean = (CouponBean.DataBean) list.get(position);
                // The same threshold rule as the expired coupons. A total of 49.5 rounds to 50 and
                // shows 满50元可使用; zero or less shows 无门槛优惠券.
                if (offerBean.getTotal() > 0) {
                    holder.tv_offer_date.setText("满" + Math.round(offerBean.getTotal()) + "元可使用");
                } else {
                    holder.tv_offer_date.setText("无门槛优惠券");
                }

                holder.tv_offer_content.setText("" + Math.round(offerBean.getDiscount()));
                // isIscoupon marks a coupon the user already holds, and the button then reads 已领取.
                if (offerBean.isIscoupon()) {
                    holder.tv_offer_take.setText("已领取");
                    holder.tv_offer_take.setClickable(false);
                } else {
                    holder.tv_offer_take.setText("领取");
                }

                holder.tv_offer_take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The TextView itself is passed along so that a successful reply can
                        // relabel this button and disable it.
                        takeOffer(offerBean.getCoupon_id(), holder.tv_offer_take);
                    }
                });

                break;
            case 34://领取优惠券
                // The same binding as type 27; only the label for an untaken coupon, 领取优惠券,
                // differs.
                CouponBean.DataBean couponBean = (CouponBean.DataBean) list.get(position);
                if (couponBean.getTotal() > 0) {
                    holder.tv_offer_date.setText("满" + Math.round(couponBean.getTotal()) + "元可使用");
                } else {
                    holder.tv_offer_date.setText("无门槛优惠券");
                }

                holder.tv_offer_content.setText("" + Math.round(couponBean.getDiscount()));
                if (couponBean.isIscoupon()) {
                    holder.tv_offer_take.setText("已领取");
                    holder.tv_offer_take.setClickable(false);
                } else {
                    holder.tv_offer_take.setText("领取优惠券");
                }

                holder.tv_offer_take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeOffer(couponBean.getCoupon_id(), holder.tv_offer_take);
                    }
                });

                break;

            case 28://可使用优惠券dialog item
                // Selection mode inside a dialog. The button always reads 使用 and hands the whole
                // coupon bean to userOfferCallBack. That callback is used without a null check, so
                // it must be set first.
                CouponBean.DataBean userOfferBean = (CouponBean.DataBean) list.get(position);
                if (userOfferBean.getTotal() > 0) {
                    holder.tv_offer_date.setText("满" + Math.round(userOfferBean.getTotal()) + "元可使用");
                } else {
                    holder.tv_offer_date.setText("无门槛优惠券");
                }

                holder.tv_offer_content.setText("" + Math.round(userOfferBean.getDiscount()));
                holder.tv_offer_take.setText("使用");
                holder.tv_offer_take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userOfferCallBack.userOffer(userOfferBean);
                    }
                });

                break;
            case 30:
                // Store-page coupons. The same threshold and discount display is used, but 已领取
                // appears only when the user is also logged in, so a logged-out user always sees
                // 领取.
                CouponBean.DataBean shopOffer = (CouponBean.DataBean) list.get(position);
                if (shopOffer.getTotal() > 0) {
                    holder.tv_offer_date.setText("满" + Math.round(shopOffer.getTotal()) + "元可使用");
                } else {
                    holder.tv_offer_date.setText("无门槛优惠券");
                }

                holder.tv_offer_content.setText("" + Math.round(shopOffer.getDiscount()));
                // The login state is read once at bind time. Logging in while this row is on
                // screen changes nothing until the row is bound again.
                boolean isLogin = SharePreferUtil.getString("signstate", "").equals("1");

                if (shopOffer.isIscoupon() && isLogin) {
                    holder.tv_offer_take.setText("已领取");
                    holder.tv_offer_take.setClickable(false);
                } else {
                    holder.tv_offer_take.setText("领取");
                }

                holder.tv_offer_take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLogin) {
                            // Disables the button before sending the request, so repeated taps do
                            // not send more requests while the reply is pending. A logged-out tap
                            // opens the login popup from Constants instead.
                            holder.tv_offer_take.setClickable(false);
                            takeOffer(shopOffer.getCoupon_id(), holder.tv_offer_take);
                        } else {
                            Constants.loginPop(activity);
                        }
                    }
                });

                break;
            case 31://店铺团购
                ShopBean.DataBean.OtherdataBean.GroupbuyProductBean groupbuyBean = (ShopBean.DataBean.OtherdataBean.GroupbuyProductBean) list.get(position);
                // The product image loads with plain Glide defaults. The buyer avatar below is
                // center-cropped and circle-cropped, uses white for the placeholder and for
                // errors, and caches every variant on disk.
                Glide.with(activity)
                        .load(Constants.IMAGE + groupbuyBean.getImage())
                        .into(holder.iv_shop_item_image);
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.color.white)
                        .error(R.color.white)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(activity)
                        .load(Constants.IMAGE + groupbuyBean.getUser_image())
                        .apply(options)
                        .into(holder.iv_shop_item_user);
                holder.tv_shop_item_name.setText(groupbuyBean.getModel());
                holder.tv_shop_item_price.setText("￥" + groupbuyBean.getPrice());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", groupbuyBean.getProduct_id()));
                    }
                });
                break;

            case 32://店铺商品信息
                ShopFragmentListBean.DataBean.ProductsBean shopProductsBean = (ShopFragmentListBean.DataBean.ProductsBean) list.get(position);
                // Only the text false selects the normal price here. Any other special value is
                // shown as the price, 0.00 included, which types 1 and 333 treat as no special.
                String price;
                if (shopProductsBean.getSpecial().equals("false")) {
                    price = String.valueOf(shopProductsBean.getPrice());
                } else {
                    price = String.valueOf(shopProductsBean.getSpecial());
                }
                holder.tv_shop_item_fragment_price.setText("￥" + price);
                holder.tv_shop_item_fragment_name.setText(shopProductsBean.getName());
                Glide.with(activity)
                        .load(Constants.IMAGE + shopProductsBean.getThumb())
                        .into(holder.iv_shop_item_fragment_image);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", shopProductsBean.getProduct_id()));
                    }
                });
                break;
            case 33: //拼团界面浮点
                final GoodsDetailMode.GroupBuyBean groupBuyBean = (GoodsDetailMode.GroupBuyBean) list.get(position);
                // The avatar path is appended to a fixed server prefix.
                holder.sdv_group_buy_head.setImageURI("https://api.shop.example//image/" + groupBuyBean.getImage());
                holder.tv_group_buy_userName.setText(groupBuyBean.getFirstname());
                holder.tv_group_buy_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When logged in, a tap joins this group purchase. PlaceOrderActivity gets
                        // joinTuanProductBean as the product and this row's order id as the group
                        // to join, so setJoinTuanProductBean must be called first.
                        if (SharePreferUtil.getString("signstate", "").equals("1")) {
                            activity.startActivity(new Intent(activity, PlaceOrderActivity.class).putExtra("commdityInfo", joinTuanProductBean).putExtra("fromTuan", true).putExtra("orderID", groupBuyBean.getOrder_id()));
                        } else {
                            Constants.loginPop(activity);
                        }
                    }
                });
                break;
            case 35://聊天会话列表
                final Conversation conversationBean = (Conversation) list.get(position);
                // Every conversation shows the default head icon.
                holder.jg_iv_conv_list_head.setImageResource(R.mipmap.jmui_head_icon);
                final cn.jpush.im.android.api.model.Message lastMsg = conversationBean.getLatestMessage();
                holder.jg_tv_conv_name.setText(conversationBean.getTitle());
                // The date field first holds the title. It is overwritten with the formatted time
                // only when a latest message exists; without one, the title stays there and the
                // content text keeps its recycled value.
                holder.jg_tv_conv_date.setText(conversationBean.getTitle());
                if (lastMsg != null) {
                    String contentStr;
                    // Text messages show their text and image messages show 图片 in brackets. Every
                    // other content type shows nothing.
                    switch (lastMsg.getContentType()) {
                        case text:
                            contentStr = ((TextContent) lastMsg.getContent()).getText();
                            break;
                        case image:
                            contentStr = "[图片]";
                            break;
                        default:
                            contentStr = "";
                            break;
                    }
                    holder.jg_tv_conv_content.setText(contentStr);
                    TimeFormat timeFormat = new TimeFormat(activity, lastMsg.getCreateTime());
                    holder.jg_tv_conv_date.setText(timeFormat.getTime());
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the unread count on the conversation and hides the badge at once,
                        // without waiting for a rebind. The target is cast to UserInfo and its
                        // user name opens the chat, so this needs a single-user conversation.
                        conversationBean.resetUnreadCount();
                        holder.jg_tv_conv_new_msg_number.setVisibility(View.GONE);
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("targetId", ((UserInfo) conversationBean.getTargetInfo()).getUserName());
                        activity.startActivity(intent);

                    }
                });

                UserInfo targetInfo = (UserInfo) conversationBean.getTargetInfo();
                // The badge appears only for single chats with unread messages. Counts from 1 to
                // 99 show the number, and 100 or more show 99+; for example, 150 shows 99+.
                if (conversationBean.getType().equals(ConversationType.single) && conversationBean.getUnReadMsgCnt() != 0) {
                    holder.jg_tv_conv_new_msg_number.setVisibility(View.VISIBLE);
                    if (conversationBean.getUnReadMsgCnt() < 100) {
                        holder.jg_tv_conv_new_msg_number.setText(String.valueOf(conversationBean.getUnReadMsgCnt()));
                    } else {
                        holder.jg_tv_conv_new_msg_number.setText("99+");
                    }
                } else {
                    holder.jg_tv_conv_new_msg_number.setVisibility(View.GONE);
                }
                break;
            case 36://历史记录
                final DataHistoryRecordBeanData historyRecordBean = (DataHistoryRecordBeanData) list.get(position);
                // A history entry shows the product image, joined to Constants.IMAGE, and its
                // title. A tap opens the product detail page by product id.
                Glide.with(activity)
                        .load(Constants.IMAGE + historyRecordBean.getImage())
                        .into(holder.iv_historyRecord_head);
                holder.tv_historyRecord_name.setText(historyRecordBean.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", historyRecordBean.getProduct_id()));
                    }
                });
                break;
            case 37://评论条目
                CommentsData commentsData = (CommentsData) list.get(position);
                // The author avatar is circle-cropped and falls back to the c_06 image both while
                // loading and on error.
                RequestOptions optionsCommodity = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .placeholder(R.mipmap.c_06)
                        .error(R.mipmap.c_06)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(activity)
                        .load(Constants.IMAGE + commentsData.getAuthor_image())
                        .apply(optionsCommodity)
                        .into(holder.iv_comments_head);
                holder.tv_comments_user.setText(commentsData.getAuthor());
                holder.tv_comments_content.setText(commentsData.getText());
                // getImages() must not be null. A comment with images builds a new nested
                // RecyclerAdapter tagged 38 over those images at every bind. It uses a one-row
                // horizontal GridLayoutManager so the images scroll sideways.
                if (commentsData.getImages().size() > 0) {
                    holder.rv_comments_image.setVisibility(View.VISIBLE);
                    RecyclerAdapter adapter = new RecyclerAdapter(activity, commentsData.getImages());
                    adapter.setTypeTag(38);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
                    gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                    holder.rv_comments_image.setLayoutManager(gridLayoutManager);
                    holder.rv_comments_image.setAdapter(adapter);
                } else {
                    //没有图片时隐藏图片列表
                    holder.rv_comments_image.setVisibility(View.GONE);
                }
                break;
            case 38://评论图片条目
                CommentsImages image = (CommentsImages) list.get(position);
                // Nested image rows created by type 37; each row loads one path joined to
                // Constants.IMAGE.
                Glide.with(activity)
                        .load(Constants.IMAGE + image.getImage_url())
                        .into(holder.iv_comments_images);
                break;
            case 39://订单列表
                // Full order list row. The status id taken here decides which action buttons
                // appear further down.
                final OrderListMode.OrdersBean ordersItemBean = (OrderListMode.OrdersBean) list.get(position);
                OrderListMode.OrdersBean.ProductBean orderProduct = ordersItemBean.getProduct();
                final int orderStatus = ordersItemBean.getOrder_status_id();
                holder.tv_item_order_status.setText(ordersItemBean.getStatus());
                Glide.with(activity)
                        .load(Constants.IMAGE + orderProduct.getImage())
                        .into(holder.iv_item_order_commodityImg);
                holder.tv_item_order_shopName.setText(orderProduct.getStore_name());
                holder.tv_item_order_price.setText("￥" + ordersItemBean.getTotal());
                holder.tv_item_order_commodityName.setText(orderProduct.getName());
                holder.tv_item_order_count.setText("x " + orderProduct.getQuantity());

                // One OnClick instance, carrying this order and position, serves all the action
                // buttons and the shop name. It dispatches on the tapped view's id.
                OnClick onClick = new OnClick(position, ordersItemBean);
                holder.itemView.setOnClickListener(onClick);
                holder.tv_order_item_cancel.setOnClickListener(onClick);
                holder.tv_order_item_again.setOnClickListener(onClick);
                holder.tv_order_item_refund.setOnClickListener(onClick);
                holder.tv_order_item_AfterSales.setOnClickListener(onClick);
                holder.tv_order_item_evaluation.setOnClickListener(onClick);
                holder.tv_order_item_cancelApply.setOnClickListener(onClick);
                holder.tv_order_item_afterDetails.setOnClickListener(onClick);
                holder.tv_order_item_moneyTo.setOnClickListener(onClick);
                holder.tv_order_item_ApplyJLT.setOnClickListener(onClick);
                holder.tv_order_item_delete.setOnClickListener(onClick);
                holder.tv_order_item_pay.setOnClickListener(onClick);
                holder.tv_order_item_confirm_receipt.setOnClickListener(onClick);
                holder.tv_item_order_shopName.setOnClickListener(onClick);

                // Replaces the OnClick set on the item view a few lines above, so a row tap opens
                // a screen directly. The return screen opens when isRetuenOrder is true or the
                // status is 25, 26, 28, 30 or 31; any other status opens OrderDetailActivity. Both
                // screens get the order id and the status id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int orderStatuId = ordersItemBean.getOrder_status_id();
                        if (isRetuenOrder || orderStatuId == 25 || orderStatuId == 28 || orderStatuId == 26 || orderStatuId == 31||orderStatuId==30) {
                            activity.startActivity(new Intent(activity, OrderReturnActivity.class).putExtra("from_order_id", ordersItemBean.getOrder_id()).putExtra("from_order_detial_status", ordersItemBean.getOrder_status_id()));
                        } else {
                            activity.startActivity(new Intent(activity, OrderDetailActivity.class).putExtra("from_order_id", ordersItemBean.getOrder_id()).putExtra("from_order_detial_status", ordersItemBean.getOrder_status_id()));
                        }
                    }
                });
                // A shipping method of 0 labels the receipt button 待使用, and any other value labels
                // it 待收货.
                holder.tv_order_item_confirm_receipt.setText(ordersItemBean.getShippings_method() == 0 ? "待使用" : "待收货");

                // Every action button is hidden first, so a recycled holder keeps none of the
                // buttons shown for an earlier order. The switch then reveals only the ones for
                // this status. For example, status 1 shows cancel and pay, status 26 shows
                // after-sales details, cancel application and apply for intervention, and a status
                // with no case shows no button at all.
                holder.tv_order_item_cancel.setVisibility(View.GONE);
                holder.tv_order_item_again.setVisibility(View.GONE);
                holder.tv_order_item_refund.setVisibility(View.GONE);
                holder.tv_order_item_AfterSales.setVisibility(View.GONE);
                holder.tv_order_item_evaluation.setVisibility(View.GONE);
                holder.tv_order_item_cancelApply.setVisibility(View.GONE);
                holder.tv_order_item_afterDetails.setVisibility(View.GONE);
                holder.tv_order_item_moneyTo.setVisibility(View.GONE);
                holder.tv_order_item_ApplyJLT.setVisibility(View.GONE);
                holder.tv_order_item_delete.setVisibility(View.GONE);
                holder.tv_order_item_pay.setVisibility(View.GONE);
                holder.tv_order_item_confirm_receipt.setVisibility(View.GONE);
                switch (orderStatus) {
                    case 1://待付款
                        holder.tv_order_item_cancel.setVisibility(View.VISIBLE);
                        holder.tv_order_item_pay.setVisibility(View.VISIBLE);
                        break;
                    case 16: //已取消
                        holder.tv_order_item_delete.setVisibility(View.VISIBLE);
                        break;

                    case 17:
                        holder.tv_order_item_refund.setVisibility(View.VISIBLE);
                        holder.tv_order_item_confirm_receipt.setVisibility(View.VISIBLE);
                        break;
                    case 19: //已确认收货
                        holder.tv_order_item_again.setVisibility(View.VISIBLE);
                        holder.tv_order_item_evaluation.setVisibility(View.VISIBLE);
                        break;
                    case 21: //拼单中
                        holder.tv_order_item_cancel.setVisibility(View.VISIBLE);
                        break;
                    case 30:
                        holder.tv_order_item_moneyTo.setVisibility(View.VISIBLE);
                        break;
                    case 25:
                        holder.tv_order_item_cancelApply.setVisibility(View.VISIBLE);
                        holder.tv_order_item_afterDetails.setVisibility(View.VISIBLE);
                        break;
                    case 26:
                        holder.tv_order_item_afterDetails.setVisibility(View.VISIBLE);
                        holder.tv_order_item_cancelApply.setVisibility(View.VISIBLE);
                        holder.tv_order_item_ApplyJLT.setVisibility(View.VISIBLE);
                        break;
                    case 28:
                        holder.tv_order_item_afterDetails.setVisibility(View.VISIBLE);
                        break;
                    case 29:
                        holder.tv_order_item_afterDetails.setVisibility(View.VISIBLE);
                        holder.tv_order_item_cancelApply.setVisibility(View.VISIBLE);
                        break;
                    case 31:
                        holder.tv_order_item_afterDetails.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 42:
                // Map search suggestion row. Its key field is the displayed name. A tap returns
                // the whole SuggestionInfo as position_info with RESULT_OK and closes the picker.
                final SuggestionResult.SuggestionInfo suggestion = (SuggestionResult.SuggestionInfo) list.get(position);
                holder.tv_position_name.setText(suggestion.key);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("position_info", suggestion);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                break;
        }
    }

    /**
     * Carries one order and the position it was bound at to orderBtnOnclick, so a single listener
     * instance can serve every button of that row.
     */
    class OnClick implements View.OnClickListener {
        private OrderListMode.Results result;
        private int position;
        private OrderListMode.OrdersBean ordersItemBean;

        public OnClick(int position, OrderListMode.OrdersBean ordersItemBean) {
            this.position = position;
            this.ordersItemBean = ordersItemBean;
            this.result = result;
        }

        @Override
        public void onClick(View view) {
            orderBtnOnclick(view, ordersItemBean, position);
        }
    }

    /**
     * Dispatches on the id of the tapped view. An id with no case here does nothing.
     */
    private void orderBtnOnclick(View view, final OrderListMode.OrdersBean ordersItemBean, final int position) {
        switch (view.getId()) {
            case R.id.tv_order_item_cancel:// 取消订单
                // Status 21 shows a cancel button in the list, but cancelling it is refused here
                // with a toast.
                if (ordersItemBean.getOrder_status_id() == 21) {//拼单中
                    MyToast.showTextToast(activity, "拼单中不能取消订单");
                    return;
                }
                // Sends status 16, the status the list labels cancelled. setOrderHistory then asks
                // the host to reload rather than changing the row itself.
                setOrderHistory(activity, ordersItemBean.getOrder_id(), "16", position);
                break;
            case R.id.tv_order_item_again:// 再次购买
                activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", ordersItemBean.getProduct().getProduct_id()));
                break;
            case R.id.tv_order_item_refund: // 申请退款
                Intent intent = new Intent(activity, RequestARefundActivity.class).putExtra("product_id", ordersItemBean.getProduct().getProduct_id()).putExtra("order_id", ordersItemBean.getOrder_id()).putExtra("phone", ordersItemBean.getTelephone());
                // The refund price is the product price when getGroup_buy() is 0, and the special
                // group price otherwise.
                if (ordersItemBean.getGroup_buy() == 0)
                    intent.putExtra("price", ordersItemBean.getProduct().getPrice());
                else
                    intent.putExtra("price", ordersItemBean.getProduct().getSpecial());
                activity.startActivity(intent);
                break;
            case R.id.tv_order_item_AfterSales: //申请退款/售后
                // This button passes the product id under from_order_id, while the after-sales
                // details button below passes the order id under the same key.
                activity.startActivity(new Intent(activity, OrderReturnActivity.class).putExtra("from_order_id", ordersItemBean.getProduct().getProduct_id()));
                break;
            case R.id.tv_order_item_evaluation: // 评价/晒单
                // Started for a result with request code 0, so the host's onActivityResult hears
                // back when the review screen closes.
                activity.startActivityForResult(new Intent(activity, ReleaseActivity.class).putExtra("from_order_id", ordersItemBean.getOrder_id()).putExtra("from_commodity_id", ordersItemBean.getProduct().getProduct_id()).putExtra("from_commodity_img", ordersItemBean.getProduct().getImage()).putExtra("from_commodity_name", ordersItemBean.getProduct().getName()).putExtra("from_user_name", ordersItemBean.getName()), 0);
                break;
            case R.id.tv_order_item_cancelApply: // 取消申请
                cancelApply(ordersItemBean.getOrder_id(), position);
                break;
            case R.id.tv_order_item_afterDetails: // 售后详情
                activity.startActivity(new Intent(activity, OrderReturnActivity.class).putExtra("from_order_id", ordersItemBean.getOrder_id()).putExtra("from_order_detial_status", ordersItemBean.getOrder_status_id()));
                break;
            case R.id.tv_order_item_moneyTo: // 钱款去向
                activity.startActivity(new Intent(activity, MoneyGoActivity.class).putExtra("from_order_id", ordersItemBean.getOrder_id()));
                break;
            case R.id.tv_order_item_ApplyJLT: // 申请介入
                ApplyJLTDialog applyJLTDialog = new ApplyJLTDialog(activity, "13000000000", "service@mail.example");
                applyJLTDialog.show();
                break;
            case R.id.tv_order_item_delete: // 删除订单
                deleteOrder(ordersItemBean.getOrder_id(), position);
                break;
            case R.id.tv_order_item_pay: // 付款
                // Same payment path as the type 8 button: the dialog fills payment, and goPlay
                // then starts the chosen SDK.
                SelectPayDialog dialog = new SelectPayDialog(activity, ordersItemBean.getTotal());
                dialog.setSelectPayInterface(new SelectPayInterface() {
                    @Override
                    public void onSelectPayCallback(String pay) {
                        payment = pay;
                        goPlay(ordersItemBean);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_order_item_confirm_receipt: //确认收货
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("您确定要确认收货吗")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the positive answer sends status 19, the status the list
                                // labels 已确认收货, which then reloads the list through the host.
                                setOrderHistory(activity, ordersItemBean.getOrder_id(), "19", position);
                                builder.create().dismiss();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                builder.create().dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.tv_item_order_shopName:
                // A tap on the shop name opens that store by its store id.
                activity.startActivity(new Intent(activity, ShopActivity.class).putExtra("Store_id", ordersItemBean.getProduct().getStore_id()));
                break;
        }
    }

    /**
     * @param activity
     * @param orderId
     * @param operation
     * @param position
     * @descripe 进行取消等操作历史
     */
    public void setOrderHistory(final Activity activity, String orderId, String operation, final int position) {
        HashMap<String, String> param = new HashMap<>();
        param.put("order_status_id", operation);
        param.put("order_id", orderId);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ORDER_HISTORY), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                MyToast.showTextToast(activity, bean.getMsg());
                updataOrderLIstInterface.updataOrderLIstCallback();
            }
        }, param);
    }

    /**
     * 删除订单
     *
     * @param orderID
     */
    private void deleteOrder(final String orderID, final int positionDelete) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderID);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.DELETEORDER), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(response);
                BaseBean bean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    // Removes the element from the shared list itself. notifyDataSetChanged then
                    // rebinds every row, so the listeners capture updated positions. For example,
                    // deleting position 2 of 5 leaves 4 rows, and the former row 3 now binds as
                    // position 2.
                    list.remove(positionDelete);
                    notifyItemRemoved(positionDelete);
                    notifyDataSetChanged();
                    Log.e("position = " + positionDelete + "------2222");
                    android.util.Log.d("delete", bean.getMsg());
                }
            }
        }, params);
    }

    /**
     * 取消申请
     *
     * @param orderID
     * @param positionDelete
     */
    private void cancelApply(final String orderID, final int positionDelete) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderID);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.CANCEL_APPLY), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(response);
                BaseBean bean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    updataOrderLIstInterface.updataOrderLIstCallback();
                    android.util.Log.d("CANCEL_APPLY", bean.getMsg());
                }
            }
        }, params);
    }

    /**
     * Every element here is a collected product, so the heart is always drawn selected and its
     * listener does nothing; nothing can be removed from this list directly. The detail page opens
     * for a result with request code 2, so the host is told when that page closes.
     */
    private void collectionViewData(MainRecycleAdapterHolder holder, int position) {
        final CollectionBean.DataBean productsBean = (CollectionBean.DataBean) list.get(position);
        holder.mainItemName.setText("" + productsBean.getName());
        holder.nowPrice.setText("" + productsBean.getPrice());
        // getThumb() must not be null. An http: address is used as it is; anything else is joined
        // to Constants.IMAGE.
        if (productsBean.getThumb().indexOf("http:") != -1) {
            holder.mainGoodsImage.setImageURI(productsBean.getThumb());
        } else {
            holder.mainGoodsImage.setImageURI(Constants.IMAGE + productsBean.getThumb());
        }
        holder.mainItemCollection.setSelected(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productsBean.getProduct_id() == null) {
                    MyToast.showTextToast(activity, "商品信息不全");
                } else {
                    activity.startActivityForResult(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", "" + productsBean.getProduct_id()), 2);

                }
            }
        });
        holder.mainItemCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Same price and collection-heart logic as type 333. The thumbnail here is always joined to
     * Constants.IMAGE, with no null or http: test.
     */
    private void setMainViewData(MainRecycleAdapterHolder holder, int position) {
        final GoodsMode.DataBean.ProductsBean productsBean = (GoodsMode.DataBean.ProductsBean) list.get(position);
        holder.mainItemName.setText("" + productsBean.getName());
        if (productsBean.getSpecial().equals("false")||productsBean.getSpecial().equals("0.00")) {
            holder.originalPrice.setVisibility(View.INVISIBLE);
            holder.nowPrice.setText("" + productsBean.getPrice());
        }else {
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.originalPrice.setText(productsBean.getPrice());
            holder.nowPrice.setText("" + productsBean.getSpecial());
        }
        holder.mainGoodsImage.setImageURI(Constants.IMAGE + productsBean.getThumb());
        holder.mainItemCollection.setSelected(false);
        if (XLHApplication.getInstance().collectionManager != null) {
            for (int i = 0; i < XLHApplication.getInstance().collectionManager.productsBeanList.size(); i++) {
                if (productsBean.getProduct_id() != null) {
                    if (productsBean.getProduct_id().toString().equals(XLHApplication.getInstance().collectionManager.productsBeanList.get(i).getProduct_id().toString())) {
                        holder.mainItemCollection.setSelected(true);

                    }
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productsBean.getProduct_id() == null) {
                    MyToast.showTextToast(activity, "商品信息不全");
                } else {
                    activity.startActivity(new Intent(activity, GoodsDetailsActivity.class).putExtra("product_id", "" + productsBean.getProduct_id()));
                }
            }
        });
        holder.mainItemCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    if (holder.mainItemCollection.isSelected()) {
                        XLHApplication.getInstance().collectionManager.delCollection(productsBean.getProduct_id().toString());
                        holder.mainItemCollection.setSelected(false);
                    } else {
                        XLHApplication.getInstance().collectionManager.addCollection(productsBean.getProduct_id().toString(), productsBean.getName().toString(), productsBean.getThumb(), productsBean.getPrice(), productsBean.getTax());
                        holder.mainItemCollection.setSelected(true);
                    }
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }

            }
        });
    }

    /**
     * Read only by address rows. A value of 1 turns the address list into a picker: a row tap
     * stores the address, makes it the default, returns result 77 and closes the screen.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Product passed to PlaceOrderActivity when a type 33 group-buy row is joined. It must be set
     * before those rows are tapped.
     */
    public void setJoinTuanProductBean(AddSuccessMode.ProductsBean productBean) {
        this.joinTuanProductBean = productBean;
    }

    private void setAddressViewData(MainRecycleAdapterHolder holder, final int position) {
        final AddressListMode.AddressesBean addressesBean = (AddressListMode.AddressesBean) list.get(position);
        holder.name_item_id.setText("" + addressesBean.getFirstname());
        holder.phone_id_item.setText("" + addressesBean.getTelephone());
        // The detail line joins zone, county and address_1 with commas and no spaces, for example
        // Zone,County,Road 1.
        holder.address_detail_id_item.setText(addressesBean.getZone() + "," + addressesBean.getCounty() + "," + addressesBean.getAddress_1());
        // The change link is always hidden in this list.
        holder.tv_address_change.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In picker mode the address is saved as JSON under isAddress before the request
                // is sent. The screen then closes with result 77 without waiting for
                // setDefaultAddress to reply, so the saved address stays even if the server
                // rejects the change.
                if (type == 1) {
                    String addressstr = XLHApplication.getInstance().getGson().toJson(addressesBean);
                    SharePreferUtil.putString("isAddress", addressstr);
                    setDefaultAddress(position, addressesBean);
                    activity.setResult(77);
                    activity.finish();
                }
            }
        });
        holder.del_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion first asks for confirmation in alertDialod, which then calls delAddress
                // with the bind-time position.
                alertDialod(addressesBean.getAddress_id(), position);
            }
        });
        holder.edit_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", addressesBean);
                // Edit sends the bean in a Bundle with type 2 and waits for request code 10, so
                // the host hears back when the edit screen closes.
                activity.startActivityForResult(new Intent(activity, NewBuildAddressActivity.class).putExtra("bundle", bundle).putExtra("type", 2), 10);

            }
        });
        // The current default is drawn selected and disabled so it cannot be chosen again; every
        // other address stays enabled.
        holder.set_default_id.setSelected(addressesBean.isAddress_default());
        holder.set_default_id.setEnabled(!addressesBean.isAddress_default());
        // The tag holds the current position and is refreshed on every bind. setDefaultAddress
        // compares it with the position it was given.
        holder.set_default_id.setTag(position);
        if (!textViewList.contains(holder.set_default_id)) textViewList.add(holder.set_default_id);
        // Shows the host's progress dialog, which setDefaultAddress dismisses when a reply or an
        // error arrives. The address is saved locally before the server confirms.
        holder.set_default_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) activity).progressBar.showDialog();
                String addressstr = XLHApplication.getInstance().getGson().toJson(addressesBean);
                SharePreferUtil.putString("isAddress", addressstr);
                setDefaultAddress(position, addressesBean);
            }
        });
    }

    /**
     * The chain returns typeTag itself for every supported tag and 0 for anything else, whatever
     * the position. One adapter instance therefore shows a single kind of row: setTypeTag(39)
     * makes every position type 39, while setTypeTag(5) gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (typeTag == 1)
            return 1;
        else if (typeTag == 2)
            return 2;
        else if (typeTag == 3)
            return 3;
        else if (typeTag == 11)
            return 11;
        else if (typeTag == 22)
            return 22;
        else if (typeTag == 333)
            return 333;
        else if (typeTag == 6)
            return 6;
        else if (typeTag == 7)
            return 7;
        else if (typeTag == 8)
            return 8;
        else if (typeTag == 29)
            return 29;
        else if (typeTag == 15)
            return 15;
        else if (typeTag == 9)
            return 9;
        else if (typeTag == 17)
            return 17;
        else if (typeTag == 18)
            return 18;
        else if (typeTag == 19)
            return 19;
        else if (typeTag == 20)
            return 20;
        else if (typeTag == 21)
            return 21;
        else if (typeTag == 23)
            return 23;
        else if (typeTag == 27)
            return 27;
        else if (typeTag == 28)
            return 28;
        else if (typeTag == 34)
            return 34;
        else if (typeTag == 30)
            return 30;
        else if (typeTag == 31)
            return 31;
        else if (typeTag == 32)
            return 32;
        else if (typeTag == 33)
            return 33;
        else if (typeTag == 35)
            return 35;
        else if (typeTag == 36)
            return 36;
        else if (typeTag == 37)
            return 37;
        else if (typeTag == 38)
            return 38;
        else if (typeTag == 39)
            return 39;
        else if (typeTag == 40)
            return 40;
        else if (typeTag == 41)
            return 41;
        else if (typeTag == 42)
            return 42;
        // Reached for an unset tag or any value not listed above; onCreateViewHolder inflates
        // nothing for 0.
        return 0;
    }

    /**
     * Starts at 0, which has no layout, so setTypeTag has to be called before the list is first
     * laid out.
     */
    private int typeTag;

    public int getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(int tag) {
        this.typeTag = tag;
    }

    private AddSuccessMode.ProductsBean joinTuanProductBean;
    private UserOfferCallBack userOfferCallBack;

    public void setUserOfferCallBack(UserOfferCallBack userOfferCallBack) {
        this.userOfferCallBack = userOfferCallBack;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setting a null list draws nothing instead of failing.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Posts the coupon id to Constants.TAKE_COUPON. Only reply code 0 relabels the given button as
     * 已领取 and disables it. Other codes change nothing and show nothing, and a network error shows
     * 网络错误.
     */
    private void takeOffer(String coupon_id, final TextView textView) {
        Map<String, String> params = new HashMap<>();
        params.put("coupon_id", coupon_id);

        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.TAKE_COUPON), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(activity, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                android.util.Log.i("RecyclerAdapter", "onResponse: " + response);
                BaseBean bean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    textView.setText("已领取");
                    textView.setClickable(false);
                }
            }
        }, params);
    }


    /**
     * 设置默认地址
     *
     * @param position
     * @param address
     */
    private void setDefaultAddress(final int position, final AddressListMode.AddressesBean address) {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.DEFAULTADDRESS), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(activity, "网络错误");
                ((BaseActivity) activity).progressBar.dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("设置默认地址：" + response);
                CodeMessage codeMessage = XLHApplication.getInstance().getGson().fromJson(response, CodeMessage.class);
                // The code arrives as text and is parsed with Integer.parseInt, so a non-numeric
                // code throws NumberFormatException inside the callback.
                if (Integer.parseInt(codeMessage.getCode()) == 0) {
                    for (int i = 0; i < textViewList.size(); i++) {
                        // getTag() returns the Integer stored at bind time, and equals compares it
                        // with the autoboxed position. For example, tag 2 matches position 2, and
                        // every other toggle is cleared.
                        if (textViewList.get(i).getTag().equals(position)) {
                            String addressstr = XLHApplication.getInstance().getGson().toJson(address);
                            SharePreferUtil.putString("isAddress", addressstr);
                            textViewList.get(i).setSelected(true);
                            textViewList.get(i).setEnabled(false);
                            MyToast.showTextToast(activity, codeMessage.getMsg());
                        } else {
                            textViewList.get(i).setSelected(false);
                            textViewList.get(i).setEnabled(true);
                        }
                    }
                    ((BaseActivity) activity).progressBar.dismissDialog();
                } else {
                    MyToast.showTextToast(activity, codeMessage.getMsg());
                    ((BaseActivity) activity).progressBar.dismissDialog();
                }

            }
        }, new OkHttpClientManager.Param("address_id", address.getAddress_id()));
    }

    /**
     * Posts address_id to Constants.DELETEADDRESS. With code 0 it removes the element at the
     * bind-time position and redraws the list. When the last address is gone, the stored isAddress
     * entry is reset. Each outcome dismisses the host progress dialog.
     */
    private void delAddress(String address_id, final int position) {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.DELETEADDRESS), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(activity, "网络错误");
                ((BaseActivity) activity).progressBar.dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("删除地址：" + response);
                CodeMessage codeMessage = XLHApplication.getInstance().getGson().fromJson(response, CodeMessage.class);
                if (Integer.parseInt(codeMessage.getCode()) == 0) {
                    MyToast.showTextToast(activity, codeMessage.getMsg());
                    list.remove(position);
                    if (list.size() == 0) {
                        SharePreferUtil.putString("isAddress", "");
                    }
                    notifyDataSetChanged();
                    ((BaseActivity) activity).progressBar.dismissDialog();
                } else {
                    MyToast.showTextToast(activity, codeMessage.getMsg());
                    ((BaseActivity) activity).progressBar.dismissDialog();
                }

            }
        }, new OkHttpClientManager.Param("address_id", address_id));
    }

    /**
     * A confirmation that cannot be dismissed by tapping outside. Only 确定 shows the progress
     * dialog and calls delAddress, which dismisses that dialog on every outcome.
     */
    private void alertDialod(final String addid, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确定删除地址吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((BaseActivity) activity).progressBar.showDialog();
                        delAddress(addid, position);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the order id and the order product id to Constants.RESTART_ORDER. Any response opens
     * PlaceOrderActivity with the product snapshot, fromTuan set and the order id; only a network
     * error stops it, with a toast.
     */
    private void restartOrder(final OrderListMode.OrdersBean order, final AddSuccessMode.ProductsBean productBean) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("order_id", order.getOrder_id());
        stringMap.put("order_product_id", order.getOrder_product_id());
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.RESTART_ORDER), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(activity, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.e("再次购买订单:" + response);
                Intent intent = new Intent(activity, PlaceOrderActivity.class).putExtra("commdityInfo", productBean).putExtra("fromTuan", true).putExtra("orderID", order.getOrder_id());
                activity.startActivity(intent);
            }
        }, stringMap);
    }

    /**
     * Method chosen in the last SelectPayDialog. goPlay sends it, and its reply handler reads it
     * again to pick the SDK: the text alipay selects Alipay and any other value selects WeChat. It
     * must therefore stay the same between request and reply.
     */
    private String payment;

    /**
     * Posts order_id and payment_method to Constants.GO_PLAY. A reply whose code is the text 0 is
     * kept in payMethods and starts the chosen SDK. Any other code is only logged, so the user
     * sees no message.
     */
    private void goPlay(final OrderListMode.OrdersBean order) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("order_id", order.getOrder_id());
        stringMap.put("payment_method", payment);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GO_PLAY), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyToast.showTextToast(activity, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.e("再次购买订单:" + response);
                payMethods = XLHApplication.getInstance().getGson().fromJson(response, PayMethods.class);
                if (payMethods.getCode().equals("0")) {
                    Log.e("payMethods.getCode() = " + payMethods.getCode());
                    if (payment.equals("alipay")) {
                        alipay();
                    } else {
                        wechatPay();
                    }

                } else {
                    Log.e("payMethods.getCode() = " + payMethods.getCode());
                }

            }
        }, stringMap);
    }

    /**
     * Last parsed payment reply. alipay and wechatPay both read their data from it, so they can
     * only run after goPlay has filled it.
     */
    PayMethods payMethods;

    /**
     * 检验是否安装微信
     *
     * @return
     */
    private boolean isWxAppInstalledAndSupported() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
        wxApi.registerApp(Constants.APP_ID);
        return wxApi.isWXAppInstalled()
                && wxApi.isWXAppInstalled();
    }

    /**
     * Copies each field of the server's prepay data into a PayReq and sends it through an API
     * registered with the appid from that same data. No payment result is handled in this adapter.
     */
    public void wechatPay() {//向微信发起支付
        PayMethods.DataBean dataObject = payMethods.getData();
        if (dataObject != null) {
            // 检测是否安装微信客户端
            if (isWxAppInstalledAndSupported()) {
                PayReq req = new PayReq();
                req.appId = dataObject.getAppid();
                req.partnerId = dataObject.getPartnerid();
                req.prepayId = dataObject.getPrepayid();
                req.nonceStr = dataObject.getNoncestr();
                // PayReq holds the timestamp as a String, so the number from the reply is
                // converted to text here.
                req.timeStamp = String.valueOf(dataObject.getTimestamp());
                req.packageValue = dataObject.getPackageX();
                req.sign = dataObject.getSign();
                IWXAPI api = WXAPIFactory.createWXAPI(activity, dataObject.getAppid());
                api.registerApp(dataObject.getAppid());
                api.sendReq(req);
            } else {
                MyToast.showTextToast(activity, "您没有安装微信客户端，请安装微信客户端后再支付");
                // Without WeChat installed, the host activity is closed after the toast.
                activity.finish();
            }
        } else {
            // A reply with no data object shows 服务器数据异常 and sends nothing.
            MyToast.showTextToast(activity, "服务器数据异常");
        }
    }

    /**
     * new Handler() binds to the looper of the thread that built the adapter. The Alipay result
     * posted from the pay thread is therefore handled on that thread, where the toasts can be
     * shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://支付宝支付
                    // msg.obj is the result map from payV2. PayResult reads the status out of it,
                    // and the toast text also includes the PayResult object itself.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.showTextToast(activity, "支付成功" + payResult);
                    } else {
                        MyToast.showTextToast(activity, "支付失败" + payResult);
                    }
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the user finishes in the Alipay SDK, so it runs on a new thread. The
     * result map is handed to mHandler with what set to 1, and the true argument asks the SDK to
     * show its loading view.
     */
    private void alipay() {
        // The signed order string comes from the reply that goPlay stored; getData() must not be
        // null here.
        final String orderInfo = payMethods.getData().getAlipay();   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                android.util.Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
