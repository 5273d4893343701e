/*
 * Collects either a set of tagged images or one video, plus a title, review text, an address and
 * an optional product link, then posts them as a multipart review with the shared HTTP client. The
 * launching intent's "from_video_path" extra picks video or image mode, and "from_edit_imageTag"
 * supplies the starting items. Picker results go to EditImageTagActivity, and its tagged items
 * come back through onNewIntent. imageList is the shared working state: it is pushed into the
 * adapter, saved to SharedPreferences before the picker opens and cleared there on exit. It is
 * also turned into files, keys and tag JSON when releasing.
 */
package com.torlemex.mr.jlt.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.baidu.mapapi.search.sug.SuggestionResult
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.RedBookCropPresenter
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.ImageTagReleaseAdapter
import com.torlemex.mr.jlt.inter.SaveImageTagInfoListener
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.tool.ButtonsUtils
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.activity.crop.ImagePickAndCropActivity
import com.ypx.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.act_release_image_tag.*

import java.io.File
import java.io.IOException

class ReleaseImageTagActivity : BaseActivity(), View.OnClickListener {

    /**
     * Either ".mp4" or ".jpg". It is assigned in initialization, onNewIntent or onActivityResult
     * before it can be sent as the "type" field.
     */
    lateinit var type: String
    private var isShowBottomView: Boolean = false
    private var isShowCamera: Boolean = false
    private var isShowDraft: Boolean = false
    private var isShowVideo: Boolean = false
    private var isStartDirect: Boolean = false
    lateinit var content: String
    lateinit var title: String
    lateinit var items: java.util.ArrayList<ImageItem>
    /**
     * Set only by a COMMODITY_POSITION_CODE result. releaseInfomtion reads its coordinates, so a
     * release needs a position to have been picked first.
     */
    lateinit var positionInfo: SuggestionResult.SuggestionInfo
    lateinit var commodityLink: String
    lateinit var currentAddress: String
    var videoIsEmpty: Boolean = false
    var videoPath = ""
    var productID = ""
    var videoTime: String = "0"
    private var firstImageItem: ImageItem? = null
    var imageList = ArrayList<ImageItem>()
    lateinit var adapter: ImageTagReleaseAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Upper bound on picked media. The picker is offered maxCount minus the items already shown.
     */
    private val maxCount: Int = 9
    private val imageLoaderProvider = RedBookCropPresenter()
    /**
     * Shared by several picker outcomes, which onActivityResult separates by result code: 1433,
     * RESULT_OK and 2.
     */
    private val IMAGE_PAIC_REQUEST_CODE = 102
    val COMMODITY_LINK_CODE = 1200
    val COMMODITY_POSITION_CODE = 1100

