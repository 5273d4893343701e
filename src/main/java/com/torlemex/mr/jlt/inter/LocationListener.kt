/*
 * Callback handing one Baidu location SDK BDLocation result to the implementer.
 */
package com.torlemex.mr.jlt.inter

import com.baidu.location.BDLocation

interface LocationListener {
    fun locationCallback(bdLocation: BDLocation)
}
