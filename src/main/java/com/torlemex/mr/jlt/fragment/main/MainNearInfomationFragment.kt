/*
 * Shows nearby items from the server in a two-column grid, and the request only starts once the
 * location client has reported a position. The location callback stores the BDLocation and asks
 * for the current page. Pull-to-refresh sets pageIndex back to 1, and load-more adds one to it;
 * both then call getData. getData posts the coordinates, the stored user id and the page number.
 * When the response code is 0 it clears the adapter for page 1 and passes the new items to the
 * adapter's setData.
 */
package com.torlemex.mr.jlt.fragment.main

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.adapter.MainListAdapter
import com.torlemex.mr.jlt.fragment.BaseFragment
import com.torlemex.mr.jlt.inter.LocationListener
import com.torlemex.mr.jlt.inter.MainSearchListener
import com.torlemex.mr.jlt.inter.MyLocationListener
import com.torlemex.mr.jlt.location.LocationManager
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBean
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBeanData
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil

class MainNearInfomationFragment : BaseFragment(), MainSearchListener {


    lateinit var adapter: MainListAdapter

    var locationManager: LocationManager? = null
    /**
     * This list goes to the adapter only when the adapter is built; later results reach the
     * adapter through setData, not through this field.
     */
    var data = ArrayList<MainDiscoverInfoBeanData>()
    /**
     * Only the location callback sets this, so getData checks isInitialized before it reads it.
     */
    lateinit var bdLocation: BDLocation
    lateinit var layoutManager: GridLayoutManager
    /**
     * Page numbers start at 1: refresh resets this to 1, and each load-more adds one, so two
     * load-mores after a refresh request page 3.
     */
    var pageIndex = 1

    override fun initialization() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built before the location client starts, because the callback's getData
        // and its response handler both use it.
        adapter = MainListAdapter(activity, data, null)
        adapter.setTypeTag(43)
        layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_id)!!.adapter = adapter
        locationManager = LocationManager(activity)
        val myLocationListener = MyLocationListener()
        myLocationListener.setLocationListener(object : LocationListener {
            override fun locationCallback(location: BDLocation) {
                bdLocation = location
                // Every position delivered here requests the current pageIndex, which is not
                // always page 1.
                getData(pageIndex)
            }
        })
        // The listener is registered before start() so the callback is in place when the client
        // begins.
        locationManager!!.mLocationClient.registerLocationListener(myLocationListener)
        locationManager!!.mLocationClient.start()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    pageIndex = 1
                    getData(pageIndex)
                    //结束刷新
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                        .finishRefresh(2000)
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // The page number goes up before the request is sent, whatever the request's
                    // outcome.
                    pageIndex += 1
                    getData(pageIndex)
                    //结束加载
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                        .finishLoadMore(2000)
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun layoutId(): Int {
        return R.layout.order_fragment_layout
    }

    override fun SearchDataListener(data: List<MainDiscoverInfoBeanData>) {

    }

    /**
     * Passes a list to the adapter and redraws; unlike a page-1 response, this never clears the
     * adapter first.
     */
    fun updateListData(data: MutableList<MainDiscoverInfoBeanData>) {
        adapter.setData(data)
        adapter.notifyDataSetChanged()
    }


    fun getData(index: Int) {
        // Without a location fix nothing is sent, so refresh or load-more before the first
        // callback does nothing.
        if (!::bdLocation.isInitialized) return
        Log.i("坐标:lng = " + bdLocation.longitude + "   lat = " + bdLocation.latitude)
        val map = HashMap<String, String>()
        map["lng"] = bdLocation.longitude.toString()
        map["lat"] = bdLocation.latitude.toString()
        // The customer id is read from shared preferences under "user_id", with an empty string if
        // it is missing.
        map["customer_id"] = SharePreferUtil.getString("user_id", "")
        map["page"] = index.toString()
        Log.i("lng" + (bdLocation.longitude) + "+lat" + (bdLocation.latitude))
        OkHttpClientManager.getInstance().postAsyn(
            XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_NEAR),
            object : OkHttpClientManager.ResultCallback<String>() {
                override fun onError(request: Request?, e: java.lang.Exception?) {

                }

                override fun onResponse(response: String) {
                    val bean =
                        XLHApplication.getInstance().gson.fromJson(
                            response,
                            MainDiscoverInfoBean::class.java
                        )
                    // Only code 0 changes the list; any other code is just logged below.
                    if (bean.code == 0) {
                        if (adapter != null) {
                            // Page 1 clears the adapter first, so a refresh replaces the old
                            // items; later pages go straight to setData.
                            if (index == 1) adapter.clearData()
                            adapter.setData(bean.data)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    Log.e("MainNearInfomationFragment = " + response)
                }

            },
            map
        )

    }

}
