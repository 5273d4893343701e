package com.torlemex.mr.jlt.tagview.module

/** A tag on an image: its position as fractions of the image size, and its text. */
class TagGroupModel {
    var percentX = 0.0
    var percentY = 0.0
    val tag = Tag()

    class Tag {
        var direction = 0
        var link = ""
        var name = ""
    }
}
