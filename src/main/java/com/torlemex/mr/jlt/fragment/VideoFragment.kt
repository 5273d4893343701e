/*
 * Shows one video post in a swipeable pager page and lets the user follow its author, praise it,
 * collect it, comment on it and share it to WeChat. initView reads the post bean from the fragment
 * arguments and registers the WeChat API. onViewCreated then fills the player, avatar, texts and
 * counters from that bean and routes every tappable view to onClick. Visibility and lifecycle
 * callbacks start, pause, resume or release the player through Jzvd's static methods. Each user
 * action posts through OkHttpClientManager asynchronously, and the response callbacks update the
 * same views, with getInfomationData replacing the bean with the server's copy.
 */
package com.torlemex.mr.jlt.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.squareup.okhttp.Request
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
import com.torlemex.mr.jlt.activity.LoginActivity
import com.torlemex.mr.jlt.activity.MineInfomationActivity
import com.torlemex.mr.jlt.dialog.CommodityDialog
import com.torlemex.mr.jlt.dialog.VideoCommentDialog
import com.torlemex.mr.jlt.inter.CommentCommitListener
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.mode.InfomationCommentBean
import com.torlemex.mr.jlt.mode.InfomationDetialBean
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil
import com.torlemex.mr.jlt.view.MyVideoPlayer
import com.torlemex.mr.jlt.wxapi.WXshareManager

