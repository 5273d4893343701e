/*
 * Single-method callback handing over one CouponBean.DataBean through userOffer.
 */
package com.torlemex.mr.jlt.inter

import com.torlemex.mr.jlt.mode.CouponBean

interface UserOfferCallBack {
    fun userOffer(data: CouponBean.DataBean)
}
