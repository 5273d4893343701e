/*
 * Shows the reviews a user has praised as a two-column paged grid, fetched from the server one
 * page at a time. The view setup attaches the adapter, loads page 0, and wires pull-to-refresh and
 * load-more to getPraisedList. The shared index field tracks the last requested page. Each
 * response updates the praised count in the header and hands that page's items to the adapter,
 * clearing it first only for page 0.
 */
package com.torlemex.mr.jlt.fragment.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.MainListAdapter
import com.torlemex.mr.jlt.mode.MineListBean
import com.torlemex.mr.jlt.mode.MyReview
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager

class MinePraisedFragment : Fragment() {

    /**
     * Last page number requested; load-more increments it and refresh resets it to 0.
     */
    var index: Int = 0
    private lateinit var userID: String
    lateinit var adapter: MainListAdapter
    /**
     * Two columns per row in the grid.
     */
    var layoutManager = GridLayoutManager(activity, 2)
    var data: ArrayList<MyReview> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The caller must pass a "user_id" argument; if it is missing, the !! throws and the view
        // is never created.
        userID = arguments?.getString("user_id")!!
        return inflater.inflate(R.layout.frg_mine_prasied, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MainListAdapter(activity, data, null)
        adapter.setTypeTag(45)
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.adapter = adapter

        // The first page loads as soon as the view exists, without waiting for a pull.
        getPraisedList(0)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnLoadMoreListener { // 加载更多
                // The increment comes before the request, so the first load-more after the initial
                // load sends start=1.
                index++
                getPraisedList(index)
                // The indicator closes after a fixed 2000 ms delay, whether or not the response
                // has arrived.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                    .finishLoadMore(2000)
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnRefreshListener { //刷新
                // Resetting to 0 makes the next load-more continue from page 1.
                index = 0
                getPraisedList(0)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                    .finishRefresh(2000)
            }

    }

    /**
     * The parameter shadows the field. The callback reads this value, so a page 0 response clears
     * the adapter even if the field has since changed.
     */
    fun getPraisedList(index: Int) {
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.USER_CENTER_PRAISED),
            object : OkHttpClientManager.ResultCallback<String>() {
                // Failures are dropped, so the list and header stay as they were.
                override fun onError(request: Request?, e: java.lang.Exception?) {

                }

                override fun onResponse(response: String) {
                    // The response can arrive after the view is destroyed, and requireView would
                    // then throw.
                    if (view == null) return
                    Log.i("getPraisedList" + response)
                    var mineData =
                        XLHApplication.getInstance().gson.fromJson(response, MineListBean::class.java)
                    if (mineData.code == 0) {
                        requireView().findViewById<TextView>(R.id.tv_mine_prasied_tag)!!.text =
                            "赞过（${mineData.data.all_total}）"
                        // Only page 0 clears the adapter; later pages go to setData without
                        // clearing.
                        if (index == 0) adapter.clearData()
                        adapter.setData(mineData.data.myreview)
                        adapter.notifyDataSetChanged()

                    } else {
                        // Any nonzero code shows the server's message and leaves the list
                        // untouched.
                        MyToast.showTextToast(activity, mineData.msg)
                    }
                }
            },
            OkHttpClientManager.Param("customer_id", userID),
            OkHttpClientManager.Param("start", index.toString())
        )
    }
}