import java.io.ByteArrayOutputStream
import java.util.HashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoFragment : BaseVideoFragment(), View.OnClickListener, CommentCommitListener , IWXAPIEventHandler {

    companion object {
        const val URL = "URL"
    }

    /**
     * The post being shown. It comes from the "INFO_BEAN" argument and is replaced by the first
     * element of the detail response in getInfomationData. The click handlers read review_id and
     * customer_id from whichever copy is current.
     */
    lateinit var bean: InfomationDetialBean
    var itemPosition = 0

    /**
     * The first image URL is prefixed with Constants.IMAGE. It serves as the player source, the
     * player title and the thumbnail, so bean.image must hold at least one entry or initView
     * throws.
     */
    private var url: String? = null
    /**
     * True while the content text is clamped to two lines, so the next toggle tap expands it. The
     * layout post callback sets it, and the expansion toggle flips it.
     */
    var expansion = false
    private lateinit var options: RequestOptions
    /**
     * Stays null until initView runs. The lifecycle and visibility callbacks test it so that calls
     * made before the view exists skip the Jzvd static methods.
     */
    var txvView: MyVideoPlayer? = null
    var isAddComment = false
    lateinit var reviewID: String
    private var dialogData: InfomationDetialBean? = null
    /**
     * A new dialog is created on each tap of the comment count. getInfomationData may push fresh
     * data into it and show it again.
     */
    private var dlg: VideoCommentDialog? = null
    /**
     * A one-shot flag set by commentCommitResult. The next successful detail refresh clears it,
     * hands the refreshed bean to dlg and shows dlg again.
     */
    var isShowCommentDialog = false
    lateinit var api: IWXAPI
    override fun getLayoutId(): Int {
        return R.layout.fm_video
    }

    /**
     * Requires a serializable "INFO_BEAN" argument, and the !! throws without one. onViewCreated
     * dereferences txvView and url, so it relies on this method having run first.
     */
    override fun initView() {
        bean = arguments!!.getSerializable("INFO_BEAN") as InfomationDetialBean

        itemPosition = arguments!!.getInt("VIDEO_ITEM_POSITION",0)
        reviewID = bean.review_id
        url = "${Constants.IMAGE}${bean.image[0].image_url}"
        txvView = rootView.findViewById(R.id.txv_video)

        Log.i("TAG_VIDEO","initView")


        api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, false)
        api.registerApp(Constants.APP_ID)
        // Passes the host activity's intent so the SDK can dispatch any WeChat callback it carries
        // to onReq or onResp on this fragment.
        api.handleIntent(activity!!.intent, this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        txvView!!.rl_touch_help.visibility = View.GONE
        // The same URL is used both as the stream to play and as the player's title argument.
        txvView!!.setUp(url, url)
        // The avatar options apply a circle crop, a white placeholder and a fallback image on
        // error, and cache all versions on disk. The thumbnail load below does not use them.
        options = RequestOptions()
            .centerCrop()
            .circleCrop()
            .placeholder(R.color.white)
            .error(R.mipmap.c_06)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context!!).load(url).into(txvView!!.thumbImageView)

        Glide.with(context!!)
            .load("${Constants.IMAGE}${bean.author_image}")
            .apply(options)
            .into(requireView().findViewById<ImageView>(R.id.iv_video_head)!!)
        // The praise and collect counters are later parsed back with toInt in newPraised and
        // addReviewWish, so they must stay plain integer strings.
        requireView().findViewById<TextView>(R.id.tv_video_name)!!.text = bean.author
        requireView().findViewById<TextView>(R.id.tv_video_zan)!!.text = bean.praised
        requireView().findViewById<TextView>(R.id.tv_video_collection)!!.text = bean.collect_num.toString()
        requireView().findViewById<TextView>(R.id.tv_video_showComment)!!.text = bean.total

        requireView().findViewById<TextView>(R.id.tv_video_title)!!.text = bean.title
        requireView().findViewById<TextView>(R.id.tv_video_content)!!.text = bean.text

        // Posting defers the check until after layout, because lineCount is not known before the
        // TextView has been laid out. For example, a text wrapping to five lines shows the toggle,
        // is clamped to two lines and sets expansion to true. Two lines or fewer leave the
        // layout's defaults in place.
        requireView().findViewById<TextView>(R.id.tv_video_content)!!.post{
            if(requireView().findViewById<TextView>(R.id.tv_video_content)!!.lineCount > 2){
                requireView().findViewById<TextView>(R.id.tv_video_expansion)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_video_content)!!.setLines(2)
                expansion = true
            }
        }



        // The follow button is hidden on the viewer's own post. The stored user_id defaults to an
        // empty string when none is saved.
        if (bean.customer_id == SharePreferUtil.getString("user_id", "")) {
            requireView().findViewById<TextView>(R.id.tv_video_follow)!!.visibility = View.GONE
        }
        // Any nonzero myfollow counts as followed. The label is then chosen from the selected
        // state, so caption and state always agree.
        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected = bean.myfollow != 0
        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.text = if(requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected) "已关注" else "关注"
        requireView().findViewById<TextView>(R.id.tv_video_zan)!!.isSelected = bean.mypraised != 0
        requireView().findViewById<TextView>(R.id.tv_video_collection)!!.isSelected = bean.mywish != 0

        // Every interactive view shares this fragment as its listener and is dispatched by id in
        // onClick.
        requireView().findViewById<ImageView>(R.id.iv_video_head)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_video_showComment)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_video_zan)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_video_collection)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.et_info_add_comment)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_video_share)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_video_back)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_video_expansion)!!.setOnClickListener(this)
    }

    /**
     * Starts playback. When the post links a product, meaning product_id is anything other than
     * "0", it opens a CommodityDialog with that product's image, price, name and id on each call.
     */
    override fun loadData() {
        Log.i("TAG_VIDEO","loadData")
        txvView!!.startVideo()
        Log.i("Video_Log","${this.toString()} loadData")

        if (bean.product_id != "0") {
            CommodityDialog(
                activity!!,
                bean.product_image,
                bean.price,
                bean.product_name,
                bean.product_id
            ).show()
        }
    }

    /**
     * The pager may call this before initView, in which case txvView is null and nothing happens.
     * Becoming visible refreshes the post details and starts or resumes playback. Becoming hidden
     * pauses the shared player.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        Log.i("TAG_VIDEO","setUserVisibleHint")

        if(txvView == null){
            Log.d("Video_Log","${this.toString()}  setUserVisibleHint  txvVideo = null")
            return
        }

        if (isVisibleToUser) {
            getInfomationData()
            txvView!!.startVideo()
            Jzvd.goOnPlayOnResume()
            Log.i("Video_Log","Jzvd.goOnPlayOnResume")

        } else {
            Jzvd.goOnPlayOnPause()
            Log.i("Video_Log","${this.toString()} Jzvd.goOnPlayOnPause")
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("Video_Log","${this.toString()} onResume")
        if (txvView != null) Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Log.i("Video_Log","${this.toString()} onPause")
        if (txvView != null) Jzvd.goOnPlayOnPause()
    }

    /**
     * Jzvd.releaseAllVideos is static and releases every player, not just this page's.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.i("Video_Log","${this.toString()} onDestroy")
        if (txvView != null) {
            Jzvd.releaseAllVideos()
            Log.i("Video_Log","${this.toString()} onDestroy  releaseAllVideos")
        }

    }


    private fun setDrawerRightEdgeSize(activity: Activity?, drawerLayout: DrawerLayout?, displayWidthPercentage: Float) {
        if (activity == null || drawerLayout == null) return
        try {
            // 找到 ViewDragHelper 并设置 Accessible true
            val rightDraggerField = drawerLayout.javaClass.getDeclaredField("mRightDragger")
            rightDraggerField.setAccessible(true)
            val rightDragger = rightDraggerField.get(drawerLayout) as ViewDragHelper
            // 找到 edgeSizeField 并设置 Accessible true
            val edgeSizeField = rightDragger.javaClass.getDeclaredField("mEdgeSize")
            edgeSizeField.setAccessible(true)
            val edgeSize = edgeSizeField.getInt(rightDragger)
            // 设置新的边缘大小
            val displaySize = Point()
            activity.windowManager.defaultDisplay.getSize(displaySize)
            edgeSizeField.setInt(rightDragger, Math.max(edgeSize, (displaySize.x * displayWidthPercentage).toInt()))
        } catch (e: NoSuchFieldException) {
            // ignore
        } catch (e: IllegalArgumentException) {
            // ignore
        } catch (e: IllegalAccessException) {
            // ignore
        }
    }

    override fun onClick(v: View?) {
        // The view is assumed non-null. Ids not listed fall through and do nothing.
        when (v!!.id) {
            R.id.iv_video_head -> {
                val intent = Intent(activity, MineInfomationActivity::class.java)
                intent.putExtra("user_id", bean.customer_id)
                startActivity(intent)
            }
            R.id.tv_video_follow -> {
                addCommentFollow(bean.review_id)
            }
            R.id.tv_video_zan -> {
                newPraised(bean.review_id)
            }
            R.id.tv_video_collection -> {
                addReviewWish(bean.review_id)
            }
            // getInfomationData only enqueues an async request, so the dialog opens at once with
            // the current bean. The refresh later updates bean and the comment count.
            R.id.tv_video_showComment -> {    //显示下级页面评论
                GlobalScope.launch {
                    getInfomationData()
                }
                dlg = VideoCommentDialog(activity!!, bean)
                // Registering this fragment makes a comment submitted from the dialog arrive in
                // commentCommitResult.
                dlg!!.commCommitListener = this
                dlg!!.show()
            }
            R.id.et_info_add_comment -> {
                showPopupCommnet(bean.review_id)
            }
            R.id.iv_video_back -> {
                activity!!.finish()
            }
            R.id.iv_video_share -> {
                // Sharing proceeds only when Constants reports WeChat as installed. The shared
                // page is keyed by the post's product_id.
                if (Constants.isWeiXinAppInstall(activity, api)) {
                    shareWechat(bean.product_id)
                }
            }
            // While collapsed, setSingleLine(false) lifts the line limit and the toggle shows its
            // collapse caption. Otherwise the text is clamped back to two lines and the toggle
            // shows its expand caption.
            R.id.tv_video_expansion -> {
                if(expansion){
                    expansion = false
                    requireView().findViewById<TextView>(R.id.tv_video_content)!!.setSingleLine(false)
                    requireView().findViewById<TextView>(R.id.tv_video_expansion)!!.text = "收起"
                }else{
                    expansion = true
                    requireView().findViewById<TextView>(R.id.tv_video_content)!!.setLines(2)
                    requireView().findViewById<TextView>(R.id.tv_video_expansion)!!.text = "展开"
                }
            }
        }
    }


    /**
     * Builds a webpage message with the product id appended to the page query, a fixed title and
     * an empty description. The launcher icon, encoded by bmpToByteArray, is the thumbnail.
     * WXSceneSession sends it to a chat, and the transaction id comes from WXshareManager.
     */
    private fun shareWechat(id: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "http://api.shop.example/index.php?route=product/product&product_id=" + id

        val msg = WXMediaMessage(webpage)
        msg.title = "近邻团"
        msg.description = ""
        val thumbBmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        msg.thumbData = bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = WXshareManager.buildTransaction("webpage")

        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so the quality value of 100 has no effect. When
     * needRecycle is true the bitmap is recycled right after compressing and must not be used
     * again by the caller. The bytes are copied out before the stream is closed.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {

    }

    /**
     * Inflates the comment input into a full-width popup anchored at the bottom of the screen.
     * Making it focusable lets the EditText receive the soft keyboard, and its touch interceptor
     * is a DismissOnOutsideTouchListener bound to the popup.
     */
    private fun showPopupCommnet(reviewID: String) {

        val view = LayoutInflater.from(context).inflate(R.layout.dlg_comment_dialog, null)
        val inputComment = view.findViewById<EditText>(R.id.et_dlg_comment)!!
        inputComment.isFocusable = true
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow.isTouchable = true
        popupWindow.setTouchInterceptor(DismissOnOutsideTouchListener(popupWindow))
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.softInputMode = PopupWindow.INPUT_METHOD_NEEDED
        // This assignment replaces the value set on the line before, so only ADJUST_RESIZE takes
        // effect.
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // 0x000000 has zero alpha, so the popup background is fully transparent.
        val cd = ColorDrawable(0x000000)
        popupWindow.setBackgroundDrawable(cd)
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        popupWindow.update()

        // Only the IME send action with non-empty text dismisses the popup and posts the comment.
        // Empty text leaves the popup open. Returning false lets the editor's default handling
        // continue.
        inputComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (inputComment.text.toString().isNotEmpty()) {
                    popupWindow.dismiss()
                    addCommentReview(reviewID, inputComment.text.toString())
                }
            }
            false
        }
    }

    /**
     * Sets the flag before posting, so that after a successful post the refresh re-shows the
     * comment dialog with the new data.
     */
    override fun commentCommitResult(reviewID: String, content: String) {
        com.torlemex.mr.jlt.tool.Log.i("review_ID = $reviewID content = $content")
        isShowCommentDialog = true
        addCommentReview(reviewID, content)
    }

    /**
     * Posts the review_id of the current bean. The response may arrive after the view is gone,
     * hence the null-view guard. On code 0 the first data element replaces bean and refreshes the
     * comment count, the pending dialog and the follow state, so data must be non-empty. Errors
     * are ignored.
     */
    private fun getInfomationData() {
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.GET_REVIEW_DETAIL),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onResponse(response: String?) {
                    if (view == null) return
                    com.torlemex.mr.jlt.tool.Log.i("getInfomationData = $response")
                    val infomationInfoBean = XLHApplication.getInstance().gson.fromJson(response, InfomationCommentBean::class.java)
                    if (infomationInfoBean.code == 0) {
                        bean = infomationInfoBean.data[0]
                        requireView().findViewById<TextView>(R.id.tv_video_showComment)!!.text = infomationInfoBean.data[0].total
                        if (dlg != null && isShowCommentDialog) {
                            isShowCommentDialog = false
                            dlg!!.setData(infomationInfoBean.data[0])
                            dlg!!.show()
                        }

                        // Repeats the own-post and follow checks from onViewCreated against the
                        // refreshed data. It only ever hides the button and never shows it again.
                        if (infomationInfoBean.data[0].customer_id == SharePreferUtil.getString("user_id", "")) {
                            requireView().findViewById<TextView>(R.id.tv_video_follow)!!.visibility = View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected = infomationInfoBean.data[0].myfollow != 0
                        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.text = if(requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected) "已关注" else "关注"

                    }
                    com.torlemex.mr.jlt.tool.Log.i("getInfomationData = $response")
                }

                override fun onError(request: Request?, e: Exception?) {

                }
            }
            , OkHttpClientManager.Param("review_id", bean.review_id)
        )
    }

    /**
     * Posts only when the stored "signstate" equals "1", otherwise it opens LoginActivity. The
     * reply sends the stored user name, fixed ratings of "1" and the review id as parent_id.
     */
    private fun addCommentReview(reviewID: String, content: String) {
        if (SharePreferUtil.getString("signstate", "") == "1") {
            val params = HashMap<String, String>()
            val userName: String = SharePreferUtil.getString("user_name", "")
            params["name"] = userName
            params["rating"] = "1"
            params["service"] = "1"
            params["attitude"] = "1"
            params["text"] = content
            params["parent_id"] = reviewID
            OkHttpClientManager.getInstance().postAsyn(
                XLHApplication.getInstance().SETURL(Constants.ADD_REPLY_REVIEW),
                object : OkHttpClientManager.ResultCallback<String>() {
                    // A successful post triggers getInfomationData so the comment count and dialog
                    // refresh. The server's message is toasted whatever the code.
                    override fun onResponse(response: String?) {
                        val baseBean = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                        if (baseBean.code == 0) {
                            getInfomationData()
                        }
                        MyToast.showTextToast(context, baseBean.msg)
                    }

                    override fun onError(request: Request?, e: Exception?) {

                    }
                }
                , params
            )
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /**
     * Sends the review id and the author's customer_id. On success the follow state and its label
     * are flipped locally without a refresh, so the button toggles once per successful call.
     */
    private fun addCommentFollow(reviewID: String) {
        val params = HashMap<String, String>()
        params["review_id"] = reviewID
        params["customer_id"] = bean.customer_id
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.REVIEW_FOLLOW),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onResponse(response: String?) {
                    if (view == null) return
                    val baseBean = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                    if(baseBean.code == 0){
                        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected = !requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected
                        requireView().findViewById<TextView>(R.id.tv_video_follow)!!.text = if(requireView().findViewById<TextView>(R.id.tv_video_follow)!!.isSelected) "已关注" else "关注"

                    }
                    MyToast.showTextToast(activity, baseBean.msg)
                }

                override fun onError(request: Request?, e: Exception?) {

                }
            }
            , params
        )
    }

    /**
     * On success the collect state flips, and the counter moves with it. For example, with "12"
     * shown, becoming selected gives "13" and becoming unselected gives "11".
     */
    private fun addReviewWish(reviewID: String) {
        val params = HashMap<String, String>()
        params["review_id"] = reviewID
        params["customer_id"] = bean.customer_id
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.REVIEW_WISH),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onResponse(response: String?) {
                    if (view == null) return
                    var baseBean = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                    if (baseBean.code == 0) {
                        requireView().findViewById<TextView>(R.id.tv_video_collection)!!.isSelected = !requireView().findViewById<TextView>(R.id.tv_video_collection)!!.isSelected
                        val zan = requireView().findViewById<TextView>(R.id.tv_video_collection)!!.text.toString().toInt()
                        if (!requireView().findViewById<TextView>(R.id.tv_video_collection)!!.isSelected) {
                            requireView().findViewById<TextView>(R.id.tv_video_collection)!!.text = (zan - 1).toString()
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_video_collection)!!.text = (zan + 1).toString()
                        }
                    }
                    MyToast.showTextToast(activity, baseBean.msg)
                }

                override fun onError(request: Request?, e: Exception?) {
                }
            }
            , params
        )
    }

    /**
     * Sends only the review id. The count is read before the selected state flips, then adjusted
     * by one. For example, "7" with the button becoming selected shows "8", and with it becoming
     * unselected shows "6".
     */
    private fun newPraised(id: String) {
        val params = HashMap<String, String>()
        params["review_id"] = id
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_PRAISED),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {}
                override fun onResponse(response: String) {
                    if (view == null) return
                    val baseBean = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
                    if (baseBean.code == 0) {
                        val zan = requireView().findViewById<TextView>(R.id.tv_video_zan)!!.text.toString().toInt()
                        requireView().findViewById<TextView>(R.id.tv_video_zan)!!.isSelected = !requireView().findViewById<TextView>(R.id.tv_video_zan)!!.isSelected
                        if (!requireView().findViewById<TextView>(R.id.tv_video_zan)!!.isSelected) {
                            requireView().findViewById<TextView>(R.id.tv_video_zan)!!.text = (zan - 1).toString()
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_video_zan)!!.text = (zan + 1).toString()
                        }
                    }
                    MyToast.showTextToast(context, baseBean.msg)
                }
            }
            , params)
    }

}
