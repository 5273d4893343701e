/*
 * Handles a reply by logging the raw text, parsing it into a BaseBean with the application's
 * shared Gson, and logging its message when the code is 0.
 */
package com.torlemex.mr.jlt.activity.order

import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.mode.BaseBean
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager

class ChangeAddressCallback internal constructor() : OkHttpClientManager.ResultCallback<String>() {
    override fun onError(request: Request?, e: Exception?) {

    }

    override fun onResponse(response: String?) {
        Log.i(response)
        val baseBean: BaseBean = XLHApplication.getInstance().gson.fromJson(response, BaseBean::class.java)
        // Code 0 is the success case; for other codes only the raw reply logged above remains.
        if (baseBean.code == 0) {
            Log.i(baseBean.msg)
        }
    }
}
