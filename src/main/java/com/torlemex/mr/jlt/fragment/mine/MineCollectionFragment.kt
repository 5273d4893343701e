/*
 * Shows the user's collected items in a two-column grid with a total-count label, paged by a
 * "start" value sent to the server. onCreateView reads the user id from the "user_id" argument,
 * and !! throws if that argument is absent. onViewCreated attaches the adapter and requests start
 * 0. Load-more raises index by one, and refresh clears the adapter and resets index to 0.
 * getCollectList posts customer_id and start; on code 0 it updates the count label and passes the
 * items to the adapter, and otherwise it shows the server message in a toast.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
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

class MineCollectionFragment : Fragment() {

    private lateinit var userID: String
    lateinit var adapter: MainListAdapter
     /**
      * This is the "start" value for the next request, beginning at 0 and rising by one per
      * load-more, so after three load-mores start is 3.
      */
     var index = 0
    var layoutManager = GridLayoutManager(activity, 2)
    var data = java.util.ArrayList<MyReview>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //我的收藏
        userID = arguments?.getString("user_id")!!
        return inflater.inflate(R.layout.frg_mine_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MainListAdapter(activity, data, null)
        adapter.setTypeTag(45)
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.adapter = adapter

        // The first request goes out right after the adapter is attached, so its response has a
        // place to put the items.
        getCollectList(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    index += 1
                    getCollectList(index)
                    //结束加载
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore(2000)

                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnRefreshListener(object :OnRefreshListener{
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // The list is emptied at once, so it stays blank until the start-0 response
                    // arrives.
                    adapter.clearData()
                    index = 0
                    getCollectList(0)
                    //结束刷新
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh(2000)
                }
            })

    }

    /**
     * The parameter shadows the field; callers pass either the field's current value or 0.
     */
    fun getCollectList(index: Int) {
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.USER_CENTER_COLLECT),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request?, e: Exception?) {

                }

                override fun onResponse(response: String) {
                    // The response can arrive after the view is gone, and requireView below would
                    // then throw, so it returns early.
                    if (view == null) return
                    Log.i("getCollectList" + response)
                        val mineData =
                            XLHApplication.getInstance().gson.fromJson(
                                response,
                                MineListBean::class.java
                            )
                    // On code 0 the label shows the server's all_total in full-width parentheses,
                    // so all_total 12 gives "收藏（12）". This is the server's total, not the number
                    // of items loaded into the adapter.
                    if (mineData.code == 0) {
                        //收藏总数
                        requireView().findViewById<TextView>(R.id.tv_mine_collections_tag)!!.text =  "收藏（"+mineData.data.all_total+"）"
                        adapter.setData(mineData.data.myreview)
                        adapter.notifyDataSetChanged()
                    }else{
                        // Any other code leaves the list as it is and shows the server's msg in a
                        // toast.
                        MyToast.showTextToast(activity, mineData.msg )
                    }
                }

            }, OkHttpClientManager.Param(
                "customer_id", userID
            ),
            OkHttpClientManager.Param("start", index.toString())
        )
    }
}
