// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls.
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