    override fun intiLayout() = R.layout.act_release_image_tag
    override fun onBackPressed() {
        super.onBackPressed()
        // clearTagInfo also calls finish, so leaving by back always wipes the saved tag list.
        clearTagInfo()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is replaced first so that initVideoItemView, which reads getIntent(), sees
        // this intent's extras rather than the launching ones.
        setIntent(intent)

        val backImageList = intent!!.getSerializableExtra("from_edit_imageTag") as ArrayList<ImageItem>

        val isFromAdaptert = intent.getBooleanExtra("isFromAdapterBack", false)
        if (intent.getStringExtra("from_video_path") != null) {
            imageList.clear()
            videoIsEmpty = true
            videoPath = intent.getStringExtra("from_video_path")!!
            type = ".mp4"
            initVideoItemView()
            adapter.setImageItems(imageList)
            adapter.notifyDataSetChanged()
        } else {
            // When coming back from an adapter edit, only the first returned item is used. Its
            // tags are copied onto every existing item whose path contains that item's path, so no
            // duplicate entry is appended.
            if (isFromAdaptert) {
                for (imageItem in imageList) {
                    if (imageItem.path.contains(backImageList[0].path)) {
                        imageItem.tagInfos = backImageList[0].tagInfos
                    }
                }
                adapter.setImageItems(imageList)
                adapter.notifyDataSetChanged()
            } else {
                // Otherwise the returned items are new picks and are appended after the current
                // ones.
                imageList.addAll(backImageList)
                adapter.setImageItems(imageList)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun initialization() {
        // The adapter starts empty; initImageListView fills it. In video mode it is never attached
        // to the grid, which is hidden.
        adapter = ImageTagReleaseAdapter(this, ArrayList<ImageItem>())
        iv_top_left.setOnClickListener(this)
        tv_release_tag_address.setOnClickListener(this)
        tv_release_tag_link.setOnClickListener(this)
        tv_release_tag_release.setOnClickListener(this)
        // Three columns for the image grid.
        gridLayoutManager = GridLayoutManager(this, 3)
        rv_release_tag.layoutManager = gridLayoutManager

        if (intent.getStringExtra("from_video_path") != null) {
            videoIsEmpty = true
            videoPath = intent.getStringExtra("from_video_path")!!
            type = ".mp4"
            initVideoItemView()
        } else {
            videoIsEmpty = false
            type = ".jpg"
            initImageListView()
        }
    }

    fun initVideoItemView() {

        // In video mode imageList is still filled from the extra, and releaseInfomtion later reads
        // imageList[0].path for the video duration.
        imageList.addAll(intent.getSerializableExtra("from_edit_imageTag") as ArrayList<ImageItem>)
        rv_release_tag.visibility = View.GONE
        iv_video_item.visibility = View.VISIBLE
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(videoPath)
        // The argument is in microseconds, so the preview is the frame near 1 ms.
        val bitmap: Bitmap = mmr.getFrameAtTime(1000)!!
        iv_video_item.setImageBitmap(bitmap)
    }

    fun initImageListView() {

        imageList.addAll(intent.getSerializableExtra("from_edit_imageTag") as ArrayList<ImageItem>)

        for (imageItem in imageList) {
            if (imageItem == null) continue
            if (imageItem.tagInfos.size == 0) continue
            for (info in imageItem.tagInfos) {
                Log.i("${info.title}\n${info.isProportionx}\n${info.isProportiony}")
            }
        }

        adapter.imageItems = imageList

        // Tags are saved to preferences before the picker opens, so they are persisted while the
        // picker activity is in front.
        adapter.setmOnAddPicClickListener(object : ImageTagReleaseAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                saveTagInfoToLocal()
                openImagePicker(this@ReleaseImageTagActivity)
            }
        })

        adapter.setSaveImageTagInfoListener(object : SaveImageTagInfoListener {
            override fun saveImageTagInfo() {
                saveTagInfoToLocal()
                Log.i("setSaveImageTagInfoListener")
            }
        })
        rv_release_tag.adapter = adapter
    }

    // Opens the image/video picker for the remaining free slots
    private fun openImagePicker(activity: Activity) {
        // Video is offered only when nothing is picked yet. No shown code sets isShowVideo back to
        // false.
        if (adapter.imageItems.size <= 0) {
            isShowVideo = true
        }
        val intent = Intent(activity, ImagePickAndCropActivity::class.java)
        intent.putExtra("ICropPickerBindPresenter", imageLoaderProvider);
        // Example: with 4 images already in the adapter, the picker allows 9 - 4 = 5 more.
        intent.putExtra("maxSelectedCount", maxCount - adapter.imageItems!!.size);
        intent.putExtra("firstImageItem", firstImageItem);
        intent.putExtra("cropPicSaveFilePath", ImagePicker.cropPicSaveFilePath);
        intent.putExtra("isShowBottomView", isShowBottomView);
        intent.putExtra("isShowDraftDialog", isShowDraft);
        intent.putExtra("isShowCamera", isShowCamera);
        intent.putExtra("isShowVideo", isShowVideo);
        intent.putExtra("startDirect", isStartDirect);
        startActivityForResult(intent, IMAGE_PAIC_REQUEST_CODE);
    }

    fun saveTagInfoToLocal() {
        // The whole list, including each item's tagInfos, is serialized under "image_list" in the
        // "private_tag_image" store.
        SharePreferUtil.putString("private_tag_image", "image_list", SharePreferUtil.Object2String(imageList))
    }

    fun clearTagInfo() {
        // Stores an empty string rather than removing the key, then closes the screen.
        SharePreferUtil.putString("private_tag_image", "image_list", "")
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The top-left view behaves like back: it clears saved tags and finishes.
            R.id.iv_top_left -> clearTagInfo()

            R.id.tv_release_tag_address -> {
                val intent = Intent(this, PositionActivity::class.java)
                startActivityForResult(intent, COMMODITY_POSITION_CODE)
            }
            R.id.tv_release_tag_link -> {
                val intent = Intent(this, AllCommodityListActivity::class.java)
                startActivityForResult(intent, COMMODITY_LINK_CODE)
            }
            R.id.tv_release_tag_release -> {
                // Release runs only when isFastClick() returns true. The log line calls
                // isFastClick() a second time.
                if (ButtonsUtils.isFastClick()) {
                    Log.i("双击按钮测试 = ${ButtonsUtils.isFastClick()}")
                    getReleaseInfo()
                }
            }
        }
    }

