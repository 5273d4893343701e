/*
 * Butter Knife binding for the wait-pay screen. The constructor looks up each annotated view by id
 * under a root view and stores it in the matching activity field, and unbind later nulls those
 * fields. The one-argument constructor uses the window's decor view as root, so the layout must
 * already be set when it runs. Each lookup fails with an exception if the view is missing or of
 * the wrong type.
 */
package com.torlemex.mr.jlt.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlemex.mr.jlt.R;

public class OrderWaitPayActivity_ViewBinding implements Unbinder {
  private OrderWaitPayActivity target;

  public OrderWaitPayActivity_ViewBinding(OrderWaitPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderWaitPayActivity_ViewBinding(OrderWaitPayActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message of a failed lookup.
    target.ivTopLeft = Utils.findRequiredViewAsType(source, R.id.iv_top_left, "field 'ivTopLeft'", ImageView.class);
    target.tvTopTitile = Utils.findRequiredViewAsType(source, R.id.tv_top_titile, "field 'tvTopTitile'", TextView.class);
    target.tvOrderdetailAddressName = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_address_name, "field 'tvOrderdetailAddressName'", TextView.class);
    target.tvOrderdetailAddressPhone = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_address_phone, "field 'tvOrderdetailAddressPhone'", TextView.class);
    target.tvOrderdetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_address, "field 'tvOrderdetailAddress'", TextView.class);
    target.tvOrderdetailAddressChange = Utils.findRequiredViewAsType(source, R.id.tv_orderdetail_address_change, "field 'tvOrderdetailAddressChange'", TextView.class);
    target.rbOrderSelectWeichat = Utils.findRequiredViewAsType(source, R.id.rb_order_select_weichat, "field 'rbOrderSelectWeichat'", RadioButton.class);
    target.rbOrderSelectAlibb = Utils.findRequiredViewAsType(source, R.id.rb_order_select_alibb, "field 'rbOrderSelectAlibb'", RadioButton.class);
    target.rgOrderSelect = Utils.findRequiredViewAsType(source, R.id.rg_order_select, "field 'rgOrderSelect'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    OrderWaitPayActivity target = this.target;
    // Unbinding works once only: target is cleared right after this check, so a second call
    // reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbinding.
    target.ivTopLeft = null;
    target.tvTopTitile = null;
    target.tvOrderdetailAddressName = null;
    target.tvOrderdetailAddressPhone = null;
    target.tvOrderdetailAddress = null;
    target.tvOrderdetailAddressChange = null;
    target.rbOrderSelectWeichat = null;
    target.rbOrderSelectAlibb = null;
    target.rgOrderSelect = null;
  }
}
