/*
 * Shows a three-page ViewPager (follow, discover, nearby), each page a two-column grid backed by a
 * MainListAdapter and filled by an asynchronous POST. initialization inflates the pages, creates
 * the adapters and pull-to-refresh hooks, and starts a location client whose callback reloads the
 * nearby page. onViewCreated needs those lists and lateinit adapters already filled: it attaches
 * the pages to the pager, wires the pager and search listeners, and requests all three lists.
 * Index 0/1/2 means the same page in urlList, textList, viewList and adapterList, and
 * viewpagerPoisition selects which one search and tab highlighting act on. Page 0 stays selected
 * only when the stored "signstate" is "1"; otherwise LoginActivity is opened.
 */
package com.torlemex.mr.jlt.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.baidu.location.BDLocation
import com.squareup.okhttp.Request
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.XLHApplication
import com.torlemex.mr.jlt.activity.LoginActivity
import com.torlemex.mr.jlt.adapter.DynamicViewPagerAdapter
import com.torlemex.mr.jlt.adapter.MainListAdapter
import com.torlemex.mr.jlt.inter.LocationListener
import com.torlemex.mr.jlt.inter.MyLocationListener
import com.torlemex.mr.jlt.location.LocationManager
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBean
import com.torlemex.mr.jlt.mode.MainDiscoverInfoBeanData
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.Log
import com.torlemex.mr.jlt.tool.MyToast
import com.torlemex.mr.jlt.tool.OkHttpClientManager
import com.torlemex.mr.jlt.tool.SharePreferUtil

import kotlinx.android.synthetic.main.home_page_fragment.*
import kotlinx.android.synthetic.main.view_main_list.view.*

import java.util.ArrayList
import java.util.HashMap

class MainInfomationFragment : BaseFragment(), View.OnClickListener {
    /**
     * Selected page index, written only by onPageSelected; getSearchData uses it to index urlList
     * and adapterList, and an empty query uses it to pick which list to reload.
     */
    var viewpagerPoisition: Int = 0
    lateinit var adapterFollow: MainListAdapter
    lateinit var adapterDiscover: MainListAdapter
    lateinit var adapterNear: MainListAdapter
    /**
     * Holds the last parsed search response; each new search replaces it.
     */
    var beanSearchResult: MainDiscoverInfoBean? = null
    private lateinit var locationManager: LocationManager
    /**
     * Set by the location callback; the request methods read XLHApplication's bdLocation, not this
     * field.
     */
    lateinit var bdLocation: BDLocation
    var textList = ArrayList<TextView>()
    var viewList = ArrayList<View>()
    var adapterList = ArrayList<MainListAdapter>()
    var dataNear = ArrayList<MainDiscoverInfoBeanData>()
    var dataDiscover = ArrayList<MainDiscoverInfoBeanData>()
    var dataFollow = ArrayList<MainDiscoverInfoBeanData>()
    lateinit var viewPagerAdapter: DynamicViewPagerAdapter
    var urlList: ArrayList<String> = ArrayList()

    override fun onResume() {
        super.onResume()
        // Drops focus from the search box each time the fragment resumes.
        search_view.clearFocus()
    }

