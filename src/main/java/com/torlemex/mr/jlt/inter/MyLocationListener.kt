package com.torlemex.mr.jlt.inter

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

/** Hands each Baidu location fix on to the screen's LocationListener. */
class MyLocationListener : BDAbstractLocationListener() {
    private var locationListener: LocationListener? = null

    fun setLocationListener(locationListener: LocationListener) {
        this.locationListener = locationListener
    }

    override fun onReceiveLocation(location: BDLocation) {
        locationListener?.locationCallback(location)
    }
}
