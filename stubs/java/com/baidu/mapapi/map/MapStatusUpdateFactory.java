// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
