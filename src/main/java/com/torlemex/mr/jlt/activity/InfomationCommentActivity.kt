/*
 * Shows one review post with its images, author, linked product and a tree of replies, and lets
 * the user follow, like, favourite, share and reply. initialization wires the WeChat SDK, the
 * reply list and every listener, then starts getInfomationData. A successful detail response
 * stores bean, builds the reply tree for CommentGroupAdapter and calls setLayoutPageData, which
 * rebuilds images, viewList and tagViewList into a fresh ViewPager adapter. The action buttons
 * wait until hasDetail is true, post to the server, and on success flip the button's selected
 * state and its counter locally. A posted reply, from either edit box or from the adapter, reloads
 * the whole detail.
 */
package com.torlemex.mr.jlt.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.CommentGroupAdapter
import com.torlemex.mr.jlt.adapter.DynamicViewPagerAdapter
import com.torlemex.mr.jlt.adapter.SpacesItemDecoration
import com.torlemex.mr.jlt.inter.CommentCommitListener
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.mode.CommentDataTree
import com.torlemex.mr.jlt.mode.CommentReply
import com.torlemex.mr.jlt.mode.CommentSon
import com.torlemex.mr.jlt.mode.InfomationCommentBean
import com.torlemex.mr.jlt.tagview.module.TagGroupModel
import com.torlemex.mr.jlt.tagview.views.TagImageView
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil
import com.torlemex.mr.jlt.wxapi.WXshareManager
import com.ypx.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.act_infomation_commodity.*

import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements CommentCommitListener so replies typed inside the comment list come back through
 * commentCommitResult; the WeChat event handler callbacks are empty.
 */
class InfomationCommentActivity : BaseActivity(), CommentCommitListener, IWXAPIEventHandler {
    /**
     * Holds one TagImageView per pager page in image order; it is cleared and refilled on each
     * load.
     */
    var tagViewList = ArrayList<TagImageView>()
    /**
     * Each entry pairs a reply with its son list; it is only assigned in a successful detail
     * response.
     */
    private lateinit var dataTree : ArrayList<CommentDataTree<CommentReply, CommentSon>>
    lateinit var adapter : CommentGroupAdapter
    /**
     * Stays null until the first successful load builds the pages, and is replaced on each later
     * load.
     */
    var adapterViewpager: DynamicViewPagerAdapter? = null
    /**
     * Pages handed to the pager; its size is the denominator of the page indicator.
     */
    var viewList = ArrayList<View>()
    var images = ArrayList<ImageItem>()
    lateinit var options : RequestOptions
    lateinit var api : IWXAPI
    /**
     * Returns the layout whose views the synthetic view properties in this class refer to.
     */
    override fun intiLayout(): Int {
        return R.layout.act_infomation_commodity
    }

