// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
