package com.torlemex.mr.jlt.inter

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.torlemex.mr.jlt.XLHApplication

/** Keeps each Baidu location fix as the app's location and hands it on to the screen's LocationListener. */
class MyLocationListener : BDAbstractLocationListener() {
    private var locationListener: LocationListener? = null

    fun setLocationListener(locationListener: LocationListener) {
        this.locationListener = locationListener
    }

    override fun onReceiveLocation(location: BDLocation) {
        // Stored before it is handed on, so the screen's listener and later readers see the same
        // fix. With no listener set, the fix is only stored.
        XLHApplication.getInstance().bdLocation = location
        locationListener?.locationCallback(location)
    }
}
