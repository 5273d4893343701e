// Stand-in for kotlinx.android.synthetic.main.view_main_list.view (Kotlin Android Extensions, no longer available):
// the ids MainInfomationFragment uses on an inflated view_main_list.
package kotlinx.android.synthetic.main.view_main_list.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torlemex.mr.jlt.R

/**
 * Throws on a missing id; the plugin gives null.
 */
val View.recycler_id: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_id)!!
val View.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
