// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, no longer available): the views of
// layout act_infomation_commodity that InfomationCommentActivity uses.
package kotlinx.android.synthetic.main.act_infomation_commodity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torlemex.mr.jlt.R

/**
 * Each getter here calls findViewById again on every access, and through !! it throws
 * NullPointerException when the id is missing. The plugin's synthetic properties instead cache
 * found views per activity and give a platform-typed null rather than throwing.
 */
val Activity.rv_comment_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_comment_list)!!
val Activity.et_info_comm_edit: EditText get() = findViewById<EditText>(R.id.et_info_comm_edit)!!
val Activity.et_info_comm_add_comment: EditText get() = findViewById<EditText>(R.id.et_info_comm_add_comment)!!
val Activity.iv_info_comm_back: ImageView get() = findViewById<ImageView>(R.id.iv_info_comm_back)!!
val Activity.iv_info_comm_share: ImageView get() = findViewById<ImageView>(R.id.iv_info_comm_share)!!
val Activity.iv_info_comm_user_head: ImageView get() = findViewById<ImageView>(R.id.iv_info_comm_user_head)!!
val Activity.iv_info_comm_comment_commImg: ImageView get() = findViewById<ImageView>(R.id.iv_info_comm_comment_commImg)!!
val Activity.iv_info_comm_commImg: ImageView get() = findViewById<ImageView>(R.id.iv_info_comm_commImg)!!
val Activity.tv_info_comm_follow: TextView get() = findViewById<TextView>(R.id.tv_info_comm_follow)!!
val Activity.tv_info_comm_zan: TextView get() = findViewById<TextView>(R.id.tv_info_comm_zan)!!
val Activity.tv_info_comm_collection: TextView get() = findViewById<TextView>(R.id.tv_info_comm_collection)!!
val Activity.tv_info_comm_pageIndex: TextView get() = findViewById<TextView>(R.id.tv_info_comm_pageIndex)!!
val Activity.tv_info_comm_CommentCount: TextView get() = findViewById<TextView>(R.id.tv_info_comm_CommentCount)!!
val Activity.tv_info_comm_username: TextView get() = findViewById<TextView>(R.id.tv_info_comm_username)!!
val Activity.tv_info_comm_address: TextView get() = findViewById<TextView>(R.id.tv_info_comm_address)!!
val Activity.tv_info_comm_content: TextView get() = findViewById<TextView>(R.id.tv_info_comm_content)!!
val Activity.tv_info_comm_price: TextView get() = findViewById<TextView>(R.id.tv_info_comm_price)!!
val Activity.tv_info_comm_shop: TextView get() = findViewById<TextView>(R.id.tv_info_comm_shop)!!
val Activity.tv_info_comm_title: TextView get() = findViewById<TextView>(R.id.tv_info_comm_title)!!
val Activity.tv_info_comm_info: TextView get() = findViewById<TextView>(R.id.tv_info_comm_info)!!
val Activity.tv_info_comm_time: TextView get() = findViewById<TextView>(R.id.tv_info_comm_time)!!
val Activity.cl_info_comm_commLayout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_info_comm_commLayout)!!
val Activity.vp_info_comm_viewpager: ViewPager get() = findViewById<ViewPager>(R.id.vp_info_comm_viewpager)!!
