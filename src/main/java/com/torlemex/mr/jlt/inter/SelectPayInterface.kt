/*
 * Callback passing the payment method to the implementer as a plain String.
 */
package com.torlemex.mr.jlt.inter

interface SelectPayInterface {
    fun onSelectPayCallback(payMethod:String)
}
