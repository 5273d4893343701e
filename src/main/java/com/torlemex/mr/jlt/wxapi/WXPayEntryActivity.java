/*
 * Receives WeChat SDK responses for this app and shows a payment result screen. The SDK is created
 * and given the launching intent in initialization, and onNewIntent hands it any later intent,
 * after which the SDK calls onResp. A payment response sets the success or failure text. Leaving
 * by back, the button or the navigation back arrow closes this activity along with the order, cart
 * and goods-detail screens.
 */
package com.torlemex.mr.jlt.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.BaseActivity;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.PlaceOrderActivity;
import com.torlemex.mr.jlt.activity.ShoppingCartActivity;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private IWXAPI api;
    private TextView pay_button, pay_text;

    @Override
    public int intiLayout() {
        return R.layout.payresultlayout;
    }

    @Override
    protected void initialization() {
        top_navigation_back.setOnClickListener(this);
        top_navigation_text.setText("支付结果");
        searchView.setVisibility(View.GONE);
        top_navigation_search.setVisibility(View.GONE);
        pay_button = findViewById(R.id.pay_button);
        pay_text = findViewById(R.id.pay_text);
        pay_button.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        // The SDK parses the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e(req.openId + "------" + req.transaction);

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("openid = " + resp.openId);

        // Login-authorization responses carry a code, which needs the SendAuth.Resp cast to read.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            MyToast.showTextToast(this, "code = " + ((SendAuth.Resp) resp).code);
        }

        Log.e("onPayFinish, errCode = " + resp.errCode);

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.e(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
            // Any error code other than ERR_OK, including user cancel, shows the failure text.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                pay_text.setText("支付成功");
            } else {
                pay_text.setText("支付失败");
            }
        }
        int result;
        // The chosen string resource id itself is what gets logged; it is not shown to the user.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        Log.e(String.valueOf(result));
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this screen first; the manager then closes the purchase-flow
        // screens behind it.
        super.onBackPressed();
        finishActivitys();
    }

    /**
     * Each call asks the application's activity manager to finish instances of one class, clearing
     * this result screen and the order, cart and goods-detail screens.
     */
    private void finishActivitys() {
        XLHApplication.getInstance().activityManager.finishActivity(WXPayEntryActivity.class);
        XLHApplication.getInstance().activityManager.finishActivity(PlaceOrderActivity.class);
        XLHApplication.getInstance().activityManager.finishActivity(ShoppingCartActivity.class);
        XLHApplication.getInstance().activityManager.finishActivity(GoodsDetailsActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_button:
                finishActivitys();
                break;
            case R.id.top_navigation_back:
                finishActivitys();
                break;
        }
    }
}
