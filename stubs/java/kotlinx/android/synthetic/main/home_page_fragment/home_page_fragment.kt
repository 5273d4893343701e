// Stand-in for kotlinx.android.synthetic.main.home_page_fragment (Kotlin Android Extensions, no longer available):
// the ids MainInfomationFragment uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.home_page_fragment

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torlemex.mr.jlt.R

/**
 * Throws when the fragment has no view; the plugin gives null.
 */
val Fragment.search_view: SearchView get() = view!!.findViewById<SearchView>(R.id.search_view)!!
val Fragment.vp_main_list: ViewPager get() = view!!.findViewById<ViewPager>(R.id.vp_main_list)!!
