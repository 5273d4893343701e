/*
 * Lets the user file a refund request for one order item. The order data comes from the launching
 * intent, the refund type and reason come from two dialogs, up to three photos come from the
 * Matisse picker, and a written description is required before the whole form is posted as a
 * multipart request. The number of picked photos lives in imageCount. The picker result raises it,
 * the adapter's delete callback lowers it, and it is turned into MAX_IMAGE_COUNT each time the add
 * tile is tapped. The screen closes only when the server answers with code 0.
 */
package com.torlemex.mr.jlt.activity.order

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.activity.BaseActivity
import com.torlemex.mr.jlt.activity.cardTool.Glide4Engine
import com.torlemex.mr.jlt.adapter.pic.GridImageReleaseAdapter
import com.torlemex.mr.jlt.dialog.RefundCaseBean
import com.torlemex.mr.jlt.dialog.RefundCaseDialog
import com.torlemex.mr.jlt.dialog.RefundTypeDialog
import com.torlemex.mr.jlt.inter.RefundCaseListener
import com.torlemex.mr.jlt.inter.RefundTypeListener
import com.torlemex.mr.jlt.inter.ReleaseGridDelInterface
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.view.FullyGridLayoutManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.act_request_refund.*
import java.io.File

/**
 * The dialogs and the image adapter report back through the three listener interfaces this class
 * implements.
 */
class RequestARefundActivity:BaseActivity(),RefundTypeListener ,RefundCaseListener,ReleaseGridDelInterface{

    lateinit var adapter: GridImageReleaseAdapter

    lateinit var productID:String
    lateinit var orderID:String
    lateinit var phone:String
    lateinit var price:String
    /**
     * Both ids default to 1, so that value is sent if the user never opens the matching dialog.
     */
    var refundCase = 1;                         //退款原因
    var refundType = 1;                          //退款方式

    /**
     * Counts photos added through the picker minus deletions reported by the adapter, while
     * selectList keeps the picked file paths.
     */
    private var imageCount:Int = 0
    var MAX_IMAGE_COUNT:Int = 3
    var selectList = ArrayList<String>()

    private val onAddPicClickListener = object :GridImageReleaseAdapter.onAddPicClickListener{
         override fun onAddPicClick(){
            // Gives the number of photos still allowed. With imageCount 1 it is 2, and with
            // imageCount 3 it is 0, so the picker is not opened.
            MAX_IMAGE_COUNT = Math.abs(imageCount - 3)
            Log.i("ReleaseActivity", "onAddPicClick: imageCount = $imageCount");
             Log.i("ReleaseActivity", "onAddPicClick: MAX_IMAGE_COUNT = $MAX_IMAGE_COUNT")
            if (MAX_IMAGE_COUNT >= 1) {
                // Request code 188 is the one onActivityResult checks for.
                Matisse.from(this@RequestARefundActivity)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Zhihu)
                        .countable(false)
                        .showSingleMediaType(true)
                        .maxSelectable(MAX_IMAGE_COUNT)
                        .originalEnable(true)
                        .maxOriginalSize(3)
                        .imageEngine(Glide4Engine())
                        .forResult(188)

            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.act_request_refund
    }

    override fun initialization() {
        // The !! makes the screen throw if any of the four extras is missing, so the caller must
        // supply all of them.
        productID = intent.getStringExtra("product_id")!!
        orderID = intent.getStringExtra("order_id")!!
        phone = intent.getStringExtra("phone")!!
        price = intent.getStringExtra("price")!!

        initPicSelect()

        // Each dialog is built once here and the same instance is shown on every tap.
        var  refundTypeDialog = RefundTypeDialog(this)
        var  refundCaseDialog = RefundCaseDialog(this)
        refundTypeDialog.setRefundTypeListener(this)
        refundCaseDialog.setRefundCaseListener(this)

        tv_refund_price.text = "￥"+price
        tv_refund_phone.text = phone

        tv_refund_type.setOnClickListener{
            refundTypeDialog.show()
        }

        iv_left_back.setOnClickListener{
            finish()
        }

        tv_refund_case.setOnClickListener{
            refundCaseDialog.show()
        }

        tv_refund_commit.setOnClickListener{
            var text = findViewById<EditText>(R.id.et_refund_apply_content)!!

            // A description shorter than 15 characters is refused with a toast and nothing is
            // sent.
            if (text.text.length>=15) {
                commit()
            } else {
                MyToast.showTextToast(this@RequestARefundActivity, "最少输入15字评论内容")
            }
        }

        et_refund_apply_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // Shows how many characters remain out of 170, so 20 typed characters give 150.
                tv_refund_count.text = "您还可以输入${170-editable!!.length}个字"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    fun initPicSelect() {
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        rv_refund_list.setLayoutManager(manager);
        adapter = GridImageReleaseAdapter(this@RequestARefundActivity, onAddPicClickListener)
        adapter.setInterFace(this)
        adapter.setList(selectList)
        // The adapter gets the initial limit of 3 only once here, because later changes to
        // MAX_IMAGE_COUNT are not passed to it.
        adapter.setSelectMax(MAX_IMAGE_COUNT)
        rv_refund_list.setAdapter(adapter)
        adapter.setOnItemClickListener(object :GridImageReleaseAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View?) {
                // Wraps each stored path in a LocalMedia so the preview can open at the tapped
                // position.
                var selectImages:MutableList<LocalMedia> = ArrayList()
                for (i in 0 until selectList.size){
                    var localMedia = LocalMedia()
                    localMedia.setPath(selectList[i])
                    selectImages.add(localMedia)
                }
                PictureSelector.create(this@RequestARefundActivity).externalPicturePreview(position, selectImages)
            }
        })
    }




