/*
 * Binds ChatActivity's view fields and click handling through ButterKnife. The constructor finds
 * each required view in source and stores it in the activity's field. Four of them also get a
 * debounced listener forwarding to target.onViewClicked and are kept here so unbind can detach
 * them. unbind nulls every bound field and listener and may run only once.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.keyboard.SmileyInputRoot;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View btnEmotionView;

  private View btnSendView;

  private View btnMoreView;

  private View ivBackView;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // The window's decor view contains the whole activity layout, so every id below can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_emotion, "field 'btnEmotion' and method 'onViewClicked'");
    target.btnEmotion = Utils.castView(view, R.id.btn_emotion, "field 'btnEmotion'", ImageView.class);
    btnEmotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views forward to the same onViewClicked, passing the clicked view.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", ImageView.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edComment = Utils.findRequiredViewAsType(source, R.id.ed_comment, "field 'edComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvChatList = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'rvChatList'", RecyclerView.class);
    target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_title, "field 'tvChatTitle'", TextView.class);
    // The view with id ib_return is bound to the field ivBack.
    view = Utils.findRequiredView(source, R.id.ib_return, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ib_return, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'commentView'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", SmileyInputRoot.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEmotion = null;
    target.btnSend = null;
    target.edComment = null;
    target.btnMore = null;
    target.rvChatList = null;
    target.tvChatTitle = null;
    target.ivBack = null;
    target.commentView = null;
    target.root = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    btnEmotionView.setOnClickListener(null);
    btnEmotionView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
