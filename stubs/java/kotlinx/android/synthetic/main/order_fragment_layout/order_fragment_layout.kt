// Stand-in for kotlinx.android.synthetic.main.order_fragment_layout (Kotlin Android Extensions, no longer available):
// the ids the main info list fragments use, looked up in the fragment's view.
package kotlinx.android.synthetic.main.order_fragment_layout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torlemex.mr.jlt.R

/**
 * Throws when the fragment has no view; the plugin gives null.
 */
val Fragment.recycler_id: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recycler_id)!!
val Fragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