    override fun refundTypeCallback(type: Int) {
        // Type 1 shows the return-with-goods label, and any other value shows the refund-only
        // label.
        tv_refund_type.text = if(type==1) "我要退款退货" else "我要退款(无需退货)"
        refundType = type
    }

    override fun refundCaseCallback(bean:RefundCaseBean) {
        tv_refund_case.text = bean.content
        // The reason's id is kept and later sent as return_reason_id.
        refundCase = bean.id
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Adds the number of paths the picker returned, so 1 existing plus 2 picked gives
            // imageCount 3.
            imageCount = imageCount + Matisse.obtainPathResult(data).size
            Log.i("ReleaseActivity", "onActivityResult: imageCount = $imageCount" );
            // Matisse的时候用
            selectList.addAll(Matisse.obtainPathResult(data))
            // The adapter is handed the same list again and then fully redrawn.
            adapter.setList(selectList)
            adapter.notifyDataSetChanged()
        }
    }



    fun commit() {
        val params = HashMap<String,String>()
        params["order_id"] = orderID                                //订单id
        val text = findViewById<EditText>(R.id.et_refund_apply_content)!!
        params["comment"] = text.text.toString()            //退款描述
        params["product_id"] = productID                            //商品id
        params["return_type_id"] = refundType.toString()               //退货方式
        params["return_reason_id"] = refundCase.toString()             //退货原因id
        params["mobile"] = phone                        //退款电话号码

        // Both arrays are sized to the picked paths, with keys image1, image2 and so on. With two
        // photos the keys are image1 and image2, and with none both arrays are empty.
        val files = arrayOfNulls<File>(selectList.size)
        val fileKeys = arrayOfNulls<String>(selectList.size)
        if (selectList.size > 0) {
            var index = 0;
            for (s in selectList) {
                files[index] = File(s)
                fileKeys[index] = "image${index+1}"
                index++
            }
        }

        // Posts the fields and files asynchronously to the refund endpoint URL built by SETURL,
        // and the result arrives in the callback below.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.REQUEST_REFUND),
                object :OkHttpClientManager.ResultCallback<String>(){
                    // On a request error nothing happens, so no toast is shown and the screen
                    // stays open.
                    override fun onError(request:Request?, e:Exception?) {

                    }

                    override fun onResponse(response: String?) {
                        Log.i("申请退款", response.toString())
                        val baseBean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean::class.java)
                        // Only code 0 closes the screen, but the server's message is toasted in
                        // every case.
                        if (baseBean.code == 0) {
                            finish()
                        }
                        MyToast.showTextToast(this@RequestARefundActivity, baseBean.msg)
                    }

                }, files, fileKeys, params)
    }

    override fun deleteCallBack() {
        // The adapter calls this after a photo is removed, which lowers the count so the next add
        // allows one more pick.
        imageCount--
    }
}
