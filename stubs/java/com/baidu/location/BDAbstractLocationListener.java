// Stand-in for the Baidu location SDK (com.baidu.location, BaiduLBS 7.x), not served at a matching API: only the
// members this app calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