    fun getReleaseInfo() {

        title = ed_release_tag_title.text.toString()
        content = ed_release_tag_content.text.toString()
        commodityLink = tv_release_tag_link.text.toString()
        currentAddress = tv_release_tag_address.text.toString()
        // A release needs at least one adapter item or a non-empty videoPath.
        if (adapter.imageItems.size < 1 && videoPath.length == 0) {
            Toast.makeText(this, "请选择图片或视频", Toast.LENGTH_SHORT).show()
            return
        }
        // This is true only for an empty title, because "" already has length 0.
        if (title == "" && title.length < 3) {
            Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show()
            return
        }
        // Example: a 2-character title passes the empty check but stops here. Both 3 and 15
        // characters are accepted.
        if (title.length < 3 || title.length > 15) {
            Toast.makeText(this, "标题内容3到15字", Toast.LENGTH_SHORT).show()
            return
        }
        if (content == "") {
            Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show()
            return
        }
        if (content.length < 5 || content.length > 500) {
            Toast.makeText(this, "评论内容 5到500字", Toast.LENGTH_SHORT).show()
            return
        }
        if (currentAddress == "") {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show()
            return
        }
        // Further taps are blocked until the request callback re-enables the button on failure or
        // finishes on success.
        tv_release_tag_release.isClickable = false
        releaseInfomtion()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs again after clearTagInfo's own finish, so the saved list is also wiped when the
        // system destroys the screen.
        clearTagInfo()
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == IMAGE_PAIC_REQUEST_CODE && resultCode == 1433) {
            val items = data!!.getSerializableExtra("pickerResult") as ArrayList<ImageItem>
            this.items = items

            // Only the first picked item decides the mode. A video result replaces both the
            // adapter contents and imageList instead of going through tag editing.
            if (items[0].isVideo) {
                adapter.setImageItems(this.items)
                adapter.notifyDataSetChanged()
                type = ".mp4"
                imageList.clear()
                imageList.addAll(this.items)
            } else {
                // Picked images go to the tag editor. They come back through onNewIntent, where
                // the "isFromAdapterBack" flag forwarded here chooses between merging and
                // appending.
                val intent = Intent(this, EditImageTagActivity::class.java)
                intent.putExtra("isFromAdapterBack", data.getBooleanExtra("isFromAdapterBack", false))
                intent.putExtra("from_edit_imageTag", this.items)
                startActivity(intent)
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == COMMODITY_LINK_CODE) {
            // The product id is kept for the "product_id" field, and only the product name is
            // shown.
            productID = data!!.getStringExtra("Order_id")!!
            tv_release_tag_link.text = data.getStringExtra("Order_name")?.toString()
        } else if (resultCode == Activity.RESULT_OK && requestCode == COMMODITY_POSITION_CODE) {
            positionInfo = data!!.getParcelableExtra("position_info")!!
            tv_release_tag_address.text = positionInfo.key?.toString()
        } else if (requestCode == IMAGE_PAIC_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A single returned path is wrapped in a new ImageItem and sent to the tag editor like
            // a picked list.
            val imgPath = data!!.getStringExtra("IMG_PATH")
            var pickedList = ArrayList<ImageItem>()
            var imageItem = ImageItem()
            imageItem.path = imgPath
            pickedList.add(imageItem)

            val intent = Intent(this, EditImageTagActivity::class.java)
            intent.putExtra("isFromAdapterBack", data.getBooleanExtra("isFromAdapterBack", false))
            intent.putExtra("from_edit_imageTag", pickedList)
            startActivity(intent)


        } else if (requestCode == IMAGE_PAIC_REQUEST_CODE && resultCode == 2) {
            videoIsEmpty = true
            type = ".mp4"

            // This local shadows the videoPath field, so the field keeps its earlier value. The
            // release check then depends on the adapter being non-empty.
            var videoPath = data!!.getStringExtra("IMG_PATH")
            rv_release_tag.visibility = View.GONE
            iv_video_item.visibility = View.VISIBLE
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(videoPath)
            val bitmap: Bitmap = mmr.getFrameAtTime(1000)!!
            iv_video_item.setImageBitmap(bitmap)

            var pickedList = ArrayList<ImageItem>()
            var imageItem = ImageItem()
            imageItem.path = videoPath
            pickedList.add(imageItem)
            // imageList and the adapter are reset to just the video item, and type becomes ".mp4".
            imageList.clear()
            imageList.addAll(pickedList)
            adapter.setImageItems(pickedList)
            adapter.notifyDataSetChanged()
        }
    }

    fun getTagJson(): String {

        // One entry per image in imageList order, so entry i belongs to the file sent as
        // review_images(i+1).
        val tagList = ArrayList<List<ImageItem.TagInfo>>()

        for (imageItem in imageList) {
            tagList.add(imageItem.tagInfos)
        }

        // Example: two images with 2 and 0 tags serialize as an array holding a 2-element array
        // and then an empty array.
        return XLHApplication.getInstance().gson.toJson(tagList);
    }

