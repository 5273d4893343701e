/*
 * Connects a ShopActivity's views to its fields and sends taps on ten of them to the activity's
 * single onViewClicked method. The constructor looks up every id in the source view, checks each
 * view's class and assigns it to the activity field. For clickable views it also keeps a private
 * reference and attaches a debounced listener. unbind reverses this. It nulls the activity fields,
 * then removes each listener and drops the kept views. After that the binding is spent, and a
 * second unbind throws.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlemex.mr.jlt.R;

/**
 * The binding holds the activity and the clickable views so that unbind can detach both later. As
 * an Unbinder, it gives the caller one handle for releasing everything.
 */
public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here to detect a second call.
   */
  private ShopActivity target;

  /**
   * Each of the ten View fields keeps a clicked view apart from the typed field on the activity.
   * unbind clears the activity's fields first but still needs these views to remove their
   * listeners.
   */
  private View ivTopLeftView;
  private View ivTopRightSearchView;
  private View ivTopRightShareView;
  private View tvShopCustomerView;
  private View tvShopFollowView;
  private View tvShopVRShopView;
  private View tvShopCommdityFirstView;
  private View tvShopCommditySecondView;
  private View tvShopCommdityThridView;
  private View rlShopCommdityFourthView;

  /**
   * For activity use, this searches the window's decor view. The layout must already be set on the
   * activity, or every required lookup fails.
   */
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in this order against source. The first id missing from source throws, and the
   * fields assigned before it stay assigned. The description string names the field, and the
   * method for clickable views, in that exception's message.
   */
  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and checks its class. A view of another type
    // under this id fails with a message naming 'topNavigationBack'.
    target.topNavigationBack = Utils.findRequiredViewAsType(source, R.id.top_navigation_back, "field 'topNavigationBack'", ImageView.class);
    target.topNavigationText = Utils.findRequiredViewAsType(source, R.id.top_navigation_text, "field 'topNavigationText'", TextView.class);
    target.llTopLeft = Utils.findRequiredViewAsType(source, R.id.ll_top_left, "field 'llTopLeft'", LinearLayout.class);
    target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
    target.saveQr = Utils.findRequiredViewAsType(source, R.id.save_qr, "field 'saveQr'", TextView.class);
    target.topNavigationDeleteIv = Utils.findRequiredViewAsType(source, R.id.top_navigation_delete_iv, "field 'topNavigationDeleteIv'", ImageView.class);
    target.topNavigationAddIv = Utils.findRequiredViewAsType(source, R.id.top_navigation_add_iv, "field 'topNavigationAddIv'", ImageView.class);
    target.topNavigationSearchIv = Utils.findRequiredViewAsType(source, R.id.top_navigation_search_iv, "field 'topNavigationSearchIv'", ImageView.class);
    target.messageNum = Utils.findRequiredViewAsType(source, R.id.message_num, "field 'messageNum'", TextView.class);
    target.topNavigationSearch = Utils.findRequiredViewAsType(source, R.id.top_navigation_search, "field 'topNavigationSearch'", RelativeLayout.class);
    target.mainTopGang = Utils.findRequiredViewAsType(source, R.id.main_top_gang, "field 'mainTopGang'", LinearLayout.class);
    // Clickable views are found untyped and then cast. That way the same View object can go both
    // into the typed activity field and into ivTopLeftView.
    view = Utils.findRequiredView(source, R.id.iv_top_left, "field 'ivTopLeft' and method 'onViewClicked'");
    target.ivTopLeft = Utils.castView(view, R.id.iv_top_left, "field 'ivTopLeft'", ImageView.class);
    ivTopLeftView = view;
    // DebouncingOnClickListener lets one of several rapid taps through. Every clickable view here
    // forwards to the same onViewClicked, which must tell them apart by the id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTopTitile = Utils.findRequiredViewAsType(source, R.id.tv_top_titile, "field 'tvTopTitile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_top_right_search, "field 'ivTopRightSearch' and method 'onViewClicked'");
    target.ivTopRightSearch = Utils.castView(view, R.id.iv_top_right_search, "field 'ivTopRightSearch'", ImageView.class);
    ivTopRightSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_right_share, "field 'ivTopRightShare' and method 'onViewClicked'");
    target.ivTopRightShare = Utils.castView(view, R.id.iv_top_right_share, "field 'ivTopRightShare'", ImageView.class);
    ivTopRightShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The shop header views are display-only: bound but given no listener, so unbind only clears
    // them.
    target.ivShopImg = Utils.findRequiredViewAsType(source, R.id.iv_shop_img, "field 'ivShopImg'", ImageView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvShopTuanCount = Utils.findRequiredViewAsType(source, R.id.tv_shop_tuanCount, "field 'tvShopTuanCount'", TextView.class);
    target.tvShopFollowsCount = Utils.findRequiredViewAsType(source, R.id.tv_shop_followsCount, "field 'tvShopFollowsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_customer, "field 'tvShopCustomer' and method 'onViewClicked'");
    target.tvShopCustomer = Utils.castView(view, R.id.tv_shop_customer, "field 'tvShopCustomer'", TextView.class);
    tvShopCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_follow, "field 'tvShopFollow' and method 'onViewClicked'");
    target.tvShopFollow = Utils.castView(view, R.id.tv_shop_follow, "field 'tvShopFollow'", TextView.class);
    tvShopFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_VR_shop, "field 'tvShopVRShop' and method 'onViewClicked'");
    target.tvShopVRShop = Utils.castView(view, R.id.tv_shop_VR_shop, "field 'tvShopVRShop'", TextView.class);
    tvShopVRShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two RecyclerViews are only bound here; their adapters and layout managers are left to
    // the activity.
    target.rvShopCoupons = Utils.findRequiredViewAsType(source, R.id.rv_shop_coupons, "field 'rvShopCoupons'", RecyclerView.class);
    target.rvShopCommdityGroup = Utils.findRequiredViewAsType(source, R.id.rv_shop_commdity_group, "field 'rvShopCommdityGroup'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_commdity_first, "field 'tvShopCommdityFirst' and method 'onViewClicked'");
    target.tvShopCommdityFirst = Utils.castView(view, R.id.tv_shop_commdity_first, "field 'tvShopCommdityFirst'", TextView.class);
    tvShopCommdityFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_commdity_second, "field 'tvShopCommditySecond' and method 'onViewClicked'");
    target.tvShopCommditySecond = Utils.castView(view, R.id.tv_shop_commdity_second, "field 'tvShopCommditySecond'", TextView.class);
    tvShopCommditySecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_commdity_thrid, "field 'tvShopCommdityThrid' and method 'onViewClicked'");
    target.tvShopCommdityThrid = Utils.castView(view, R.id.tv_shop_commdity_thrid, "field 'tvShopCommdityThrid'", TextView.class);
    tvShopCommdityThridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This text view is display-only. Taps on the fourth entry come from its container
    // rlShopCommdityFourth, which has a different id and is bound next.
    target.tvShopCommdityFourth = Utils.findRequiredViewAsType(source, R.id.tv_shop_commdityfourth, "field 'tvShopCommdityFourth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_shop_commdity_fourth, "field 'rlShopCommdityFourth' and method 'onViewClicked'");
    target.rlShopCommdityFourth = Utils.castView(view, R.id.rl_shop_commdity_fourth, "field 'rlShopCommdityFourth'", RelativeLayout.class);
    rlShopCommdityFourthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and then clearing this.target means a second call throws "Bindings
    // already cleared." instead of working on null fields.
    ShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the views be collected even if the activity object outlives
    // its layout.
    target.topNavigationBack = null;
    target.topNavigationText = null;
    target.llTopLeft = null;
    target.searchview = null;
    target.saveQr = null;
    target.topNavigationDeleteIv = null;
    target.topNavigationAddIv = null;
    target.topNavigationSearchIv = null;
    target.messageNum = null;
    target.topNavigationSearch = null;
    target.mainTopGang = null;
    target.ivTopLeft = null;
    target.tvTopTitile = null;
    target.ivTopRightSearch = null;
    target.ivTopRightShare = null;
    target.ivShopImg = null;
    target.tvShopName = null;
    target.tvShopTuanCount = null;
    target.tvShopFollowsCount = null;
    target.tvShopCustomer = null;
    target.tvShopFollow = null;
    target.tvShopVRShop = null;
    target.rvShopCoupons = null;
    target.rvShopCommdityGroup = null;
    target.tvShopCommdityFirst = null;
    target.tvShopCommditySecond = null;
    target.tvShopCommdityThrid = null;
    target.tvShopCommdityFourth = null;
    target.rlShopCommdityFourth = null;

    // Each anonymous listener captures target, so removing it stops a surviving view from keeping
    // the activity reachable. The saved view reference is dropped right after.
    ivTopLeftView.setOnClickListener(null);
    ivTopLeftView = null;
    ivTopRightSearchView.setOnClickListener(null);
    ivTopRightSearchView = null;
    ivTopRightShareView.setOnClickListener(null);
    ivTopRightShareView = null;
    tvShopCustomerView.setOnClickListener(null);
    tvShopCustomerView = null;
    tvShopFollowView.setOnClickListener(null);
    tvShopFollowView = null;
    tvShopVRShopView.setOnClickListener(null);
    tvShopVRShopView = null;
    tvShopCommdityFirstView.setOnClickListener(null);
    tvShopCommdityFirstView = null;
    tvShopCommditySecondView.setOnClickListener(null);
    tvShopCommditySecondView = null;
    tvShopCommdityThridView.setOnClickListener(null);
    tvShopCommdityThridView = null;
    rlShopCommdityFourthView.setOnClickListener(null);
    rlShopCommdityFourthView = null;
  }
}
