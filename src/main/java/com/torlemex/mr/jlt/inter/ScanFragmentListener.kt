/*
 * Single-method callback; scanFragmentListener takes no arguments and returns nothing.
 */
package com.torlemex.mr.jlt.inter

interface ScanFragmentListener {
    fun scanFragmentListener()
}