    fun releaseInfomtion() {

        var getImageTagJsonString = getTagJson()

        // files is sized to imageList, but fileKeys always has 9 slots. With 3 images, keys are
        // review_images1 to review_images3 and slots 4 to 9 stay null.
        var files: Array<File?> = arrayOfNulls<File>(imageList.size)
        var fileKeys: Array<String?> = arrayOfNulls<String>(9)

        // The rating, service and attitude scores are always sent as "1".
        val rating = OkHttpClientManager.Param("rating", "1")
        val service = OkHttpClientManager.Param("service", "1")
        val attitude = OkHttpClientManager.Param("attitude", "1")
        val product_id = OkHttpClientManager.Param("product_id", productID)
        val text = OkHttpClientManager.Param("text", ed_release_tag_content.text.toString())
        val lat = OkHttpClientManager.Param("lat", positionInfo.pt.latitude.toString())
        val lng = OkHttpClientManager.Param("lng", positionInfo.pt.longitude.toString())
        val tags_text = OkHttpClientManager.Param("tags_text", getImageTagJsonString)
        val name = OkHttpClientManager.Param("name", SharePreferUtil.getString("user_name", ""))
        val customer_id = OkHttpClientManager.Param("customer_id", SharePreferUtil.getString("user_id", ""))
        // These locals shadow the title and type fields. Each initializer still reads the field,
        // because a local is not in scope inside its own initializer.
        val title = OkHttpClientManager.Param("title", ed_release_tag_title.text.toString())
        val type = OkHttpClientManager.Param("type", type)

        // In video mode the duration of imageList[0] is sent in milliseconds, and otherwise an
        // empty string is sent.
        val videoTime = if (videoIsEmpty) {
            OkHttpClientManager.Param("videoTime", getVideoLength(imageList.get(0).path))
        } else {
            OkHttpClientManager.Param("videoTime", "")
        }
        Log.i("videoTime = ${videoTime.value}")

        val place = OkHttpClientManager.Param("place", tv_release_tag_address.text.toString())

        var i = 0
        // Each item's path becomes a file in list order, with keys numbered from 1.
        for (imageItem in imageList) {
            files[i] = File(imageItem.path)
            fileKeys[i] = "review_images" + (i + 1)
            i++
        }

        OkHttpClientManager.getInstance()
            .postAsyn(
                XLHApplication.getInstance().SETURL(Constants.NEW_ADD_REVIEW),
                object : OkHttpClientManager.ResultCallback<String?>() {
                    override fun onResponse(response: String?) {
                        Log.i(response)
                        val baseBean = XLHApplication.getInstance().gson.fromJson(
                            response,
                            BaseBean::class.java
                        )
                        // A code of 0 means the review was accepted and the screen closes. Any
                        // other code lets the user tap release again.
                        if (baseBean.code == 0) {
                            finish()

                        } else {
                            tv_release_tag_release.isClickable = true
                        }

                        // The server's message is shown for both success and failure.
                        MyToast.showTextToast(this@ReleaseImageTagActivity, baseBean.msg)
                    }

                    override fun onError(request: Request, e: java.lang.Exception) {
                        // A network or request error only re-enables the release button; no
                        // message is shown.
                        tv_release_tag_release.isClickable = true
                    }

                },
                files,
                fileKeys,
                rating,
                service,
                attitude,
                product_id,
                text,
                lat,
                lng,
                tags_text,
                name,
                customer_id,
                title, type, videoTime, place
            )

        // This runs right after postAsyn is called, before any response arrives.
        android.util.Log.e(
            "show_log_info",
            "rating = $rating\n" +
                    " service = $service\n" +
                    "attitude = $attitude\n" +
                    "product_id = $product_id\n" +
                    "text = $text\n" +
                    "lat = $lat\n" +
                    "lng = $lng\n" +
                    "tags_text = $tags_text\n" +
                    "name = $name\n" +
                    "title = $title\n" +
                    "type = $type\n" +
                    "videoTime = $videoTime\n" +
                    "place = $place\n"
        )
    }

    @Throws(IOException::class)
    fun getVideoLength(url: String): String {
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(url)
        // prepare() is synchronous and throws IOException for an unreadable source, which
        // propagates to releaseInfomtion.
        mediaPlayer.prepare()
        // MediaPlayer reports the duration in milliseconds. The player is released only when
        // prepare succeeds.
        val duration = mediaPlayer.duration.toString()
        mediaPlayer.release()
        return duration
    }
}
