// Stand-in for the Kotlin Android Extensions synthetic properties of layout act_request_refund (the compiler plugin
// is gone): only the views RequestARefundActivity uses, looked up by id in the activity.
package kotlinx.android.synthetic.main.act_request_refund

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.mr.jlt.R

/**
 * A missing id throws here; the plugin's property gives null instead, and caches views.
 */
val Activity.tv_refund_price: TextView get() = findViewById<TextView>(R.id.tv_refund_price)!!
val Activity.tv_refund_phone: TextView get() = findViewById<TextView>(R.id.tv_refund_phone)!!
val Activity.tv_refund_type: TextView get() = findViewById<TextView>(R.id.tv_refund_type)!!
val Activity.tv_refund_case: TextView get() = findViewById<TextView>(R.id.tv_refund_case)!!
val Activity.tv_refund_commit: TextView get() = findViewById<TextView>(R.id.tv_refund_commit)!!
val Activity.tv_refund_count: TextView get() = findViewById<TextView>(R.id.tv_refund_count)!!
val Activity.iv_left_back: ImageView get() = findViewById<ImageView>(R.id.iv_left_back)!!
val Activity.et_refund_apply_content: EditText get() = findViewById<EditText>(R.id.et_refund_apply_content)!!
val Activity.rv_refund_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_refund_list)!!
