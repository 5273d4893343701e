/*
 * Shows where the refund for one order went. The order id comes from the launching intent, getData
 * posts it to the server, and a success reply fills the avatar, amount, user name and payment
 * method views. Nothing is shown until that reply arrives.
 */
package com.torlemex.mr.jlt.activity.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.activity.BaseActivity
import com.torlemex.mr.jlt.mode.MoneyGoBean
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager

class MoneyGoActivity : BaseActivity() {
    lateinit var orderID: String
    var returnMethod = 0
    lateinit var userImg: String
    lateinit var userName: String
    lateinit var returnPrice: String
    override fun intiLayout(): Int {
        return R.layout.act_money_goes
    }

    override fun initialization() {
        // The order id extra is required; a launch without it throws here, before any request is
        // sent.
        orderID = intent.getStringExtra(Constants.from_order_id)!!
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        getData()
    }

    // order_id
    fun getData(){
        val params = HashMap<String, String>()
        // The request body carries only the order id, under the key order_id.
        params.put("order_id", orderID)
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.MONEY_GO),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                }

                override fun onResponse(response: String?) {
                    Log.e("欠款去向: " + response)
                    val returnBean = XLHApplication.getInstance().gson.fromJson(response, MoneyGoBean::class.java)
                    // Code 0 marks success. The avatar address is Constants.IMAGE followed by the
                    // reply's author_image path.
                    if (returnBean.code == 0) {
                        // userImg userImg
                        Glide.with(this@MoneyGoActivity)
                            .load(Constants.IMAGE + returnBean.data.author_image).into(findViewById<ImageView>(R.id.iv_moneygo_userHead)!!)
                        // The total is shown after a currency sign, so a total of 12.50 reads
                        // ￥12.50.
                        findViewById<TextView>(R.id.tv_moneygo_price)!!.text = "￥" + returnBean.data.total
                        // 入账账户
                        findViewById<TextView>(R.id.tv_moneygo_return_method)!!.text = returnBean.data.payment_method
                        // payment_method fills two views: once as given and once after a fixed
                        // prefix.
                        findViewById<TextView>(R.id.tv_moneygo_userName)!!.text = returnBean.data.username
                        // 退款方式
                        findViewById<TextView>(R.id.tv_moneygo_return_method_description)!!.text = "已退到：" + returnBean.data.payment_method
                    }
                }

            },
            params
        )
    }
}
