/*
 * Shows one order's details and the actions allowed for its current status, and sends those
 * actions to the server. initialization reads the order id from the intent, then starts two
 * independent requests: getData for the order and getDiscoverData for a recommendation grid. Each
 * getData response is stored in orderDetailBean and orderStatus, then goes through initView, which
 * binds data and hides every action button, and then controlOrderButtonDisplay, which reveals the
 * buttons for that status. Status-changing clicks post to the server and call getData again, so
 * the screen is rebuilt from the server's answer. Paying goes from the select-pay dialog to
 * payMethod, then goPlay, then payMethods, and finally alipay or wechatPay.
 */
package com.torlemex.mr.jlt.activity.order

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.activity.AddressManagerActivity
import com.torlemex.mr.jlt.activity.BaseActivity
import com.torlemex.mr.jlt.activity.ChatActivity
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity
import com.torlemex.mr.jlt.activity.ReleaseActivity
import com.torlemex.mr.jlt.activity.ShopActivity
import com.torlemex.mr.jlt.adapter.MainListAdapter
import com.torlemex.mr.jlt.dialog.ApplyJLTDialog
import com.torlemex.mr.jlt.dialog.SelectPayDialog
import com.torlemex.mr.jlt.inter.SelectPayInterface
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.mode.MainDiscoverBean
import com.torlemex.mr.jlt.mode.MessaeData
import com.torlemex.mr.jlt.mode.OrderDetailBean
import com.torlemex.mr.jlt.mode.PayMethods
import com.torlemex.mr.jlt.mode.PayResult
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil

class OrderDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initialization from the required "from_order_id" extra. Every request that sends
     * order_id reads it, so none of them may run before initialization.
     */
    lateinit var orderID: String
    /**
     * Starts as the intent extra (0 when absent) and is overwritten by the server's
     * order_status_id in each successful getData, before initView reads it.
     */
    var orderStatus: Int = 0
    lateinit var adapterDiscover: MainListAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Replaced on every getData response, whatever its code. Click handlers use it with !!, and
     * they are registered only in initView, which runs after a successful parse.
     */
    private var orderDetailBean: OrderDetailBean? = null
    var payStatus: Int = 0
    /**
     * Filled by the goPlay response; alipay and wechatPay read it, so they must only run after
     * that parse.
     */
    lateinit var payMethods: PayMethods
    /**
     * Set by the pay dialog callback just before goPlay. It is sent as payment_method, and it also
     * chooses the branch: "alipay" selects alipay, and any other value selects wechatPay.
     */
    lateinit var payMethod: String

    //支付宝支付
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what == 1 is handled, matching the Message that alipay() posts; any other value
            // is ignored.
            when (msg.what) {
                1 -> {
                    // msg.obj is the map returned by PayTask.payV2, and PayResult wraps it.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The toast appends PayResult's string form to the message, for success
                        // and failure alike.
                        MyToast.showTextToast(
                            this@OrderDetailActivity, "支付成功" + payResult
                        )
                    } else {
                        MyToast.showTextToast(
                            this@OrderDetailActivity, "支付失败" + payResult
                        )
                    }
                }
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.act_order_detail
    }

    override fun initialization() {
        orderStatus = intent.getIntExtra("from_order_detial_status", 0)
        // The !! throws when the extra is missing, so callers must always supply "from_order_id".
        orderID = intent.getStringExtra("from_order_id")!!
        // Two columns for the recommendation RecyclerView; the adapter is attached later, when
        // getDiscoverData succeeds.
        gridLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_RecyclerView)!!.setLayoutManager(gridLayoutManager)
        // Both requests are asynchronous and independent, and either may finish first.
        getData()
        getDiscoverData()
    }

    /**
     * Makes the status title bar visible and empties its two title texts; it reads no order data.
     */
    fun initTitle() {
        val ll_layout_title_status = findViewById<LinearLayout>(R.id.ll_layout_title_status)!!
        ll_layout_title_status.setVisibility(View.VISIBLE)
        val tv_orderDetail_title_first = findViewById<TextView>(R.id.tv_orderDetail_title_first)!!
        tv_orderDetail_title_first.text = ""
        val tv_orderDetail_title_second = findViewById<TextView>(R.id.tv_orderDetail_title_second)!!
        tv_orderDetail_title_second.text = ""

    }

    /**
     * 获取推荐的商品
     */
    private fun getDiscoverData() {
        // Sends no order id, only a sort on p.date_added, so the recommendations do not depend on
        // which order is shown.
        val realUrl = XLHApplication.getInstance().SETURL(Constants.DISCOVER_COMMODITY)
        val map = HashMap<String, String>()
        map.put("sort", "p.date_added")
        OkHttpClientManager.getInstance().postAsyn(realUrl,
            object : OkHttpClientManager.ResultCallback<String>() {
                // Failures are silently ignored, and the grid stays without an adapter.
                override fun onError(request: Request, e: Exception) {}

                override fun onResponse(response: String) {
                    Log.d("getDiscoverData = $response");
                    val mainDiscoverBean = XLHApplication.getInstance().getGson().fromJson(response, MainDiscoverBean::class.java)
                    // Only code 0 builds a list. Any other code leaves the grid empty, with no
                    // message to the user.
                    if (mainDiscoverBean.getCode() == 0) {
                        val data = mainDiscoverBean.getData()
                        // A new adapter is built on each success and replaces any earlier one;
                        // type tag 25 is passed to it unchanged.
                        adapterDiscover = MainListAdapter(this@OrderDetailActivity, null, data)
                        adapterDiscover.setTypeTag(25)
                        findViewById<RecyclerView>(R.id.rv_RecyclerView)!!.setAdapter(adapterDiscover)
                    }
                }
            }, map)
    }


    /**
     * Called once at start-up and again after each status change, cancel-apply or pay flow step
     * that reloads, so it is the single path that redraws the order.
     */
    fun getData() {
        val map = HashMap<String, String>()
        map.put("order_id", orderID)
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ORDER_DETAIL)
            , object : OkHttpClientManager.ResultCallback<String>() {
                // Network errors are ignored, and the views keep whatever the last successful load
                // drew.
                override fun onError(request: Request?, e: Exception?) {}
                override fun onResponse(response: String?) {
                    Log.i(response)
                    // Stored before the code check, so a failed response also replaces the
                    // previous bean.
                    orderDetailBean = XLHApplication.getInstance().getGson().fromJson(response, OrderDetailBean::class.java)
                    if (orderDetailBean!!.code == 0) {
                        findViewById<TextView>(R.id.tv_orderDetail_orderStatus)!!.text = orderDetailBean!!.data.status_name//刷新订单状态
                        // Must come before initView, because initView decides whether the
                        // address-change button shows by reading orderStatus.
                        orderStatus = orderDetailBean!!.data.order_status_id
                        initView(orderDetailBean!!)
                        // Must follow initView: initView hides every action button first, so in
                        // the reverse order the buttons revealed here would be hidden again.
                        controlOrderButtonDisplay(orderDetailBean!!.data.order_status_id)
                    } else {
                        // A non-zero code shows the server message and leaves every view as it
                        // was.
                        MyToast.showTextToast(this@OrderDetailActivity, orderDetailBean!!.msg)
                    }
                }
            }, map)
    }

    /**
     * 设置订单详情
     */
    fun initView(detailBean: OrderDetailBean) {
        //先将所有卡控设置为隐藏，需要哪个  就显示那个
        findViewById<TextView>(R.id.tv_order_function_refund)!!.visibility = View.GONE
        // The reset is needed because getData calls initView again after every status change;
        // without it, buttons from the previous status would stay visible next to the new ones.
        findViewById<TextView>(R.id.tv_order_function_cancel)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_detail)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_pay)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_again)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_delete)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_AfterSales)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_evaluation)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_recive)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_jlt)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_function_revoke)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_orderdetail_address_change)!!.visibility = View.GONE
        //设置监听
        findViewById<TextView>(R.id.tv_order_function_refund)!!.setOnClickListener(this)//申请退款
        // Each of these routes through onClick by view id. The address-change view gets its own
        // lambda further down, which replaces this registration.
        findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.setOnClickListener(this)//去汇款
        findViewById<TextView>(R.id.tv_order_function_cancel)!!.setOnClickListener(this)//取消订单
        findViewById<TextView>(R.id.tv_order_function_detail)!!.setOnClickListener(this)//交易明细
        findViewById<TextView>(R.id.tv_order_function_pay)!!.setOnClickListener(this)//去支付
        findViewById<TextView>(R.id.tv_order_function_again)!!.setOnClickListener(this)//再次购买
        findViewById<TextView>(R.id.tv_order_function_delete)!!.setOnClickListener(this)//删除订单
        findViewById<TextView>(R.id.tv_order_function_AfterSales)!!.setOnClickListener(this)//售后服务
        findViewById<TextView>(R.id.tv_order_function_evaluation)!!.setOnClickListener(this)//去评价
        findViewById<TextView>(R.id.tv_order_function_recive)!!.setOnClickListener(this)//确认收货
        findViewById<TextView>(R.id.tv_order_function_jlt)!!.setOnClickListener(this)//申请加入明日购物
        findViewById<TextView>(R.id.tv_order_function_revoke)!!.setOnClickListener(this)//撤销
        findViewById<TextView>(R.id.tv_orderdetail_address_change)!!.setOnClickListener(this)//更改地址
        //设置数据
        findViewById<TextView>(R.id.tv_orderDetail_orderStatus)!!.text = detailBean.data.status_name
        findViewById<TextView>(R.id.tv_orderDetail_commodityName)!!.text = detailBean.data.product.name//商品名字
        findViewById<TextView>(R.id.tv_orderDetail_shopName)!!.text = detailBean.data.product.store.name//商店名字
        // Prefixes the quantity, e.g. quantity 3 is shown as "x3".
        findViewById<TextView>(R.id.tv_orderDetail_count)!!.text = "x" + detailBean.data.product.quantity//商品数量
        findViewById<TextView>(R.id.tv_orderDetail_price)!!.text = detailBean.data.product.price//商品价格
        // The image URL is Constants.IMAGE with the product's image path appended.
        Glide.with(this).load(Constants.IMAGE + detailBean.data.product.image)
            .into(findViewById<ImageView>(R.id.iv_orderDetail_commodityImg)!!)//商品图片
        // shippings_method "0" shows the pick-up block with the store's address. Any other value
        // shows the delivery block, filled from the order's payment address, telephone and first
        // name.
        if (detailBean.data.shippings_method == "0") {
            findViewById<TextView>(R.id.tv_shop_address)!!.text = detailBean.data.product.store.lnglat_address
            findViewById<RelativeLayout>(R.id.rl_reachMyself)!!.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_user_address)!!.visibility = View.VISIBLE
            //收货地址
            findViewById<TextView>(R.id.tv_orderdetail_address)!!.text = detailBean.data.payment_address
            findViewById<TextView>(R.id.tv_orderdetail_address_phone)!!.text = detailBean.data.telephone
            findViewById<TextView>(R.id.tv_orderdetail_address_name)!!.text = detailBean.data.payment_firstname
        }
        //设置订单编号和时间
        findViewById<TextView>(R.id.tv_order_status_Number)!!.text = "订单编号：" + detailBean.data.out_trade_no
        findViewById<TextView>(R.id.tv_order_status_orderTime)!!.text = "下单时间：" + detailBean.data.date_added
        //设置头部标题和描述
        if (detailBean.data.headerinfo != null) {
            findViewById<TextView>(R.id.tv_orderDetail_title)!!.text = detailBean.data.headerinfo.title
            findViewById<TextView>(R.id.tv_orderDetail_description)!!.text = detailBean.data.headerinfo._description
        }
        findViewById<TextView>(R.id.tv_order_call)!!.setOnClickListener {
            //拨打店铺电话
            Constants.call(this@OrderDetailActivity,detailBean.data.product.store.username)
        }
        findViewById<TextView>(R.id.tv_order_msg)!!.setOnClickListener {
            // An empty store user_id or "0" blocks chat with a toast; any other id is passed to
            // ChatActivity as targetId.
            if (detailBean.data.product.store.user_id == "" || detailBean.data.product.store.user_id == "0") {
                MyToast.showTextToast(this@OrderDetailActivity, "此店铺暂未开通聊天，请拨打电话")
            } else {
                val intent = Intent(this@OrderDetailActivity, ChatActivity::class.java)
                intent.putExtra("targetId", detailBean.data.product.store.user_id)
                startActivity(intent)
            }

        }
        // orderStatus here is the server's value, since getData assigns it before calling
        // initView.
        if (orderStatus == 1) { // 待付款时可更改收货地址
            findViewById<TextView>(R.id.tv_orderdetail_address_change)!!.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_orderdetail_address_change)!!.setOnClickListener {
            //更改地址信息
            startActivityForResult(Intent(this@OrderDetailActivity, AddressManagerActivity::class.java).putExtra("type", 1), 77)
        }

        findViewById<ImageView>(R.id.iv_top_left)!!.setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_orderDetail_shopName)!!.setOnClickListener {
            // The store id goes under the key "Store_id".
            startActivity(Intent(this@OrderDetailActivity, ShopActivity::class.java).putExtra("Store_id", detailBean.data.product.store.store_id))
        }
    }


    /**
     * 更新订单状态
     */
    fun setOrderHistory(orderID: String, orderStatusID: String) {
        // Posts a new status id for the order. On any response it shows the server's msg without
        // checking the code, then reloads through getData. For example, cancel posts "16"; if the
        // server accepts it, the reload returns status 16 and the delete and buy-again buttons
        // appear.
        val map = HashMap<String, String>()
        map.put("order_status_id", orderStatusID)
        map.put("order_id", orderID)
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ORDER_HISTORY),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onResponse(response: String) {
                    val orderCancel = XLHApplication.getInstance().getGson().fromJson(response, BaseBean::class.java)
                    MyToast.showTextToast(this@OrderDetailActivity, orderCancel.getMsg())
                    getData()
                }

                // On a network error there is no toast and no reload.
                override fun onError(request: Request, e: Exception) {}
            }, map)
    }

    /**
     * 删除订单
     */
    private fun deleteOrder(orderID: String) {
        // Closes the activity only when the server returns code 0. Other codes and network errors
        // leave the screen unchanged, with no message.
        val params = HashMap<String, String>()
        params["order_id"] = orderID
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.DELETEORDER),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {}
                override fun onResponse(response: String) {
                    Log.e(response)
                    val baseBean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean::class.java)
                    if (baseBean.getCode() == 0) {
                        finish()
                    }
                }
            }, params)
    }

    /**
     * Asks the server for payment parameters for this order and method, then starts the matching
     * client payment. payMethod must already be set, or the lateinit read throws.
     */
    private fun goPlay() {
        val map = HashMap<String, String>()
        map.put("order_id", orderID)
        map.put("payment_method", payMethod)
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GO_PLAY),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                    // On a network error only a toast is shown, and no payment starts.
                    MyToast.showTextToast(this@OrderDetailActivity, "网络错误")
                }

                override fun onResponse(response: String) {
                    Log.e("再次购买订单:" + response)
                    payMethods = XLHApplication.getInstance().getGson().fromJson(response, PayMethods::class.java)
                    // PayMethods exposes its code as text, so success is compared with the string
                    // "0", not the number 0.
                    if (payMethods.getCode() == "0") {
                        Log.e("payMethods.getCode() = " + payMethods.getCode())
                        //选择支付方式
                        if (payMethod == "alipay") {
                            alipay()
                        } else {
                            wechatPay()
                        }
                    } else {
                        // A non-zero code is only logged; the user gets no feedback.
                        Log.e("payMethods.getCode() = " + payMethods.getCode())
                    }
                }
            }, map)
    }


    /**
     * 检查手机上是否安装了微信
     */
    private fun isWxAppInstalledAndSupported(): Boolean {
        // Registers Constants.APP_ID and reports whether the client app is installed.
        val msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID) // 填应用AppId
        msgApi.registerApp(Constants.APP_ID)
        return msgApi.isWXAppInstalled && msgApi.isWXAppInstalled
    }


    /**
     * 微信支付
     */
    fun wechatPay() {
        val weChatBean = payMethods.getData()
        // A null data block gets the "server data error" toast and no payment request.
        if (weChatBean != null) {
            // When the client is missing, the user is told to install it and the activity is
            // closed.
            if (isWxAppInstalledAndSupported()) {
                val req = PayReq()
                req.appId = weChatBean.getAppid()
                req.partnerId = weChatBean.getPartnerid()
                req.prepayId = weChatBean.getPrepayid()
                req.nonceStr = weChatBean.getNoncestr()
                // timestamp是时间戳,UNIX 时间戳
                req.timeStamp = weChatBean.getTimestamp().toString()
                req.packageValue = weChatBean.getPackageX()
                req.sign = weChatBean.getSign()
                // This API instance is registered with the appid from the server response, not
                // Constants.APP_ID, which the install check uses.
                val msgApi = WXAPIFactory.createWXAPI(this, weChatBean.getAppid())
                msgApi.registerApp(weChatBean.getAppid())
                // sendReq only hands the request to the client app; no code in this class receives
                // the payment outcome.
                msgApi.sendReq(req)
            } else {
                MyToast.showTextToast(this, "您没有安装微信客户端，请安装微信客户端后再支付")
                finish()
            }
        } else {
            MyToast.showTextToast(this, "服务器数据异常")
        }
    }

    /**
     * 调用支付宝支付
     */
    private fun alipay() {
        // Reads the order string from the goPlay response; payMethods must already be filled.
        val payInfo = payMethods.getData().getAlipay()
        // payV2 blocks until the user finishes, so it runs on a new thread. The result is passed
        // back as a what == 1 Message to mHandler on the main thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this@OrderDetailActivity)
            val result = alipay.payV2(payInfo, true)
            android.util.Log.i("msp", result.toString())

            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 在子线程中调起支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择地址回调
        if (requestCode == 77 && resultCode == 77) {
            setAddress()
        }
    }


    override fun onStart() {
        super.onStart()
    }

    private fun setAddress() {
        // AddressManagerActivity hands the chosen address back through this preference rather than
        // the result Intent.
        val isAddress = SharePreferUtil.getString("isAddress", "")
        Log.e("地址信息：" + isAddress)
        // Values of "false", empty or "null" mean nothing was chosen, so the views and the order
        // stay unchanged.
        if (isAddress != "false" && isAddress != "" && isAddress != "null") {
            val addressBean = XLHApplication.getInstance().getGson().fromJson(isAddress, MessaeData.UserInfoBean.AddressDataBean::class.java)
            findViewById<TextView>(R.id.tv_orderdetail_address_name)!!.text = "" + addressBean.getFirstname()
            findViewById<TextView>(R.id.tv_orderdetail_address_phone)!!.text = "" + addressBean.getTelephone()
            // Joins three fields with commas, e.g. zone A, county B and address_1 C give "A,B,C".
            // The views change before the server confirms the change.
            findViewById<TextView>(R.id.tv_orderdetail_address)!!.text = addressBean.getZone() + "," + addressBean.getCounty() + "," + addressBean.getAddress_1()
            changeAddress(addressBean.getAddress_id())
        }
    }

    /**
     * 更换地址
     */
    private fun changeAddress(addressID: String) {
        val map = HashMap<String, String>()
        map.put("address_id", addressID)
        map.put("order_id", orderID)
        // Unlike status changes, this method does not call getData afterwards; the locally set
        // address stays on screen.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ADDRESS_CHANGE),
            ChangeAddressCallback(), map)
    }

    /**
     * 根据订单状态控制按钮展示
     */
    fun controlOrderButtonDisplay(status: Int) {
        //显示订单编号和下单时间
        findViewById<TextView>(R.id.tv_order_status_Number)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_status_orderTime)!!.visibility = View.VISIBLE
        // Statuses with no branch here leave all action buttons hidden, as initView set them.
        when (status) {
            // Status 1 is also when initView shows the address-change button.
            1 -> {
                //待支付 ，去支付
                findViewById<TextView>(R.id.tv_order_function_pay)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_cancel)!!.visibility = View.VISIBLE
            }
            // The cancel button shows for 21, but onClick refuses cancelling at status 21 with a
            // toast.
            21 -> {
                findViewById<TextView>(R.id.tv_order_function_cancel)!!.visibility = View.VISIBLE
            }
            28 -> {
                findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_takeOrderTime)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_SignForTheTime)!!.visibility = View.VISIBLE
            }
            // 16 is the status that the cancel button posts, so a cancelled order lands here after
            // the reload.
            16 -> {
                findViewById<TextView>(R.id.tv_order_function_delete)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_again)!!.visibility = View.VISIBLE
            }
            17 -> {
                findViewById<TextView>(R.id.tv_order_function_refund)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_recive)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_takeOrderTime)!!.visibility = View.VISIBLE
            }
            25 -> {
                findViewById<TextView>(R.id.tv_order_function_revoke)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_takeOrderTime)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_SignForTheTime)!!.visibility = View.VISIBLE
            }
            26 -> {
                findViewById<TextView>(R.id.tv_order_function_detail)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_jlt)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_revoke)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_takeOrderTime)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_SignForTheTime)!!.visibility = View.VISIBLE
            }
            30 -> {
                findViewById<TextView>(R.id.tv_order_function_moneyTo)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_takeOrderTime)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_SignForTheTime)!!.visibility = View.VISIBLE
            }
            31 -> {
                findViewById<TextView>(R.id.tv_order_function_detail)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_takeOrderTime)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_SignForTheTime)!!.visibility = View.VISIBLE
            }
            // 19 is the status that confirm-receipt posts, so a confirmed order lands here.
            19 -> {
                findViewById<TextView>(R.id.tv_order_function_again)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_function_evaluation)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_status_Number)!!.visibility = View.VISIBLE
            }
        }

    }

    override fun onClick(v: View?) {
        // Ids without a branch do nothing. orderDetailBean is non-null here, because initView
        // registers these listeners only after a bean was parsed.
        when (v!!.id) {
            //申请退款
            R.id.tv_order_function_refund -> {
                val intent = Intent(this, RequestARefundActivity::class.java)
                // Passes product id, order id, the order telephone and the product total to the
                // refund screen.
                startActivity(intent.putExtra("product_id", orderDetailBean!!.data.product.product_id).putExtra("order_id", orderDetailBean!!.data.order_id).putExtra("phone", orderDetailBean!!.data.telephone).putExtra("price", orderDetailBean!!.data.product.total))
            }
            //我要汇款
            R.id.tv_order_function_moneyTo -> {
                val intent = Intent(this, MoneyGoActivity::class.java)
                startActivity(intent.putExtra("from_order_id", orderID))
            }
            //取消订单
            R.id.tv_order_function_cancel -> {
                // Checks the bean's status; for 21 it returns before any request is sent.
                if (orderDetailBean!!.data.order_status_id == 21) {
                    MyToast.showTextToast(this, "拼单中不能取消订单")
                    return
                }
                // Posts status "16". setOrderHistory then reloads, so the buttons follow the
                // server's answer.
                setOrderHistory(orderID, "16")//取消订单
            }
            //售后服务
            R.id.tv_order_function_AfterSales -> {
                val intent = Intent(this, OrderReturnActivity::class.java)
                startActivity(intent.putExtra("from_order_id", orderDetailBean!!.data.product.product_id))
            }
            //跳转付款页面
            R.id.tv_order_function_pay -> {
                //去支付，在收银台选择支付方式开始跳转支付
                var total:String = ""+(orderDetailBean!!.data.product.total)

                val dialog = SelectPayDialog(this,total)
                dialog.selectPayInterface = object : SelectPayInterface {
                    override fun onSelectPayCallback(payMethod: String) {
                        //返回选择的支付 开始支付

                        this@OrderDetailActivity.payMethod = payMethod
                        goPlay()
                    }
                }
                dialog.show()
            }
            //再次购买
            R.id.tv_order_function_again -> {
                //跳转商品详情
                val intent = Intent(this, GoodsDetailsActivity::class.java)
                startActivity(intent.putExtra("product_id", orderDetailBean!!.data.product.product_id))
            }
            //删除订单
            R.id.tv_order_function_delete -> {
                deleteOrder(orderID)
            }
            //取消申请
            R.id.tv_order_function_revoke -> {
                // Reloads the order only if the server accepts; see cancelApply.
                cancelApply(orderID)
            }
            //确认收货
            R.id.tv_order_function_recive -> {
                // Asks for confirmation first. Only "是" posts status "19", followed by the reload
                // in setOrderHistory.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("您确定要确认收货吗")
                    .setPositiveButton("是", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            setOrderHistory(orderID, "19")
                            builder.create().dismiss()
                        }
                    }).setNegativeButton("否", DismissDialogListener(builder))
                builder.create().show()
            }
            //评价
            R.id.tv_order_function_evaluation -> {
                val intent = Intent(this, ReleaseActivity::class.java)
                // Passes order id, product id, image, name and the stored user_name (empty when
                // missing) to the review screen.
                startActivity(intent.putExtra("from_order_id", orderID).putExtra("from_commodity_id", orderDetailBean!!.data.product.product_id).putExtra("from_commodity_img", orderDetailBean!!.data.product.image).putExtra("from_commodity_name", orderDetailBean!!.data.product.name).putExtra("from_user_name", SharePreferUtil.getString("user_name", "")))
            }
            //申请jlt
            R.id.tv_order_function_jlt -> {
                // Opens the dialog with two fixed contact strings; no request is sent.
                val dialog = ApplyJLTDialog(this, "13000000000", "service@mail.example")
                dialog.show()
            }
        }
    }

    //取消申请调取的接口
    private fun cancelApply(orderID: String) {
        // On code 0 it reloads through getData so the revoke button state follows the server.
        // Other codes and network errors are silent.
        val params = HashMap<String, String>()
        params["order_id"] = orderID
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.CANCEL_APPLY),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {}
                override fun onResponse(response: String?) {
                    Log.e(response)
                    val baseBean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean::class.java)
                    if (baseBean.getCode() == 0) {
                        getData()

                    }
                }
            }, params)
    }

}
