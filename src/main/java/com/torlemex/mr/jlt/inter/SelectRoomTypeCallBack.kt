/*
 * Receives the room type text chosen in SelectRoomTypeDialog through getRoomType.
 */
package com.torlemex.mr.jlt.inter

interface SelectRoomTypeCallBack {
    fun getRoomType(roomType: String)
}