    override fun initialization() {
        // Added in page order, so urlList[viewpagerPoisition] is the endpoint of the visible page.
        urlList.add(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_FOLLOW))
        urlList.add(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_DISCOVERY))
        urlList.add(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_NEAR))
        // The !! throws if the layout lacks any of the three tab ids.
        textList.add(createMainView.findViewById(R.id.tv_main_tab_follows)!!)
        textList.add(createMainView.findViewById(R.id.tv_main_tab_discover)!!)
        textList.add(createMainView.findViewById(R.id.tv_main_tab_nearby)!!)
        textList.forEach { it.setOnClickListener(this) }

        // Three separate inflations of one layout, so each page gets its own recycler_id and
        // refreshLayout.
        var viewFollow = View.inflate(activity, R.layout.view_main_list, null)
        var viewDiscover = View.inflate(activity, R.layout.view_main_list, null)
        var viewNear = View.inflate(activity, R.layout.view_main_list, null)

        // Each adapter wraps the fragment's own list for that page; the third constructor argument
        // is null for all three.
        adapterFollow = MainListAdapter(activity, dataFollow, null)
        adapterDiscover = MainListAdapter(activity, dataDiscover, null)
        adapterNear = MainListAdapter(activity, dataNear, null)

        // The tags are passed through unchanged; nearby gets a different tag from follow and
        // discover.
        adapterFollow.setTypeTag(43)
        adapterDiscover.setTypeTag(43)
        adapterNear.setTypeTag(44)
        adapterList.add(adapterFollow)
        adapterList.add(adapterDiscover)
        adapterList.add(adapterNear)

        viewFollow.recycler_id.layoutManager = GridLayoutManager(activity, 2)
        viewDiscover.recycler_id.layoutManager = GridLayoutManager(activity, 2)
        viewNear.recycler_id.layoutManager = GridLayoutManager(activity, 2)


        viewFollow.recycler_id.adapter = adapterFollow
        viewDiscover.recycler_id.adapter = adapterDiscover
        viewNear.recycler_id.adapter = adapterNear


        // The refresh spinner is told to finish after 1500 ms, not when the request completes; the
        // reload runs alongside.
        viewFollow.refreshLayout.setOnRefreshListener {
            viewFollow.refreshLayout.finishRefresh(1500)
            getFollowData()
        }
        viewDiscover.refreshLayout.setOnRefreshListener {
            viewDiscover.refreshLayout.finishRefresh(1500)
            getDiscoverData()
        }
        viewNear.refreshLayout.setOnRefreshListener {
            viewNear.refreshLayout.finishRefresh(1500)
            getNearData()
        }


        // viewList order is the pager order, matching urlList and adapterList.
        viewList.add(viewFollow)
        viewList.add(viewDiscover)
        viewList.add(viewNear)
        locationManager = LocationManager(activity)
        val myLocationListener = MyLocationListener()
        myLocationListener.setLocationListener(object : LocationListener {
            // Stopping the client first means one fix per start; the new location then drives a
            // fresh nearby request.
            override fun locationCallback(bdLocation: BDLocation) {
                locationManager.mLocationClient.stop()
                this@MainInfomationFragment.bdLocation = bdLocation
                viewNear.refreshLayout.finishRefresh(1500)
                Log.i("MyLocationListener BDLoaction: " + bdLocation.locType)

                showDialog()
                getNearData()

            }
        })
        // The listener is registered before start so the first fix reaches it.
        locationManager.mLocationClient.registerLocationListener(myLocationListener)
        // 启动定位
        locationManager.mLocationClient.start()
    }

    /**
     * Fallback coordinates, sent when no location is available.
     */
    var lng: String = "116.504959"
    var lat: String = "39.910949"
    override fun layoutId(): Int = R.layout.home_page_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built from viewList, so initialization must already have filled it.
        viewPagerAdapter = DynamicViewPagerAdapter(viewList)
        vp_main_list.adapter = viewPagerAdapter

        vp_main_list.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 goes through goLogin, which may move the pager back to page 1.
            override fun onPageSelected(position: Int) {
                viewpagerPoisition = position
                if (position == 0) {
                    goLogin()
                } else {
                    setViewState(position)
                }
                // Clearing the query makes onQueryTextChange see an empty string, which reloads
                // the unfiltered list of the newly selected page.
                search_view.setQuery("", true)
            }

        })
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves SearchView's default submit handling in place.
                search_view.clearFocus()
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                // Every keystroke with text triggers a search; an empty box restores the current
                // page's normal list. newText!! throws if null arrives.
                if (newText!!.length > 0) {
                    getSearchData(newText)
                } else if (newText.length == 0) {
                    when (viewpagerPoisition) {
                        0 -> getFollowData()
                        1 -> getDiscoverData()
                        2 -> getNearData()
                    }
                }
                return false
            }
        })

        // Opens on discover; all three lists are requested up front, each showing its own loading
        // dialog.
        vp_main_list.currentItem = 1
        getFollowData()
        getDiscoverData()
        getNearData()
        setViewState(1)
    }

    private fun goLogin() {
        // Only "1" counts as signed in; a missing value (default "") or anything else opens
        // LoginActivity and returns the pager to discover.
        if (SharePreferUtil.getString("signstate", "") == "1") {
            setViewState(0)
            vp_main_list.currentItem = 0
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
            setViewState(1)
            vp_main_list.currentItem = 1
        }
    }

    override fun onClick(v: View?) {
        // Changing currentItem to a different page also fires onPageSelected, so the highlighting
        // and query reset there run too.
        when (v!!.id) {
            R.id.tv_main_tab_nearby -> {
                setViewState(2)
                vp_main_list.currentItem = 2
            }
            R.id.tv_main_tab_discover -> {
                setViewState(1)
                vp_main_list.currentItem = 1
            }
            R.id.tv_main_tab_follows -> {
                goLogin()
            }
        }
    }

    /**
     * Highlights only the tab at position; an index outside 0..2 leaves all tabs unselected.
     */
    fun setViewState(position: Int) {
        (0..textList.size - 1).forEach {
            textList.get(it).isSelected = (it == position)
        }
    }

    /**
     * Posts customer_id and the search text to the selected page's URL; on the nearby page
     * latitude and longitude are added.
     */
    fun getSearchData(content: String) {
        var params: HashMap<String, String> = HashMap()
        params.put("customer_id", SharePreferUtil.getString("user_id", ""))
        params.put("search", content)
        if (viewpagerPoisition == 2) {
            // When the application's location or a coordinate is null, the elvis falls back to the
            // lat/lng fields.
            params.put("lat", XLHApplication.getInstance().bdLocation?.latitude?.toString() ?: lat)
            params.put("lng", XLHApplication.getInstance().bdLocation?.longitude?.toString() ?: lng)
        }
        Log.d("Search_URL = " + urlList[viewpagerPoisition])

        showDialog()
        OkHttpClientManager.getInstance().postAsyn(urlList[viewpagerPoisition], object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: Request, e: Exception) {
                dismissDialog()
                MyToast.showTextToast(activity, "网络异常，请检查网络")
            }

            override fun onResponse(response: String) {
                dismissDialog()

                // Results replace the page's list only when code is 0 and data is non-empty;
                // otherwise the current items stay, but msg is toasted on every response.
                beanSearchResult = XLHApplication.getInstance().gson.fromJson<MainDiscoverInfoBean>(response, MainDiscoverInfoBean::class.java)
                if (beanSearchResult!!.code == 0) {
                    if (beanSearchResult!!.data != null) {
                        if (!beanSearchResult!!.data.isEmpty()) {
                            adapterList.get(viewpagerPoisition).clearData()
                            adapterList.get(viewpagerPoisition).setData(beanSearchResult!!.data)
                            adapterList.get(viewpagerPoisition).notifyDataSetChanged()
                        }
                    }
                }
                MyToast.showTextToast(activity, beanSearchResult!!.msg)
            }
        }, params)

    }


    //请求附近接口
    private fun getNearData() {
        // Any exception while reading the application's location, such as when none is set, sends
        // both default coordinates instead.
        dismissDialog()
        val params = HashMap<String, String>()
        try {
            params.put("lng", XLHApplication.getInstance().bdLocation.longitude.toString())
            params.put("lat", XLHApplication.getInstance().bdLocation.latitude.toString())
            Log.i("getNearData element lng = " + XLHApplication.getInstance().bdLocation.longitude + " lat = " + XLHApplication.getInstance().bdLocation.latitude)
            Log.i("getNearData element lng = " + XLHApplication.getInstance().bdLocation.longitude + " lat = " + XLHApplication.getInstance().bdLocation.latitude)
        } catch (e: Exception) {
            params.put("lng", lng)
            params.put("lat", lat)
            Log.i("getNearData default lng = " + lng + " lat = " + lat)
        }

        // An absent user_id is sent as an empty string.
        params.put("customer_id", SharePreferUtil.getString("user_id", ""))

        showDialog()
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_NEAR), object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: Request, e: Exception) {
                dismissDialog()
                MyToast.showTextToast(activity, "网络异常，请检查网络")
            }

            override fun onResponse(response: String) {
                dismissDialog()
                val mainInfomationBean = XLHApplication.getInstance().gson.fromJson<MainDiscoverInfoBean>(response, MainDiscoverInfoBean::class.java)
                // Non-zero code or empty data leaves the previous nearby items in place.
                if (mainInfomationBean.code == 0) {
                    if (mainInfomationBean.data != null && !mainInfomationBean.data.isEmpty()) {
                        adapterNear.clearData()
                        adapterNear.setData(mainInfomationBean.data)
                        adapterNear.notifyDataSetChanged()
                    }
                }
                Log.e("MainNearInfomationFragment = " + response)
            }
        }, params)
    }

    private fun getDiscoverData() {
        showDialog()
        // Discover sends only customer_id, as a single Param rather than a map.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_DISCOVERY), object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: Request, e: Exception) {
                dismissDialog()
                MyToast.showTextToast(activity, "网络异常，请检查网络")
            }

            override fun onResponse(response: String) {
                dismissDialog()
                val mainInfomationBean = XLHApplication.getInstance().gson.fromJson<MainDiscoverInfoBean>(response, MainDiscoverInfoBean::class.java)
                if (mainInfomationBean.code == 0) {
                    if (mainInfomationBean.data != null && !mainInfomationBean.data.isEmpty()) {
                        adapterDiscover.clearData()
                        adapterDiscover.setData(mainInfomationBean.data)
                        adapterDiscover.notifyDataSetChanged()
                    }
                }
                Log.e("MainDiscoverInfomationFragment = " + response)
            }
        }, OkHttpClientManager.Param("customer_id", SharePreferUtil.getString("user_id", "")))
    }

    private fun getFollowData() {
        showDialog()
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.MULTIMEDIA_FOLLOW), object : OkHttpClientManager.ResultCallback<String>() {
            override fun onError(request: Request, e: Exception) {
                dismissDialog()
                MyToast.showTextToast(activity, "网络异常，请检查网络")
            }

            override fun onResponse(response: String) {
                dismissDialog()
                val mainInfomationBean = XLHApplication.getInstance().gson.fromJson<MainDiscoverInfoBean>(response, MainDiscoverInfoBean::class.java)
                // Unlike the other lists, a non-zero code empties the follow list; code 0 with
                // empty data still keeps the old items.
                if (mainInfomationBean.code == 0) {
                    if (mainInfomationBean.data != null && !mainInfomationBean.data.isEmpty()) {
                        adapterFollow.clearData()
                        adapterFollow.setData(mainInfomationBean.data)
                        adapterFollow.notifyDataSetChanged()
                    }
                } else {
                    adapterFollow.clearData()
                    adapterFollow.notifyDataSetChanged()
                }
                Log.e("MainFollowInfomationFragment = " + response)
            }
        }, OkHttpClientManager.Param("customer_id", SharePreferUtil.getString("user_id", "")))
    }
}
