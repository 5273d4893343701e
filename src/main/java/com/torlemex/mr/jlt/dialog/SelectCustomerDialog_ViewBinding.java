/*
 * Wires the three TextViews of SelectCustomerDialog into its fields and sends their clicks to its
 * onViewClicked; unbind undoes all of it. The constructor finds each view by id in the source
 * view, throwing if one is missing or is not a TextView. It keeps its own reference to each view
 * so unbind can still detach the listeners after the dialog's fields are cleared.
 */
package com.torlemex.mr.jlt.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlemex.mr.jlt.R;

public class SelectCustomerDialog_ViewBinding implements Unbinder {
  private SelectCustomerDialog target;

  private View dlgSelectCustomerCustomerView;

  private View dlgSelectCustomerPhoneView;

  private View dlgSelectCustomerCancelView;

  @UiThread
  public SelectCustomerDialog_ViewBinding(SelectCustomerDialog target) {
    // Searches the dialog window's decor view, so the dialog's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCustomerDialog_ViewBinding(final SelectCustomerDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dlg_select_customer_customer, "field 'dlgSelectCustomerCustomer' and method 'onViewClicked'");
    target.dlgSelectCustomerCustomer = Utils.castView(view, R.id.dlg_select_customer_customer, "field 'dlgSelectCustomerCustomer'", TextView.class);
    dlgSelectCustomerCustomerView = view;
    // DebouncingOnClickListener drops rapid repeat clicks; each click passes the clicked view on,
    // so one handler serves all three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_select_customer_phone, "field 'dlgSelectCustomerPhone' and method 'onViewClicked'");
    target.dlgSelectCustomerPhone = Utils.castView(view, R.id.dlg_select_customer_phone, "field 'dlgSelectCustomerPhone'", TextView.class);
    dlgSelectCustomerPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_select_customer_cancel, "field 'dlgSelectCustomerCancel' and method 'onViewClicked'");
    target.dlgSelectCustomerCancel = Utils.castView(view, R.id.dlg_select_customer_cancel, "field 'dlgSelectCustomerCancel'", TextView.class);
    dlgSelectCustomerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCustomerDialog target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dlgSelectCustomerCustomer = null;
    target.dlgSelectCustomerPhone = null;
    target.dlgSelectCustomerCancel = null;

    // Removing the listeners stops the views from holding the dialog through their click handlers.
    dlgSelectCustomerCustomerView.setOnClickListener(null);
    dlgSelectCustomerCustomerView = null;
    dlgSelectCustomerPhoneView.setOnClickListener(null);
    dlgSelectCustomerPhoneView = null;
    dlgSelectCustomerCancelView.setOnClickListener(null);
    dlgSelectCustomerCancelView = null;
  }
}
