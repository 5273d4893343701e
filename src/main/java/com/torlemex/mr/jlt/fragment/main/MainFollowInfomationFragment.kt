/*
 * Shows a paged, two-column grid of followed items, fetched by POST from the multimedia follow
 * endpoint for the stored user id. onViewCreated wires the adapter and layout, hooks refresh and
 * load-more to getData, and loads page 1 at once. The pageIndex field holds the paging position:
 * refresh sets it back to 1, and load-more advances it before each request. Responses reach the
 * adapter only through the callback built in getData.
 */
package com.torlemex.mr.jlt.fragment.main

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.MainListAdapter
import com.torlemex.mr.jlt.fragment.BaseFragment
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBean
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBeanData
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil

import kotlinx.android.synthetic.main.order_fragment_layout.*

class MainFollowInfomationFragment : BaseFragment() {

    lateinit var adapter: MainListAdapter
    lateinit var layoutManager: GridLayoutManager
    override fun layoutId(): Int {
        return R.layout.order_fragment_layout
    }

    override fun initialization() {

    }


    var data: ArrayList<MainDiscoverInfoBeanData> = ArrayList()

    var pageIndex = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built over an empty list, and results come in later through setData.
        adapter = MainListAdapter(activity,data,null)
        adapter.setTypeTag(43)
        layoutManager = GridLayoutManager(activity,2)
        recycler_id.layoutManager =  layoutManager
        recycler_id.adapter= adapter
        refreshLayout.setOnRefreshListener {
            pageIndex=1
            getData(pageIndex)
            // The 2000 ms close is scheduled as soon as the request starts and does not wait for
            // its result.
            refreshLayout.finishRefresh(2000)
        }
        refreshLayout.setOnLoadMoreListener {
            pageIndex++
            getData(pageIndex)
            refreshLayout.finishLoadMore(2000)
        }
        getData(pageIndex)

    }


    // The parameter hides the field, so each callback compares against its own requested page.
    fun getData(pageIndex: Int) {
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_FOLLOW), object : OkHttpClientManager.ResultCallback<String>() {
                // Errors are dropped, so the list keeps its current items.
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(response: String) {
                    val bean = XLHApplication.getInstance().gson.fromJson(response, MainDiscoverInfoBean::class.java)
                    if (bean.code == 0) {
                        if (adapter!=null){
                            // A page-1 result clears old items first; any other page is appended
                            // to what is shown.
                            if (pageIndex == 1) adapter.clearData()
                            adapter.setData(bean.data)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // The whole response is logged even when its code is not 0.
                    Log.e("MainFollowInfomationFragment = "+response)
                }

            },
            OkHttpClientManager.Param("customer_id", SharePreferUtil.getString("user_id", "")),
            OkHttpClientManager.Param("page", pageIndex.toString())
        )
    }

}
