// Stand-in for kotlinx.android.synthetic (the Kotlin Android Extensions plugin, no longer available): the views of
// layout act_history_record that HistoryRecordActivity uses.
package kotlinx.android.synthetic.main.act_history_record

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.mr.jlt.R

/**
 * Throws when the view is absent, where the plugin's gave null and cached the view.
 */
val Activity.rv_history_record: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_history_record)!!
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
