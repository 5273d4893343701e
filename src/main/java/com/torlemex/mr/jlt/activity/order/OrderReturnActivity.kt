/*
 * Shows the after-sale state of one order and offers actions for it. The order id from the
 * launching intent drives every step: getData fetches the return record, initView fills the
 * details and reveals action buttons by status, and onClick sends each button to cancelling the
 * application, opening MoneyGoActivity with the same id, or showing a contact dialog. A successful
 * cancel calls getData again, so the screen reloads from the server.
 */
package com.torlemex.mr.jlt.activity.order

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.activity.BaseActivity
import com.torlemex.mr.jlt.dialog.ApplyJLTDialog
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.mode.OrderReturnBean
import com.torlemex.mr.jlt.mode.OrderReturnBeanData
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager

class OrderReturnActivity : BaseActivity(), View.OnClickListener {
    lateinit var orderID: String
    override fun intiLayout(): Int {
        return R.layout.act_order_renturn
    }

    override fun initialization() {
        // The order id extra is required; a launch without it throws here.
        orderID = intent.getStringExtra(Constants.from_order_id)!!
        // All three actions start hidden so none shows before the server reports a status.
        // initView only ever makes them visible and never hides them again.
        findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_revoke)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_jlt)!!.visibility = View.GONE
        // The activity itself handles the three action buttons; see onClick.
        findViewById<TextView>(R.id.tv_order_function_revoke)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_function_jlt)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_mine_info_back)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Clicks on the message icon are taken with no effect.
        findViewById<ImageView>(R.id.iv_return_order_msg)!!.setOnClickListener(NoOpClickListener)
        getData()
    }

    fun getData() {
        val params = HashMap<String, String>()
        params.put("order_id", orderID)
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.RETURN_ORDER),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request?, e: Exception?) {

                }

                override fun onResponse(response: String?) {
                    Log.i("退换售后： " + response)
                    // The reply is parsed as OrderReturnBean; only code 0 updates the screen.
                    val returnBean = XLHApplication.getInstance().gson.fromJson(response, OrderReturnBean::class.java)
                    if (returnBean.code == 0){
                        initView(returnBean.data)
                    }
                }

            },
            params
        )
    }

    /**
     * Fills every detail view from one parsed record and runs after each successful getData,
     * including the reload after a cancel. return_type_name fills both the status line and the
     * after-sale type. The store image address is loaded as given, with no Constants.IMAGE prefix.
     */
    fun initView(returnBean: OrderReturnBeanData) {
        // 按钮控制
        when (returnBean.return_status_id) {
            // Status 25 offers cancel only, 26 adds contact, and 30 offers the refund destination
            // screen. Any other status reveals no button.
            25 -> {
                // 取消售后申请
                findViewById<TextView>(R.id.tv_order_function_revoke)!!.visibility = View.VISIBLE
            }
            26 -> {
                // 联系集乐桃、取消售后申请
                findViewById<TextView>(R.id.tv_order_function_revoke)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_jlt)!!.visibility = View.VISIBLE
            }
            30 -> {
                // 欠款去向
                findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.visibility = View.VISIBLE
            }
        }
        // 订单状态描述
        findViewById<TextView>(R.id.tv_return_order_description)!!.text = returnBean._description
        // 订单状态
        findViewById<TextView>(R.id.tv_return_order_status_detail)!!.text = returnBean.return_type_name
        // 到店信息：
        Glide.with(this).load(returnBean.store_image).into(findViewById<ImageView>(R.id.iv_return_order_shopImg)!!)
        findViewById<TextView>(R.id.tv_return_order_shopname)!!.text = returnBean.store_name
        // 宝贝信息
        // 售后类型：
        findViewById<TextView>(R.id.tv_return_order_aftersaletype)!!.text = returnBean.return_type_name
        // 领取状态：
        findViewById<TextView>(R.id.tv_return_order_reciviceStatus)!!.text = returnBean.receive
        // 申请退款：
        findViewById<TextView>(R.id.tv_return_order_returnPrice)!!.text = returnBean.money
        // 退款原因：
        findViewById<TextView>(R.id.tv_return_order_returnCause)!!.text = returnBean.return_reason_name
        // 订单商品名称：
        findViewById<TextView>(R.id.tv_return_order_commdityName)!!.text = returnBean.product_name
        // 订单编号:
        findViewById<TextView>(R.id.tv_return_order_orderNumber)!!.text = returnBean.out_trade_no
        // 申请时间：
        findViewById<TextView>(R.id.tv_return_order_applicationTime)!!.text = returnBean.date_added
    }

    override fun onClick(v: View?) {
        // v is assumed non-null. Ids other than the three action buttons fall through with no
        // action.
        when (v!!.id) {
            // 取消售后申请
            R.id.tv_order_function_revoke -> cancelApply(orderID)
            // 欠款去向
            R.id.tv_order_function_moneyTo -> {
                // Passes the same order id on, since MoneyGoActivity requires it as an extra.
                val intent = Intent(this, MoneyGoActivity::class.java)
                startActivity(intent.putExtra(Constants.from_order_id, orderID))
            }
            // 联系集乐桃
            R.id.tv_order_function_jlt -> {
                // Shows a dialog with fixed contact details.
                val dialog = ApplyJLTDialog(this, "13000000000", "contact@mail.example")
                dialog.show()
            }
        }
    }

    // order_id
    private fun cancelApply(orderID: String) {
        // Posts the order id to the cancel endpoint, under the key order_id.
        val params = HashMap<String, String>()
        params.put("order_id", orderID)
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.CANCEL_APPLY),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(response: String?) {
                    Log.e(response)
                    val baseBean: BaseBean = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                    if (baseBean.code == 0) {
                        // Reloads the record so the description and details reflect the server's
                        // new state.
                        getData()
                    }
                }

            },
            params
        )
    }

}
