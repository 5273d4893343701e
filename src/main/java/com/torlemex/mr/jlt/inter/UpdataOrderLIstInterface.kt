/*
 * No-argument callback, so any data the implementer needs must come from elsewhere.
 */
package com.torlemex.mr.jlt.inter

interface UpdataOrderLIstInterface {
    fun updataOrderLIstCallback()
}
