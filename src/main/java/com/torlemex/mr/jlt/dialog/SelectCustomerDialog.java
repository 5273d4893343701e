/*
 * Bottom-anchored full-window dialog offering three ways to handle a shop contact: open a chat,
 * place a phone call, or cancel. The constructor stores the context, phone number, chat target id
 * and shop name. onCreate inflates the layout, binds the three text views through ButterKnife and
 * shows the phone number. onViewClicked routes each tap by view id.
 */
package com.torlemex.mr.jlt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.ChatActivity;
import com.torlemex.mr.jlt.tool.Constants;

public class SelectCustomerDialog extends Dialog {
    private Context context;

    @BindView(R.id.dlg_select_customer_customer)
    TextView dlgSelectCustomerCustomer;
    @BindView(R.id.dlg_select_customer_phone)
    TextView dlgSelectCustomerPhone;
    @BindView(R.id.dlg_select_customer_cancel)
    TextView dlgSelectCustomerCancel;
    private        String shopName;
    private        String targetID;
    private        String teletphone;

    /**
     * The teltphone argument is kept in teletphone, which is both displayed and dialed.
     */
    public SelectCustomerDialog(Context context, String teltphone, String targetID, String shopName) {
        super(context, R.style.DialogCustom);
        this.context = context;
        teletphone = teltphone;
        this.targetID = targetID;
        this.shopName = shopName;
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }


    /**
     * These constructors leave context, phone number, target id and shop name unset; only the
     * four-argument constructor fills them.
     */
    public SelectCustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelectCustomerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_customer);
        // Binding must follow setContentView, since the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Shows the same number that a tap on this view will dial.
        dlgSelectCustomerPhone.setText(teletphone);
    }


    /**
     * The chat and phone branches leave the dialog open; only the cancel view dismisses it.
     */
    @OnClick({R.id.dlg_select_customer_customer, R.id.dlg_select_customer_phone, R.id.dlg_select_customer_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dlg_select_customer_customer:
                // The chat screen gets the target id and shop name as extras under the keys
                // targetId and from_user_name.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("targetId", targetID);
                intent.putExtra("from_user_name", shopName);
                context.startActivity(intent);
                break;
            case R.id.dlg_select_customer_phone:
                // Dialing is delegated to Constants.call with the stored context and number.
                Constants.call(context, teletphone);
                break;
            case R.id.dlg_select_customer_cancel:
                dismiss();
                break;
        }
    }
}