    /**
     * Order matters: reviewID must be read before the send listeners can fire and before
     * getInfomationData posts it, and the adapter must exist before a response calls setDataTrees.
     */
    override fun initialization() {
        // The SDK handle is created here and used later by shareWechat and the install check.
        api= WXAPIFactory.createWXAPI(this,Constants.APP_ID,false);
        api.registerApp(Constants.APP_ID)
        api.handleIntent(intent,this)
        options = RequestOptions().centerCrop()
            .circleCrop().
                placeholder(R.color.white)
            .error(R.mipmap.c_06)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        // Throws if the review_id extra is missing; every request in this class depends on it.
        reviewID = intent.getStringExtra("review_id")!!
        adapter = CommentGroupAdapter(this, ArrayList())
        adapter.setCommitListener(this)
        // A span count of 1 gives a single-column list.
        rv_comment_list.layoutManager = GridLayoutManager(this, 1)
        rv_comment_list.addItemDecoration(
            SpacesItemDecoration(
                8,
                2
            )
        )
        rv_comment_list.adapter = adapter

        et_info_comm_edit.inputType = EditorInfo.TYPE_CLASS_TEXT
        // Both edit boxes reply to the post itself, since they pass reviewID as the parent.
        et_info_comm_edit.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEND)  {
                // Empty text is ignored, but whitespace-only text is still sent.
                if(et_info_comm_edit.text.toString().isNotEmpty()){
                    addCommentReview(reviewID,et_info_comm_edit.text.toString())
                }
            }
            // Returning false leaves the send action to the default handling instead of consuming
            // it.
            return@setOnEditorActionListener false
        }

        et_info_comm_add_comment.inputType = EditorInfo.TYPE_CLASS_TEXT
        et_info_comm_add_comment.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEND)  {
                if(et_info_comm_add_comment.text.toString().isNotEmpty()){
                    addCommentReview(reviewID,et_info_comm_add_comment.text.toString())
                }
            }
            return@setOnEditorActionListener false
        }

        iv_info_comm_back.setOnClickListener {
            finish()
        }
        tv_info_comm_follow.setOnClickListener {
            // Before the detail arrives bean is uninitialized or holds a failure, and bean.data[0]
            // would throw.
            if (!hasDetail()) return@setOnClickListener
            addCommentFollow(bean.data[0].review_id!!)
        }
        tv_info_comm_zan.setOnClickListener {
            if (!hasDetail()) return@setOnClickListener
            newPraised(bean.data[0].review_id!!)
        }
        tv_info_comm_collection.setOnClickListener {
            if (!hasDetail()) return@setOnClickListener
            addReviewWish(bean.data[0].review_id!!)
        }
        iv_info_comm_share.setOnClickListener {
            if (!hasDetail()) return@setOnClickListener
            // When WeChat is not installed, nothing is sent; the shared page is the product's,
            // keyed by product_id rather than by the review id.
            if(Constants.isWeiXinAppInstall(this,api)){
                shareWechat(bean.data[0].product_id!!)
            }
        }
        iv_info_comm_user_head.setOnClickListener {
            if (!hasDetail()) return@setOnClickListener
            val intent = Intent(this,MineInfomationActivity::class.java)
            intent.putExtra("user_id",bean.data[0].customer_id)
            startActivity(intent)
        }
        vp_info_comm_viewpager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Converts the zero-based position to a one-based label: position 0 of 3 pages shows
            // "1/3".
            override fun onPageSelected(position: Int) {
                tv_info_comm_pageIndex.text = "${position+1}/${viewList.size}"
            }
        })

        getInfomationData()

    }

    /**
     * Toggles the favourite on the server; on code 0 it flips the selection and moves the count by
     * one, so "5" while unselected becomes selected "6". toInt requires the label to hold a plain
     * integer, as set from collect_num.
     */
    private fun addReviewWish(reviewID: String) {
        val params: MutableMap<String, String> = HashMap()
        params["review_id"] = reviewID
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.REVIEW_WISH), object : OkHttpClientManager.ResultCallback<String>() {
            // Network errors are ignored, with no toast and no change to the UI.
            override fun onError(request: com.squareup.okhttp.Request, e: Exception) {

            }
            override fun onResponse(response: String) {
                val result = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                if (result.code==0){
                    var count = tv_info_comm_collection.text.toString().toInt()
                    tv_info_comm_collection.isSelected = !tv_info_comm_collection.isSelected
                    if(!tv_info_comm_collection.isSelected){
                        tv_info_comm_collection.text = (count - 1).toString()
                    }else{
                        tv_info_comm_collection.text = (count + 1).toString()
                    }
                }
                // The server message is shown whether or not the call succeeded.
                MyToast.showTextToast(this@InfomationCommentActivity, result.msg)

            }
        }, params)
    }

    /**
     * Same toggle-and-count pattern as addReviewWish, applied to the like button and its praised
     * count.
     */
    private fun newPraised(id: String) {
        val params: MutableMap<String, String> = HashMap()
        params["review_id"] = id
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_PRAISED), object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: com.squareup.okhttp.Request, e: Exception) {
            }
            override fun onResponse(response: String) {
                val result = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                if (result.code==0){
                    var count = tv_info_comm_zan.text.toString().toInt()
                    tv_info_comm_zan.isSelected = !tv_info_comm_zan.isSelected
                    if(!tv_info_comm_zan.isSelected){
                        tv_info_comm_zan.text = (count - 1).toString()
                    }else{
                        tv_info_comm_zan.text = (count + 1).toString()
                    }
                }
                MyToast.showTextToast(this@InfomationCommentActivity, result.msg)

            }
        }, params)
    }

    override fun onResp(resp: BaseResp?) {
    }

    override fun onReq(req: BaseReq?) {
    }


    /**
     * Builds a webpage message with a fixed title, an empty description and the launcher icon as
     * the thumbnail, then sends it to a single WeChat chat.
     */
    private fun shareWechat(id : String) {
        val webpage = WXWebpageObject()
        val url = "http://api.neighborshop.example/index.php?route=product/product&product_id=$id"
        webpage.webpageUrl = url

        val msg = WXMediaMessage(webpage)
        msg.title = "近邻团"
        msg.description = ""
        // The decoded bitmap is passed with needRecycle true, so it is recycled after compression.
        val thumbBmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        msg.thumbData = bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = WXshareManager.buildTransaction("webpage")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)

    }

    /**
     * Compresses to PNG, where the quality argument has no effect. When needRecycle is true the
     * caller must not use bmp afterwards; the bytes are already in the stream when it is recycled.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result: ByteArray = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Reassigned on every load, even when code is nonzero, which is why hasDetail checks both.
     */
    lateinit var bean: InfomationCommentBean

    // the post's detail has come: follow, like, favourite, share and the avatar act on it
    private fun hasDetail() = ::bean.isInitialized && bean.code == 0

    /**
     * Requires bean.code == 0 and a non-empty data list; it reads only the first element.
     */
    fun setLayoutPageData(){
        val infoData = bean.data[0]
        // Hides the follow button when the stored user_id matches the author.
        if(bean.data[0].customer_id == SharePreferUtil.getString("user_id", "")){
            tv_info_comm_follow.visibility = View.GONE
        }
        //判断是否关注
        val isFollowed = bean.data[0].myfollow.let {
            // Any nonzero myfollow counts as followed.
            if(it != 0){
                true
            }else{
                false
            }
        }
        tv_info_comm_follow.isSelected = isFollowed
        tv_info_comm_follow.text = if (tv_info_comm_follow.isSelected) { "已关注" } else { "关注" }

        //判断是否点赞
        tv_info_comm_zan.isSelected = if (infoData.mypraised!=0){
            true
        }else{
            false
        }
        // The counters are shown as the server's strings; the toggles later parse them back with
        // toInt.
        tv_info_comm_zan.text = infoData.praised
        //判断是否收藏
        tv_info_comm_collection.isSelected = if(infoData.mywish != 0){
            true
        }else{
            false
        }
        tv_info_comm_collection.text = infoData.collect_num
        tv_info_comm_CommentCount.text = infoData.total
        Glide.with(this).load(Constants.IMAGE+bean.data[0].author_image).apply(options).into(iv_info_comm_user_head)
        tv_info_comm_username.text = bean.data[0].author
        tv_info_comm_address.text = bean.data[0].place
        // Content and price are cleared here, and the load callback refills them after this
        // returns when a product is linked.
        tv_info_comm_content.text = ""
        tv_info_comm_price.text = ""
        cl_info_comm_commLayout.setOnClickListener {
            val intent = Intent(this,CommodityCommentDetailActivity::class.java)
            intent.putExtra("PRODUCT_ID",bean.data[0].product_id)
            startActivity(intent)
        }
        tv_info_comm_shop.setOnClickListener {
            val intent = Intent(this, ShopActivity::class.java)
            intent.putExtra("Store_id", bean.data[0].store_id)
            startActivity(intent)
        }
        tv_info_comm_title.text = bean.data[0].title
        tv_info_comm_info.text = bean.data[0].text
        Glide.with(this).load(Constants.IMAGE+bean.data[0].author_image).apply(options).into(iv_info_comm_comment_commImg)
        tv_info_comm_time.text = bean.data[0].date_added
        // Rebuilt on every reload, so drop the pages of the previous load
        images.clear()
        viewList.clear()
        tagViewList.clear()
        // Tags are parsed as an array per image, indexed like the image list. With two images and
        // one inner array, the first image gets tags and the second gets none through getOrNull. A
        // null tags_text makes Gson return null, so no image gets tags.
        val tags = XLHApplication.getInstance().gson.fromJson(bean.data[0].tags_text, Array<Array<ImageItem.TagInfo>>::class.java)
        // Throws if the image list is null.
        for ((index, image) in bean.data[0].image!!.withIndex()){
            val imageItem = ImageItem()
            imageItem.path = image.image_url
            tags?.getOrNull(index)?.let { imageItem.tagInfos = it.toMutableList() }
            images.add(imageItem)
        }
        createViewPagerLayout(images)
    }


    /**
     * Inflates one page per item and uses index as a counter parallel to forEach. Each tag becomes
     * a TagGroupModel positioned by its proportional x and y, with an empty link.
     */
    fun createViewPagerLayout(images : ArrayList<ImageItem>) {
        var index = 0
        images.forEach { _ ->
            val page = View.inflate(this, R.layout.view_add_tag_layout, null)
            val tagImageView: TagImageView = page.findViewById(R.id.tagImageView)!!
            tagViewList.add(tagImageView)
            tagImageView.setImageUrl(Constants.IMAGE + images[index].path)
            // Images without tags get no tag list at all.
            if (images[index].tagInfos.size > 0) {
                val tagGroupList = ArrayList<TagGroupModel>()
                images[index].tagInfos.forEach { it ->
                    val tagGroupModel = TagGroupModel()
                    tagGroupModel.percentX = it.isProportionx
                    tagGroupModel.percentY = it.isProportiony
                    tagGroupModel.tag.direction = it.direction
                    tagGroupModel.tag.link = ""
                    tagGroupModel.tag.name = it.title
                    tagGroupList.add(tagGroupModel)
                }
                tagImageView.setTagList(tagGroupList)
            }

            viewList.add(page)
            index++
        }

        // A new adapter is set on each load instead of updating the old one, and the indicator is
        // reset to "1/n".
        adapterViewpager = DynamicViewPagerAdapter(viewList)
        vp_info_comm_viewpager.adapter = adapterViewpager
        tv_info_comm_pageIndex.text = "1/${viewList.size}"
    }

    //获取评论这条信息
    private fun getInfomationData(){
        // Posts review_id and, on success, fills the reply list, the header and the product card.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GET_REVIEW_DETAIL),object : OkHttpClientManager.ResultCallback<String>(){
            override fun onError(request: com.squareup.okhttp.Request, e: Exception) {

            }

            override fun onResponse(response: String) {
                // The response touches views, so it is dropped once the activity is finishing or
                // destroyed.
                if (isFinishing || isDestroyed) return
                Log.i("getInfomationData = $response")

                // Stored even when code is nonzero; in that case only the log lines run.
                bean = XLHApplication.getInstance().gson.fromJson(response, InfomationCommentBean::class.java)
                if(bean.code == 0){
                    // A fresh list on each load flattens every datum's replies: one datum with
                    // three replies gives three trees, each with its son list as children.
                    dataTree = ArrayList()
                    bean.data.forEach { datum ->
                        datum.reply!!.forEach { reply ->
                            val dataTree = CommentDataTree(reply, reply.son)
                           this@InfomationCommentActivity.dataTree.add(dataTree)
                        }
                    }
                    adapter.setDataTrees(dataTree) //当前显示的一级目录

                    setLayoutPageData()

                    // A product_id other than "0" means a linked product; only then is the card
                    // made visible and filled with its image, name and price.
                    if(bean.data[0].product_id!="0"){
                        cl_info_comm_commLayout.visibility = View.VISIBLE
                        Glide.with(this@InfomationCommentActivity)
                            .load(Constants.IMAGE+bean.data[0].product_image)
                            .apply(options)
                            .into(iv_info_comm_commImg)
                        tv_info_comm_content.text = bean.data[0].product_name
                        tv_info_comm_price.text = bean.data[0].price
                    }
                }
                Log.i("getInfomationData = $response")
            }

        },OkHttpClientManager.Param("review_id",reviewID))
    }


    /**
     * The post's id, read from the intent in initialization.
     */
    lateinit var reviewID : String
    /**
     * Called by the adapter for a reply to a specific comment; the reviewID passed in is that
     * comment's id and becomes parent_id.
     */
    override fun commentCommitResult(reviewID: String, content: String) {
        addCommentReview(reviewID, content)
    }


    /**
     * Posts a reply with rating, service and attitude fixed to "1" and the stored user_name, which
     * is empty if absent. On success it clears both boxes and reloads the whole detail, so the
     * list shows the server's state.
     */
    private fun addCommentReview(id : String, value : String) {

        val params: MutableMap<String, String> = HashMap()
        val name = SharePreferUtil.getString("user_name", "")
        params["name"] =  name
        params["rating"] = "1"
        params["service"] = "1"
        params["attitude"] = "1"
        params["text"] = value
        params["parent_id"] = id
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.ADD_REPLY_REVIEW), object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: com.squareup.okhttp.Request, e: Exception) {
            }
            override fun onResponse(response: String) {
                val result = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                if(result.code == 0 ){
                    et_info_comm_edit.setText("")
                    et_info_comm_add_comment.setText("")
                    getInfomationData()

                }
                MyToast.showTextToast(this@InfomationCommentActivity, result.msg)
            }
        }, params)
    }

    /**
     * Sends the review id together with the author's customer_id; callers check hasDetail first,
     * so bean is loaded. On success it flips the follow state and swaps the label between "已关注"
     * and "关注".
     */
    private fun addCommentFollow(reviewID : String) {

        val params: MutableMap<String, String> = HashMap()
        params["review_id"] = reviewID
        params["customer_id"] =  bean.data[0].customer_id!!
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.REVIEW_FOLLOW), object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: com.squareup.okhttp.Request, e: Exception) {
            }
            override fun onResponse(response: String) {
                val result = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                if(result.code == 0 ){
                    tv_info_comm_follow.isSelected = !tv_info_comm_follow.isSelected

                    tv_info_comm_follow.text = if (tv_info_comm_follow.isSelected) { "已关注" } else { "关注" }
                }
                MyToast.showTextToast(this@InfomationCommentActivity, result.msg)
            }
        }, params)

    }
}
