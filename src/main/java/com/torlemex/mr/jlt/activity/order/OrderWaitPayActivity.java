/*
 * Screen for choosing how to pay for an order. Butter Knife annotations bind the address and
 * payment views, and intiLayout supplies the layout resource. initialization attaches a listener
 * to the payment radio group that shows a toast naming the chosen method.
 */
package com.torlemex.mr.jlt.activity.order;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.BaseActivity;
import com.torlemex.mr.jlt.tool.MyToast;

public class OrderWaitPayActivity extends BaseActivity {
    @BindView(R.id.iv_top_left)
    ImageView ivTopLeft;
    @BindView(R.id.tv_top_titile)
    TextView tvTopTitile;
    @BindView(R.id.tv_orderdetail_address_name)
    TextView tvOrderdetailAddressName;
    @BindView(R.id.tv_orderdetail_address_phone)
    TextView tvOrderdetailAddressPhone;
    @BindView(R.id.tv_orderdetail_address)
    TextView tvOrderdetailAddress;
    @BindView(R.id.tv_orderdetail_address_change)
    TextView tvOrderdetailAddressChange;
    @BindView(R.id.rb_order_select_weichat)
    RadioButton rbOrderSelectWeichat;
    @BindView(R.id.rb_order_select_alibb)
    RadioButton rbOrderSelectAlibb;
    @BindView(R.id.rg_order_select)
    RadioGroup rgOrderSelect;
    @Override
    public int intiLayout() {
        return R.layout.act_order_wait_pay;
    }

    @Override
    protected void initialization() {
        // The listener runs on every change of the checked button, whether the change comes from a
        // tap or from code. It only reports the choice; nothing here stores it.
        rgOrderSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id of -1, sent when the selection is cleared, matches neither case and shows
                // no toast.
                switch (checkedId){
                    case  R.id.rb_order_select_alibb:
                        MyToast.showTextToast(OrderWaitPayActivity.this,"您选择了支付宝支付");
                        break;
                    case R.id.rb_order_select_weichat:
                        MyToast.showTextToast(OrderWaitPayActivity.this,"您选择了微信支付");
                        break;

                }
            }
        });
    }
}
