/*
 * Shows a screen with a single-column vertical list of history records loaded from the server.
 * initialization attaches an empty adapter and a one-span grid layout manager to the recycler
 * view, then starts the request. The asynchronous POST callback parses the JSON reply and fills
 * and refreshes the adapter only when the reply's code is 0. The back icon closes the activity.
 */
package com.torlemex.mr.jlt.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.RecyclerAdapter
import com.torlemex.mr.jlt.mode.HistoryRecordBean
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import kotlinx.android.synthetic.main.act_history_record.*

class HistoryRecordActivity : BaseActivity() {
    var gridLayoutManager: GridLayoutManager? = null

    var adapter: RecyclerAdapter? = null

    override fun intiLayout(): Int {
        return R.layout.act_history_record
    }

    override fun initialization() {

        // Starts with an empty list so the view can render before data arrives. getHistoryData
        // later replaces the contents.
        adapter = RecyclerAdapter(this, mutableListOf<Any>())

        adapter!!.setTypeTag(36)

        // A span count of 1 makes the grid act as a plain single-column list.
        gridLayoutManager = GridLayoutManager(this, 1)

        gridLayoutManager!!.orientation = GridLayoutManager.VERTICAL

        rv_history_record.adapter = adapter

        rv_history_record.layoutManager = gridLayoutManager

        // Runs after the adapter is assigned, so the callback's adapter?. calls find it non-null.
        getHistoryData()
        iv_back.setOnClickListener {
            finish()
        }
    }

    fun getHistoryData() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.HISTORY_RECORD), object : OkHttpClientManager.ResultCallback<String>() {

            override fun onError(request: Request, e: Exception) {
            }

            override fun onResponse(response: String) {
                Log.d(response)
                val historyRecordBean = XLHApplication.getInstance().gson.fromJson(response, HistoryRecordBean::class.java)

                // Any other code leaves the list as it was.
                if (historyRecordBean.code == 0) {
                    adapter?.setListData(historyRecordBean.data)
                    adapter?.notifyDataSetChanged()
                }

            }
        })
    }
}
