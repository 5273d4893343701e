// Stand-in for the Kotlin Android Extensions synthetic properties of layout act_release_image_tag (the compiler plugin
// is gone): only the views ReleaseImageTagActivity uses, looked up by id in the activity.
package kotlinx.android.synthetic.main.act_release_image_tag

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.mr.jlt.R

/**
 * A missing id throws here; the plugin's property gives null instead, and caches views.
 */
val Activity.iv_top_left: ImageView get() = findViewById<ImageView>(R.id.iv_top_left)!!
val Activity.tv_release_tag_address: TextView get() = findViewById<TextView>(R.id.tv_release_tag_address)!!
val Activity.tv_release_tag_link: TextView get() = findViewById<TextView>(R.id.tv_release_tag_link)!!
val Activity.tv_release_tag_release: TextView get() = findViewById<TextView>(R.id.tv_release_tag_release)!!
val Activity.rv_release_tag: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_release_tag)!!
val Activity.iv_video_item: ImageView get() = findViewById<ImageView>(R.id.iv_video_item)!!
val Activity.ed_release_tag_title: EditText get() = findViewById<EditText>(R.id.ed_release_tag_title)!!
val Activity.ed_release_tag_content: EditText get() = findViewById<EditText>(R.id.ed_release_tag_content)!!
