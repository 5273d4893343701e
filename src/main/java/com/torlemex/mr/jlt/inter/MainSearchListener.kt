/*
 * Callback delivering a whole list of MainDiscoverInfoBeanData items to the implementer at once.
 */
package com.torlemex.mr.jlt.inter

import com.torlemex.mr.jlt.mode.MainDiscoverInfoBeanData

interface MainSearchListener {
    fun SearchDataListener(data:List<MainDiscoverInfoBeanData>)
}
