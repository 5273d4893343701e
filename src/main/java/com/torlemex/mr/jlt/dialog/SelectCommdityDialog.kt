/*
 * Shows a full-screen dialog anchored to the bottom where the user picks product options, a
 * quantity and a receive method for one product, then opens PlaceOrderActivity with those choices.
 * onCreate fills the price, wires the plus, minus and commit taps and the radio group that sets
 * receiveType. When options is not empty, it also builds an OptionsAdapter that reports changes
 * back through the SKUInterface callbacks, which rewrite the selected-options label. The quantity
 * is held only as text in goods_num and is parsed again on each tap and on commit. isTuan(Boolean)
 * may be called before or after onCreate, and onCreate reads the flag it sets.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.activity.PlaceOrderActivity
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode
import com.torlemex.mr.jlt.activity.goods.GoodsOptionManager
import com.torlemex.mr.jlt.activity.goods.GoodsDetailMode
import com.torlemex.mr.jlt.adapter.OptionsAdapter
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.view.SKUInterface

/**
 * 商品列表 选择规格数量配送方式弹框
 */
class SelectCommdityDialog(context: Activity,var options: List<GoodsDetailMode.OptionsBean>,var productBean:AddSuccessMode.ProductsBean,var serviceType:Int,var shop_address:String) : Dialog(context, R.style.DialogCustom), View.OnClickListener,SKUInterface{
    /**
     * Assigned only in onCreate when options is not empty, so forText must not run before that.
     */
    lateinit var optionsAdapter: OptionsAdapter
    val goodsOptionManager = GoodsOptionManager()
    /**
     * Starts at 0 to match the to-store button that onCreate checks, and is sent as the
     * "reviceType" extra.
     */
    var receiveType = 0 // 0:自取 1:商家配送
    /**
     * Added to the order intent only when it is not empty.
     */
    var orderID = ""
    var commTotal:Int = 1
    var isTuan = false // 是否是从拼团活动点过来
    fun isTuan(isTuan:Boolean){
        this.isTuan = isTuan
        // Before setContentView has run in onCreate the view lookup returns null, so only the flag
        // is stored and onCreate later picks the price from it.
        if(findViewById<TextView>(R.id.tv_dlg_select_comm_price) == null) return
        if(this.isTuan){
            findViewById<TextView>(R.id.tv_dlg_select_comm_price)!!.text = productBean.special
        }else{
            findViewById<TextView>(R.id.tv_dlg_select_comm_price)!!.text = productBean.price
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_select_commdity)
         window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
         window?.setGravity(Gravity.BOTTOM)
        // 商品信息
        Glide.with(context).load(Constants.IMAGE + productBean.image).into(findViewById<ImageView>(R.id.iv_dlg_select_comm_head)!!)
        // A group-buy entry shows productBean.special and every other entry shows
        // productBean.price.
        if(this.isTuan){
            findViewById<TextView>(R.id.tv_dlg_select_comm_price)!!.text = productBean.special
        }else{
            findViewById<TextView>(R.id.tv_dlg_select_comm_price)!!.text = productBean.price
        }
        // The to-store button is made visible only for serviceType 1; otherwise it keeps the
        // visibility set in the layout.
        if(serviceType == 1){
            findViewById<RadioButton>(R.id.rb_dlg_select_comm_to_store)!!.visibility = View.VISIBLE
        }
        // This runs before the change listener below is set, so it shows no toast and leaves
        // receiveType at 0.
        findViewById<RadioButton>(R.id.rb_dlg_select_comm_to_store)!!.isChecked = true
        findViewById<ImageView>(R.id.iv_dlg_select_comm_plus_sign)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_dlg_select_comm_minus_sign)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_dlg_select_comm_commit)!!.setOnClickListener(this) //提交订单

        if(serviceType == 1){
            findViewById<RadioButton>(R.id.rb_dlg_select_comm_shop_service)!!.visibility = View.VISIBLE
        }
        // Each tap on a delivery option sets receiveType, 1 for shop delivery and 0 for pick-up in
        // store, which commit sends on.
        findViewById<RadioGroup>(R.id.rg_dlg_select_comm__rg)!!.setOnCheckedChangeListener( object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    findViewById<RadioButton>(R.id.rb_dlg_select_comm_shop_service)!!.id ->{
                        MyToast.showTextToast(context,"商家配送")
                        receiveType = 1
                    }
                    findViewById<RadioButton>(R.id.rb_dlg_select_comm_to_store)!!.id -> {
                        MyToast.showTextToast(context,"到店自提")
                        receiveType = 0
                    }
                }

            }

        })


        // 规格
         if(options.isNotEmpty()){
             optionsAdapter = OptionsAdapter(context, options)
             val manager: LinearLayoutManager = LinearLayoutManager(context)
             manager.orientation = RecyclerView.VERTICAL
             findViewById<RecyclerView>(R.id.rv_dlg_select_comm_options)!!.layoutManager = manager
             optionsAdapter.setSKUInterface(this)
             findViewById<RecyclerView>(R.id.rv_dlg_select_comm_options)!!.adapter = optionsAdapter
             // The first label has no "已选:" prefix, unlike the text written by the SKUInterface
             // callbacks.
             findViewById<TextView>(R.id.tv_dlg_select_comm_type)!!.text = forText()
         }
    }
    /**
     * Joins the adapter's selected values with commas and shows an empty value as "无", so ["红",
     * ""] gives "红,无".
     */
    fun forText():String{
        var ss = ""
         for (x in optionsAdapter.selectedValue){
              val x1 = if(TextUtils.isEmpty(x)){
                  "无"
              }else{
                  x
              }
             ss +=x1 + "," }
        // Drops the trailing comma added after the last value.
        ss = ss.substring(0, ss.length-1)
        return ss
    }
    override fun onClick(view: View?) {
        val id = view!!.id
        if(id == findViewById<ImageView>(R.id.iv_dlg_select_comm_minus_sign)!!.id){
            // The current quantity is parsed from the displayed text rather than kept in a field.
            val total = findViewById<TextView>(R.id.goods_num)!!.text.toString().toInt()
            // Keeps the quantity at a minimum of 1: 3 becomes 2, while 1 stays 1. The plus sign
            // below sets no upper limit.
            if(total <= 1){
                return
            }else{
                findViewById<TextView>(R.id.goods_num)!!.text = (total-1).toString()
            }
        } else if(id == findViewById<ImageView>(R.id.iv_dlg_select_comm_plus_sign)!!.id){
            val total = findViewById<TextView>(R.id.goods_num)!!.text.toString().toInt()
            findViewById<TextView>(R.id.goods_num)!!.text = (total+1).toString()
        } else if(id == R.id.tv_dlg_select_comm_commit){ // 提交订单
            productBean?.let {
                // Writes the chosen quantity onto the shared productBean as a string before the
                // bean is put into the intent.
                it.quantity = findViewById<TextView>(R.id.goods_num)!!.text.toString()
                val intent = Intent(context, PlaceOrderActivity::class.java)
                        .putExtra("commdityInfo", it )
                        .putExtra("fromTuan",isTuan)
                        .putExtra("reviceType",receiveType) // 配送
                        .putExtra("shop_address",shop_address)
                if(orderID.isNotEmpty()){
                    intent.putExtra("orderID",orderID)
                }

                context.startActivity(intent)
                // The dialog closes once the order screen has been started.
                dismiss()
            }
        }
    }

    /**
     * Uses the same comma joining and "无" substitution as forText, with a "已选:  " prefix, so ["L",
     * "蓝"] shows "已选:  L,蓝".
     */
    override fun selectedAttribute(attr: Array<String>) {
        var ss = ""
        for(x in attr){
            val x1 = if(TextUtils.isEmpty(x)){
                "无"
            }else{
                x
            }
            ss+=x1+","
        }
        findViewById<TextView>(R.id.tv_dlg_select_comm_type)!!.text = "已选:  " + ss.substring(0, ss.length-1)
    }

    /**
     * Formats the label exactly as selectedAttribute does, so after a deselection it shows
     * whatever attr the adapter passes.
     */
    override fun uncheckAttribute(attr: Array<String>) {
        var ss = ""
        for(x in attr){
            val x1 = if(TextUtils.isEmpty(x)){
                "无"
            }else{
                x
            }
            ss+=x1+","
        }
        findViewById<TextView>(R.id.tv_dlg_select_comm_type)!!.text = "已选:  " + ss.substring(0, ss.length-1)
    }
}
