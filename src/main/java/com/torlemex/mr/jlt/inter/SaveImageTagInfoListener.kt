/*
 * No-argument callback, so no tag information travels with the event itself.
 */
package com.torlemex.mr.jlt.inter

interface SaveImageTagInfoListener {
    fun saveImageTagInfo()
}
