// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls. MapActivity declares a field of OnInfoWindowClickListener and never sets or calls it.
package com.baidu.mapapi.map;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
    }
}
