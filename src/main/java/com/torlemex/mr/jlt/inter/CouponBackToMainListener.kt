/*
 * Single no-argument callback, so the implementer receives only the event and no data.
 */
package com.torlemex.mr.jlt.inter

interface CouponBackToMainListener {
    fun couponBackToMainListener()
}
