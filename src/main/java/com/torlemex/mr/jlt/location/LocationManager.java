/*
 * Creates one Baidu LocationClient from the Context it is given and exposes it as a final field
 * for callers to use.
 */
package com.torlemex.mr.jlt.location;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 百度定位：持有一个界面的 LocationClient
 */
public class LocationManager {

    public final LocationClient mLocationClient;

    public LocationManager(Context context) {
        mLocationClient = new LocationClient(context);
    }
}
