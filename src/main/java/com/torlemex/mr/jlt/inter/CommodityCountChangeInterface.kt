/*
 * Single-method callback interface; changeConutCallback takes no arguments and returns nothing.
 */
package com.torlemex.mr.jlt.inter

interface CommodityCountChangeInterface {
    fun changeConutCallback()
}
