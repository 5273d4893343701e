/*
 * Shows a user's records as a two-column paged grid, with two tabs that filter by format: 0 for
 * all and 1 for video. The view setup sets the tab labels, attaches the adapter, loads page 0, and
 * wires refresh, load-more and tab clicks. Refresh and each tab click clear the adapter and reset
 * index to 0 before they request again. Load-more only increments index. The format and index
 * fields are read each time getRecordList builds its request, so they must be set before it is
 * called. Each successful response updates both tab counts and passes the page's items to the
 * adapter.
 */
package com.torlemex.mr.jlt.fragment.mine

import android.content.Context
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

class MineRecordFragment : Fragment() {
    lateinit var userID: String
    /**
     * Filter sent as the "format" parameter: 0 when the all tab is chosen and 1 for the video tab.
     */
    var format: Int = 0
    /**
     * Last page requested; 0 after a refresh or tab switch.
     */
    var index: Int = 0
    lateinit var adapter: MainListAdapter
    var layoutManager = GridLayoutManager(activity, 2)
    var data: ArrayList<MyReview> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing "user_id" argument makes the !! throw here.
        userID = arguments?.getString("user_id")!!
        return inflater.inflate(R.layout.frg_mine_record, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The counts start at zero until the first response replaces them.
        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_all)!!.text = "全部（0）"
        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_video)!!.text = "视频（0）"
        // The all tab starts selected, matching the initial format of 0.
        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_all)!!.isSelected = true

        adapter = MainListAdapter(activity, data, null)
        adapter.setTypeTag(45)
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.adapter = adapter

        getRecordList(0)

        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnLoadMoreListener {
                // The indicator is scheduled to close 1500 ms after the pull, before the request
                // is even sent.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                    .finishLoadMore(1500)
                // Incrementing first means the first load-more after the initial load requests
                // start=1.
                index++
                getRecordList(index)

            }
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnRefreshListener {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                    .finishRefresh(1500)

                // Clearing before the request removes stale items at once, because the response
                // handler never clears.
                adapter.clearData()
                index = 0
                getRecordList(0)
            }

        // 全部
        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_all)!!.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_mine_record_tag_video)!!.isSelected = false
            requireView().findViewById<TextView>(R.id.tv_mine_record_tag_all)!!.isSelected = true
            // Format must be set before getRecordList, which reads it when building its
            // parameters.
            format = 0

            adapter.clearData()
            index = 0
            getRecordList(0)
        }
        //视频
        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_video)!!.setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_mine_record_tag_video)!!.isSelected = true
            requireView().findViewById<TextView>(R.id.tv_mine_record_tag_all)!!.isSelected = false
            // Switching to video uses the same clear-and-reset sequence as the all tab.
            format = 1

            adapter.clearData()
            index = 0
            getRecordList(0)
        }
    }

    /**
     * The parameter is the page sent as "start", while format comes from the field at call time.
     */
    fun getRecordList(index: Int) {
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.USER_CENTER_RECORD_LIST),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request?, e: java.lang.Exception?) {
                }

                override fun onResponse(response: String) {
                    // Skips the update if the view was destroyed before the response arrived,
                    // since requireView would throw.
                    if (view == null) return
                    Log.i("getRecordList" + response)
                    var mineData =
                        XLHApplication.getInstance().gson.fromJson(response, MineListBean::class.java)
                    // Code 0 means success, and both tab counts are refreshed from the same
                    // response.
                    if (mineData.code == 0) {

                        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_all)!!.text =
                            "全部（${mineData.data.all_total}）"
                        requireView().findViewById<TextView>(R.id.tv_mine_record_tag_video)!!.text =
                            "视频（${mineData.data.vedio_total}）"
                        // Each page is added without clearing here; callers clear the adapter when
                        // a fresh list is wanted.
                        adapter.setData(mineData.data.myreview)
                        adapter.notifyDataSetChanged()

                    } else {
                        // On a nonzero code, the server's message is shown and the list is left as
                        // it is.
                        MyToast.showTextToast(activity, mineData.msg)
                    }
                }
            },
            OkHttpClientManager.Param("customer_id", userID),
            OkHttpClientManager.Param("format", format.toString()),
            OkHttpClientManager.Param("start", index.toString())
        )
    }
}
