/*
 * Loads coupons with coupon_type "0" and shows them in a one-column vertical list. onViewCreated
 * starts an asynchronous POST to the MY_COUPON endpoint. onResponse parses the JSON with the
 * application's Gson into MyCouponListBean and binds its data to a CouponAdapter. A failed request
 * leaves the RecyclerView without an adapter.
 */
package com.torlemex.mr.jlt.fragment.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.CouponAdapter
import com.torlemex.mr.jlt.mode.MyCouponListBean
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager

class CouponDontUseFragment : Fragment() {

    /**
     * Assigned only in onResponse; reading it before a response arrives throws.
     */
    lateinit var gridLayoutManager: GridLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.frg_coupon_list,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so every recreation of the view issues a new
        // request.
        getCouponData()
    }

    fun getCouponData() {

        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.MY_COUPON),
                object : OkHttpClientManager.ResultCallback<String>() {

                    override fun onError(request: Request?, e: Exception?) {

                    }

                    override fun onResponse(response: String?) {
                        // The reply can arrive after the view is destroyed; in that case it stops
                        // instead of looking up views that are gone.
                        if (view == null) return

                        Log.d("CouponDontUseFragment = " + response)
                        val objBean: MyCouponListBean = XLHApplication.getInstance().gson.fromJson<MyCouponListBean>(response,MyCouponListBean::class.java)
                        val data  = objBean.data
                        // One span in vertical orientation makes the grid behave as a plain list.
                        gridLayoutManager = GridLayoutManager(activity, 1)
                        gridLayoutManager.orientation = RecyclerView.VERTICAL
                        view!!.findViewById<RecyclerView>(R.id.recycler_id)!!.adapter =
                                CouponAdapter(activity, data)

                        view!!.findViewById<RecyclerView>(R.id.recycler_id)!!.layoutManager = gridLayoutManager
                    }

                },
                OkHttpClientManager.Param("coupon_type", "0")
        )
    }
}
