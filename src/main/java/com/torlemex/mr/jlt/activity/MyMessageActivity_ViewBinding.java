/*
 * Looks up MyMessageActivity's views under a root view and assigns them to its BindView fields,
 * wiring iv_back clicks to onViewClicked; unbind clears the fields and the listener again.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlemex.mr.jlt.R;

public class MyMessageActivity_ViewBinding implements Unbinder {
  private MyMessageActivity target;

  private View ivBackView;

  @UiThread
  public MyMessageActivity_ViewBinding(MyMessageActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMessageActivity_ViewBinding(final MyMessageActivity target, View source) {
    this.target = target;

    target.recyclerId = Utils.findRequiredViewAsType(source, R.id.recycler_id, "field 'recyclerId'", RecyclerView.class);
    View view;
    // findRequiredView throws if the id is absent; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the click listener.
    ivBackView = view;
    // Filters rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_title, "field 'tvChatTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageActivity target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerId = null;
    target.ivBack = null;
    target.tvChatTitle = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
